/*
 * Handles the splash screen's remote config fetch: a successful fetch is activated, and the
 * activity is then told the fetch is over.
 */
package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;
import app.remoteconfig.api.RemoteConfigApi;
import app.remoteconfig.impl.RemoteConfigRepository;

import com.ixtaria.rpf_app.ui.activities.SplashActivity;

public class SplashRemoteConfigListener
		implements RemoteConfigApi.RemoteConfigListener {

	public final SplashActivity activity;

	public SplashRemoteConfigListener(
			final SplashActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRemoteConfigFetched(boolean result) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"splash_activity__remote_config_operator_listener",
					"fetch result: " + result
			);
		}
		if (result) {
			// The cast requires remoteConfig() to return a RemoteConfigRepository; activate runs
			// only when result is true, so nothing is activated after a failed fetch.
			final RemoteConfigRepository remoteConfig =
					(RemoteConfigRepository) activity.app.remoteConfig();
			remoteConfig.activate();
		}
		// The fetchCompleted flag is set in both cases.
		activity.fetchCompleted = true;
	}
}
