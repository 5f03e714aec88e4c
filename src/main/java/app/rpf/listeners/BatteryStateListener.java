/*
 * Only logs at debug level when the battery state changes; neither the application passed to the
 * constructor nor the new state is used.
 */
package app.rpf.listeners;

import app.log.Logger;
import app.log.Logs;
import app.network.BatteryStateWatcher;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;
import com.ixtaria.rpf_app.core.RpfApplication;

public class BatteryStateListener implements BatteryStateWatcher.BatteryStateListener {

    public BatteryStateListener(RpfApplication application) {}

    @Override
    public void onBatteryStateChanged(BatteryState newState) {

        if (Logger.isDebugEnabled()) {Logs.debug("rpf_application", "battery state changed");}
    }
}
