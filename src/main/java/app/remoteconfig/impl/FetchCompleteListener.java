/*
 * Handles the end of a remote config fetch task. When debugging is on, it logs the fetch's
 * duration and outcome. It records the fetch time in settings only on success and always passes
 * the success flag to the repository's listeners, which receive it on the main thread.
 */
package app.remoteconfig.impl;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.log.Logger;
import app.log.Logs;

public class FetchCompleteListener implements OnCompleteListener<Void> {

	public final long startTimeMillis;
	public final RemoteConfigRepository config;

	public FetchCompleteListener(RemoteConfigRepository config, long startTimeMillis) {
		this.config = config;
		this.startTimeMillis = startTimeMillis;
	}

	@Override
	public void onComplete(Task<Void> task) {

		final long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
		final boolean result = task.isSuccessful();
		if (Logger.isDebugEnabled()) {
			final String logsId = "remote_config_firebase_impl";
			Logs.debug(logsId, "done, took " + elapsedTimeMillis + " ms");
			Logs.debug(logsId, "result: " + result);
		}
		if (result) {
			config.settings.setRemoteConfigTimestamp(System.currentTimeMillis());
		}
		config.notifyListeners(null, config.listeners, result);
	}
}
