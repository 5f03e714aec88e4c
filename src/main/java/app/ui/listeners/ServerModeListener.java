/*
 * Each callback first logs its argument through MessageBuilder.log when debug logging is on. Three
 * of them may then finish the activity; service-connection and in-progress changes never do.
 */
package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

import app.rpf.listeners.RpfCallbacks;
import app.log.Logs;
import app.text.MessageBuilder;

/**
 * Closes the server-mode screen when the mode or a completed mode change is not "server" or the
 * user signs out.
 * The other callbacks only log.
 */
public class ServerModeListener implements RpfCallbacks.StateListener {
	public final ServerModeActivity activity;
	public ServerModeListener(ServerModeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onModeChanged(String newMode) {
		if (Logs.isDebugEnabled()) {
			MessageBuilder.log("mode changed: ", newMode, "server_mode_activity");
		}
		// The match is exact and case-sensitive, and equals is called on newMode, so it must not
		// be null. For example, "remote" finishes the screen.
		if (!newMode.equals("server")) {
			activity.finish();
		}
	}
	@Override
	public void onServiceConnectionChanged(boolean serviceConnected) {
		if (Logs.isDebugEnabled()) {
			MessageBuilder.log("service connection-state changed: ", serviceConnected, "server_mode_activity");
		}
	}
	@Override
	public void onModeChangeCompleted(String completedMode) {
		if (Logs.isDebugEnabled()) {
			MessageBuilder.log("mode-change completed: ", completedMode, "server_mode_activity");
		}
		// This is checked again on completion, so a finished change away from "server" closes the
		// screen even if onModeChanged never reported another mode.
		if (!completedMode.equals("server")) {
			activity.finish();
		}
	}
	@Override
	public void onModeChangeInProgress(boolean inProgress) {
		if (Logs.isDebugEnabled()) {
			MessageBuilder.log("mode-change-in-progress changed: ", inProgress, "server_mode_activity");
		}
	}
	@Override
	public void onSignedInChanged(boolean signedIn) {
		if (Logs.isDebugEnabled()) {
			MessageBuilder.log("sign-in state changed: ", signedIn, "server_mode_activity");
		}
		// Only false finishes the screen; signing in leaves it open.
		if (!signedIn) {
			activity.finish();
		}
	}
}
