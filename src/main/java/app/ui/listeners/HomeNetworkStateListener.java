package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;
import app.network.NetworkStateWatcher;

import com.ixtaria.rpf_app.ui.activities.HomeActivity;

public class HomeNetworkStateListener
		implements NetworkStateWatcher.Callback {

	public final HomeActivity activity;

	public HomeNetworkStateListener(
			final HomeActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStateChanged() {
		if (Logger.isVerboseEnabled()) {
			Logs.verbose(
					"home_activity__network_state_watcher_listener",
					"network connection state changed"
			);
		}
		// Views are always refreshed; mode update and start check run only once the lifecycle has
		// started (network and battery watchers up).
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HomeActivity.refreshViews(activity);
				if (activity.app.featureFlags().isStarted()) {
					// A needed mode change is requested before the start check.
					if (activity.needsModeChange()) {
						activity.updateAppMode();
					}
					activity.postStartCheckOnUi();
				}
			}
		});
	}
}
