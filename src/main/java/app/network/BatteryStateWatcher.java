package app.network;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

public interface BatteryStateWatcher {
	interface BatteryStateListener {
		void onBatteryStateChanged(BatteryState batteryState);
	}

	/**
	 * On while the battery receiver is registered, between start and stop.
	 */
	enum WatcherStatus {
		Off,
		On
	}
}
