/*
 * On a network change, the mode picker refreshes its views if still connected, or closes with
 * result code 3 if not. The decision runs on the UI thread.
 */
package app.ui.listeners;

import app.network.NetworkStateWatcher;
import app.log.Logger;
import app.log.Logs;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

public class PickModeNetworkListener implements NetworkStateWatcher.Callback {
	public final PickModeActivity activity;
	public PickModeNetworkListener(PickModeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStateChanged() {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("pick_mode_activity__network_state_watcher_listener", "network connection state changed");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Connectivity is read inside the runnable, so it reflects the state when the UI
				// thread runs it, not when the change was reported.
				if (activity.app.networkConnectionOperator().isConnected()) {
					PickModeActivity.ModeViews.updateViews(activity.modeViews);
				}
				else {
					activity.setResult(3);
					activity.finish();
				}
			}
		});
	}
}
