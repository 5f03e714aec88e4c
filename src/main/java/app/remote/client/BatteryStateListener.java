/*
 * Forwards each battery-state change to the owning server's onBatteryStateChanged; the
 * BatteryState value itself is dropped, not passed on.
 */
package app.remote.client;

import app.network.BatteryStateWatcher;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

public class BatteryStateListener implements BatteryStateWatcher.BatteryStateListener {
	public final RpfServerImpl owner;
	public BatteryStateListener(RpfServerImpl server) {
		owner = server;
	}
	
	@Override
	public void onBatteryStateChanged(BatteryState state) {
		owner.onBatteryStateChanged();
	}
}
