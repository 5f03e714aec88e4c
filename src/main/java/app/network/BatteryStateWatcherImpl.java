/*
 * Watches battery state by registering a BatteryChangeReceiver for ACTION_BATTERY_CHANGED between
 * start() and stop(). start() first reads the sticky broadcast so listeners get the current state
 * at once; later broadcasts go through the receiver, which updates batteryState and calls
 * notifyListeners. batteryState is guarded by lock, the listener set by its own monitor, and the
 * public methods also synchronize on the watcher itself. Every listener call is posted to the main
 * thread through ListenerNotifier.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BatteryStateWatcherImpl implements BatteryStateWatcher {
	public Context context;
	/**
	 * Only start() and stop() change this, and each checks it first so the receiver is never
	 * registered or unregistered twice in a row.
	 */
	public WatcherStatus status = WatcherStatus.Off;
	/**
	 * A set, so an equal listener is held once; its own monitor guards every change and every
	 * snapshot taken by ListenerNotifier.
	 */
	public final Set<BatteryStateListener> listeners = new HashSet<>();
	public BroadcastReceiver receiver = null;
	/**
	 * Holds a default BatteryState until start() parses the sticky broadcast; it is read and
	 * written under lock.
	 */
	public BatteryState batteryState = new BatteryState();
	public Object lock = new Object();

	public BatteryStateWatcherImpl(Context context) {
		this.context = context;
		// The receiver is built once, so stop() unregisters the same instance that start()
		// registered.
		this.receiver = new BatteryChangeReceiver(this);
	}

	public synchronized void start() {
		if (status == WatcherStatus.On) {
			if (Logger.isWarnEnabled()) { Logs.warn("network_state_watcher_impl", "start - already started, ignore"); }
			return;
		}

		if (Logger.isWarnEnabled()) { Logs.warn("network_state_watcher_impl", "start"); }

		synchronized (lock) {
			// a null receiver returns the current sticky battery broadcast
			Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// If no sticky battery broadcast exists, registerReceiver returns null and this parse
			// throws.
			batteryState = BatteryStateParser.parseBatteryState(batteryIntent);
			final BatteryState state = new BatteryState(batteryState);
			// Listeners receive the current state later on the main thread, not inside start().
			AppUtils.runOnMainThread(new ListenerNotifier(this, state));
		}
		// Registering also delivers the sticky intent to the receiver; because batteryState
		// already holds its parse, the receiver's equals check can drop it instead of notifying a
		// second time.
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		status = WatcherStatus.On;
	}

	/**
	 * Runnable posted to the main thread with one state instance; every listener registered when
	 * it runs gets that same instance.
	 */
	private static class ListenerNotifier implements Runnable {
		final BatteryStateWatcherImpl watcher;
		final BatteryState state;

		public ListenerNotifier(BatteryStateWatcherImpl watcher, BatteryState state) {
			this.watcher = watcher;
			this.state = state;
		}

		@Override
		public void run() {
			// A copy taken under the set's lock, so listeners added or removed meanwhile, even by
			// a listener itself, do not break the loop.
			final List<BatteryStateListener> listeners;
			synchronized (watcher.listeners) {
				listeners = new ArrayList<>(watcher.listeners);
			}
			for (BatteryStateListener listener : listeners) {
				listener.onBatteryStateChanged(state);
			}
		}
	}

	/**
	 * Callers get a new BatteryState built under lock, never the instance the receiver compares
	 * against.
	 */
	public synchronized BatteryState getBatteryState() {
		synchronized (lock) {
			return new BatteryState(batteryState);
		}
	}

	public synchronized void addListener(BatteryStateListener listener) {
		// Locks the set as well as this, because ListenerNotifier copies it on the main thread
		// holding only the set's lock.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void notifyListeners(BatteryState batteryState) {
		// Called by BatteryChangeReceiver while it holds lock; this only posts, so listeners run
		// later on the main thread and never under that lock.
		AppUtils.runOnMainThread(new ListenerNotifier(this, batteryState));
	}

	public synchronized void removeListener(BatteryStateListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public synchronized void stop() {
		if (status == WatcherStatus.Off) {
			if (Logger.isWarnEnabled()) { Logs.warn("network_state_watcher_impl", "start - already started, ignore"); }
			return;
		}

		if (Logger.isWarnEnabled()) { Logs.warn("network_state_watcher_impl", "stop"); }
		// The status check above keeps this from running for a receiver that is not registered,
		// which would throw IllegalArgumentException.
		context.unregisterReceiver(receiver);

		status = WatcherStatus.Off;
	}
}
