/*
 * Refreshes the test setup screen's views on every application state callback; each of the five
 * handlers logs its argument at debug level first and uses it for nothing else.
 */
package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;
import app.rpf.listeners.RpfCallbacks;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

public class TestSetupApplicationListener
		implements RpfCallbacks.StateListener {

	/**
	 * Every handler refreshes views through this activity's views field, which must be set before
	 * events arrive.
	 */
	public final TestSetupActivity activity;

	public TestSetupApplicationListener(
			final TestSetupActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSignedInChanged(boolean signedIn) {
		// The level check skips building the message when debug logging is off.
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"test_setup_activity__application_listener",
					"on signed-in state changed: " + signedIn
			);
		}
		activity.views.refreshViews();
	}

	@Override
	public void onModeChanged(String mode) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"test_setup_activity__application_listener",
					"on mode changed: " + mode
			);
		}
		activity.views.refreshViews();
	}

	@Override
	public void onModeChangeCompleted(String completedMode) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"test_setup_activity__application_listener",
					"on mode change completed: " + completedMode
			);
		}
		activity.views.refreshViews();
	}

	@Override
	public void onServiceConnectionChanged(boolean serviceConnected) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"test_setup_activity__application_listener",
					"on service connection state changed: " + serviceConnected
			);
		}
		// Unlike the home screen listener, a connection change here never triggers a mode update,
		// only a refresh.
		activity.views.refreshViews();
	}

	@Override
	public void onModeChangeInProgress(boolean inProgress) {
		if (Logger.isDebugEnabled()) {
			Logs.debug(
					"test_setup_activity__application_listener",
					"on mode-change-in-progress changed: " + inProgress
			);
		}
		activity.views.refreshViews();
	}
}
