package app.network;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

/**
 * Contract for a battery watcher: start and stop control watching, and each added listener
 * receives BatteryState updates through onBatteryStateChanged.
 */
public interface BatteryStateWatcher {
	interface BatteryStateListener {
		void onBatteryStateChanged(BatteryState batteryState);
	}

	void start();
	void stop();
	void addListener(BatteryStateListener listener);
	void removeListener(BatteryStateListener listener);

	enum WatcherStatus {
		Off,
		On
	}
}
