/*
 * Closes the mappings screen whenever the network watcher reports a change, whatever the new
 * connection state is.
 */
package app.ui.listeners;

import app.network.NetworkStateWatcher;
import app.log.Logger;
import app.log.Logs;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

public class MappingsNetworkListener implements NetworkStateWatcher.Callback {
	public final MappingsActivity activity;
	public MappingsNetworkListener(MappingsActivity activity) {
			this.activity = activity;
	}
	@Override
	public void onStateChanged() {
		if (Logs.isVerboseEnabled()) {
			Logger.verbose("mappings_activity__network_state_watcher_listener", "network connection state changed");
		}
		// finish is posted through runOnUiThread so that it runs on the UI thread, whichever
		// thread delivered the change.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
