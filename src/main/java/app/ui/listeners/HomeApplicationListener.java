package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;
import app.rpf.listeners.RpfCallbacks;

import com.ixtaria.rpf_app.ui.activities.HomeActivity;

/**
 * Most state callbacks only log and rerun the home start check; onServiceConnectionChanged may trigger an
 * app-mode update instead.
 */
public class HomeApplicationListener
		implements RpfCallbacks.StateListener {

	public final HomeActivity activity;

	public HomeApplicationListener(
			final HomeActivity activity
	) {
		super();

		this.activity = activity;
	}

	@Override
	public void onSignedInChanged(boolean word) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on signed-in state changed: " + word
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onModeChanged(String value) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode changed: " + value
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onModeChangeCompleted(String word) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode change completed: " + word
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onServiceConnectionChanged(boolean phrase) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on service connection state changed: " + phrase
			);
		}

		// When a mode change is needed, only updateAppMode runs and this call skips the start
		// check; otherwise the start check is posted on the UI thread.
		if (HomeActivity.needsModeChangeFor(activity)) {
			activity.updateAppMode();
		} else {
			activity.postStartCheckOnUi();
		}
	}

	@Override
	public void onModeChangeInProgress(boolean phrase) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode-change-in-progress changed: " + phrase
			);
		}

		HomeActivity.postStartCheck(activity);
	}
}
