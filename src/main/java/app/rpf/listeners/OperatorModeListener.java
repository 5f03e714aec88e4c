/*
 * Mirrors the mode operator's state into the application's modeChangeInProgress and currentMode
 * fields, each under its own lock. It notifies the application only when a value actually changes.
 */
package app.rpf.listeners;

import app.log.Logger;
import app.log.Logs;
import app.mode.manager.ModeOperatorApi;

import com.ixtaria.rpf_app.core.RpfApplication;

public class OperatorModeListener implements ModeOperatorApi.ModeStateListener {

    private final RpfApplication application;

    public OperatorModeListener(RpfApplication application) {
        this.application = application;
    }

    @Override
    public void onModeChangeInProgress(boolean newState) {

        if(Logger.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("mode change in progress: ").append(newState);
            Logs.debug("rpf_application__app_mode_operator_listener", builder.toString());
        }

        synchronized (application.modeChangeLock) {

            // Repeated reports of the same state notify nothing; the notification runs while
            // modeChangeLock is still held.
            if(newState != application.modeChangeInProgress) {

                application.modeChangeInProgress = newState;
                application.notifyModeChangeInProgress(newState);
            }
        }
    }

    @Override
    public void onModeValueChanged(String newModeValue) {

        if(Logger.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("new mode value: ").append(newModeValue);
            Logs.debug("rpf_application__app_mode_operator_listener", builder.toString());
        }

        synchronized (application.modeLock) {

            // Example: with currentMode "Local", a second "Local" is ignored, while "Remote" is
            // stored and then notified. A null value throws NullPointerException here.
            if(!newModeValue.equals(application.currentMode)) {

                application.currentMode = newModeValue;
                application.notifyModeChanged(newModeValue);
            }
        }
    }
}
