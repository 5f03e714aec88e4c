/*
 * Receives the battery-changed broadcasts that BatteryStateWatcherImpl registers it for, parses
 * each intent and forwards only changed states to the watcher's listeners.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;

public class BatteryChangeReceiver extends BroadcastReceiver {
	public final BatteryStateWatcherImpl watcher;

	public BatteryChangeReceiver(BatteryStateWatcherImpl watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Logger.isVerboseEnabled()) { Logs.verbose("network_state_watcher_impl__broadcast_receiver", "on received system broadcast"); }
		BatteryState batteryState = BatteryStateParser.parseBatteryState(intent);
		// The compare and the store both run under the watcher's lock, so they cannot interleave
		// with start() replacing batteryState; an equal state returns without notifying anyone.
		synchronized (watcher.lock) {
			if (batteryState.equals(watcher.batteryState)) {
				if (Logger.isVerboseEnabled()) { Logs.verbose("network_state_watcher_impl__broadcast_receiver", "battery-state remains unchanged, ignore"); }
				return;
			}

			watcher.batteryState = batteryState;
			// Listeners get a new BatteryState built from the stored one, not the stored instance
			// that the next broadcast is compared against.
			watcher.notifyListeners(new BatteryState(batteryState));
		}
	}
}
