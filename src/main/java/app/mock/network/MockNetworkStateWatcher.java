package app.mock.network;

import android.content.Context;

import app.network.NetworkStateWatcher;
import app.network.NetworkStateWatcherImpl;

/**
 * Watches the real network until install; from then on only trigger reports a change.
 */
public class MockNetworkStateWatcher extends NetworkStateWatcherImpl {

	public MockNetworkStateWatcher(Context context) {
		super(context);
	}

	public static void install(NetworkStateWatcher watcher) {
		watcher.stop();
	}

	public void trigger() {
		notifyListeners();
	}
}
