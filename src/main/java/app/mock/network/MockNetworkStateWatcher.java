/*
 * Replaces a network watcher with one that notifies its listeners only when told to. install stops
 * the given watcher, then either returns it if it is already a mock or builds a mock on the same
 * context. Listeners are carried over from the old watcher, so trigger reaches the same callbacks.
 */
package app.mock.network;

import android.content.Context;

import app.network.NetworkStateWatcher;
import app.network.NetworkStateWatcherImpl;

/**
 * Takes the real watcher's place on install; from then on only trigger reports a change.
 */
public class MockNetworkStateWatcher extends NetworkStateWatcherImpl {

	public MockNetworkStateWatcher(Context context) {
		super(context);
	}

	/**
	 * Stops the watcher and returns a mock holding its callbacks (the watcher itself if already a
	 * mock).
	 */
	public static MockNetworkStateWatcher install(NetworkStateWatcher watcher) {
		// Stopping happens before the type check, so a watcher that is already a mock is stopped
		// as well.
		watcher.stop();
		if (watcher instanceof MockNetworkStateWatcher) {
			return (MockNetworkStateWatcher) watcher;
		}
		MockNetworkStateWatcher mock = new MockNetworkStateWatcher(((NetworkStateWatcherImpl) watcher).context);
		// The new mock gets the same listener objects; the old watcher keeps its own list.
		mock.listeners.addAll(((NetworkStateWatcherImpl) watcher).listeners);
		return mock;
	}

	/**
	 * Notifies the listeners directly, whether or not the network actually changed.
	 */
	public void trigger() {
		notifyListeners();
	}
}
