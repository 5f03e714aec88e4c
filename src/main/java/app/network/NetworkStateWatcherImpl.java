package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.log.Logger;
import app.log.Logs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for connectivity broadcasts and notifies registered callbacks. The state flag makes
 * start() and stop() no-ops when repeated.
 */
public class NetworkStateWatcherImpl implements NetworkStateWatcher {

    public BroadcastReceiver receiver;
    public Context context;

    /**
     * The state of this {@link NetworkStateWatcher}.
     */
    public MonitorStatus state;

    /** List of callback to notify */
    public final Set<Callback> listeners;

    // constructor
    public NetworkStateWatcherImpl(Context context) {
        // Starts Off, so the first start() registers the receiver and a stop() before any start()
        // does nothing.
        state = MonitorStatus.Off;
        listeners = new HashSet<Callback>();
        this.context = context;
        receiver = new NetworkChangeReceiver(this);
    }

    /**
     * Notify listeners (if any) about state change
     */
    public final void notifyListeners() {
        // invoke in main thread
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // notify all listeners, from a copy taken under the set's lock, so callbacks added
                // or removed meanwhile, even by a callback itself, do not break the loop
                final List<Callback> callbacks;
                synchronized (listeners) {
                    callbacks = new ArrayList<>(listeners);
                }
                for (Callback callback : callbacks) {
                    // Callbacks run inside the runnable handed to AppUtils.runOnMainThread, not on
                    // the thread that called notifyListeners.
                    callback.onStateChanged();
                }
            }
        });
    }

    @Override
    public synchronized void removeCallback(Callback callback) {
        synchronized (listeners) {
            if (listeners.contains(callback))
                listeners.remove(callback);
        }
    }

    @Override
    public synchronized void addCallback(Callback callback) {
        synchronized (listeners) {
            // The set ignores duplicates anyway, so a callback added twice is notified once and
            // one removeCallback removes it.
            if (!listeners.contains(callback))
                listeners.add(callback);
        }
    }

    /**
     * Start monitoring network connectivity state.
     */
    @Override
    public synchronized void start() {
        // do nothing if already started
        if (state == MonitorStatus.On) {
            if (Logger.isWarnEnabled())
                Logs.warn("network_state_watcher_impl", "start - already started, ignore");
            // Returning keeps the same receiver from being registered twice.
            return;
        }

        if (Logger.isWarnEnabled())
            Logs.warn("network_state_watcher_impl", "start");

        // register receiver
        IntentFilter filter;
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // If registration throws, state stays Off, so a later start() tries again.
        context.registerReceiver(receiver, filter);

        // update status
        state = MonitorStatus.On;

    }

    /**
     * Stop monitoring network connectivity state.
     */
    @Override
    public synchronized void stop() {
        // do nothing if already stopped
        if (state == MonitorStatus.Off) {
            if (Logger.isWarnEnabled())
                Logs.warn("network_state_watcher_impl", "stop - already stopped, ignore");
            // Returning keeps unregisterReceiver off a receiver that is not registered, which
            // Android rejects with IllegalArgumentException.
            return;
        }

        if (Logger.isWarnEnabled())
            Logs.warn("network_state_watcher_impl", "stop");

        // unregister receiver
        context.unregisterReceiver(receiver);

        // update status
        state = MonitorStatus.Off;
    }

}
