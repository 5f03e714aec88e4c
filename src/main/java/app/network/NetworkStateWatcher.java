/*
 * Contract for a network watcher that is started and stopped and tells each added Callback, with
 * no arguments, that the state has changed.
 */
package app.network;

public interface NetworkStateWatcher {
	enum MonitorStatus {
		Off,
		On
	}

	interface Callback {
		void onStateChanged();
	}

	void start();

	void stop();

	void addCallback(Callback callback);

	void removeCallback(Callback callback);
}
