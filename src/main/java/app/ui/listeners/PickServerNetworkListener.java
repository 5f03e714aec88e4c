/*
 * On any network change, refreshes the server picker's UI on the UI thread, then closes the picker
 * unless the app's current mode is "remote".
 */
package app.ui.listeners;

import app.network.NetworkStateWatcher;
import app.log.Logger;
import app.log.Logs;
import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

public class PickServerNetworkListener implements NetworkStateWatcher.Callback {
	public final PickServerActivity activity;
	public PickServerNetworkListener(PickServerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStateChanged() {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("pick_server_activity__network_state_watcher_listener", "network connection state changed");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// updateUi runs before the mode check, even when the activity is about to finish.
				activity.updateUi();
				if (!activity.app.currentAppMode().equals("remote")) {
					activity.finish();
				}
			}
		});
	}
}
