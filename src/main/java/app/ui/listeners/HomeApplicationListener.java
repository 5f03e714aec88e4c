/*
 * Keeps the home screen in step with application state: each callback logs its new value at debug
 * level, then asks HomeActivity to re-evaluate where the user should go.
 */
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

	/**
	 * Held for the listener's whole life; every callback acts on this activity.
	 */
	public final HomeActivity activity;

	public HomeApplicationListener(
			final HomeActivity activity
	) {
		super();

		this.activity = activity;
	}

	@Override
	public void onSignedInChanged(boolean signedIn) {
		// The level check keeps the log string from being built when debug logging is off.
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on signed-in state changed: " + signedIn
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onModeChanged(String mode) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode changed: " + mode
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onModeChangeCompleted(String completedMode) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode change completed: " + completedMode
			);
		}

		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onServiceConnectionChanged(boolean serviceConnected) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on service connection state changed: " + serviceConnected
			);
		}

		// When a mode change is needed only updateAppMode runs here and no start check is posted;
		// otherwise the instance method postStartCheckOnUi is used instead of the static
		// postStartCheck the other callbacks call.
		if (HomeActivity.needsModeChangeFor(activity)) {
			activity.updateAppMode();
		} else {
			activity.postStartCheckOnUi();
		}
	}

	@Override
	public void onModeChangeInProgress(boolean inProgress) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"home_activity__application_listener",
					"on mode-change-in-progress changed: " + inProgress
			);
		}

		HomeActivity.postStartCheck(activity);
	}
}
