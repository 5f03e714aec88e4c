/*
 * Application state listener that turns mode, mode-change-in-progress, sign-in and
 * service-connection changes into queued re-evaluations on the manager, logging each new value
 * first.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;
import app.rpf.listeners.RpfCallbacks;

public class ModeListener implements RpfCallbacks.StateListener {
    private static final String APP_MODE_MANAGER = "app_mode_manager";

    public final AppModeManager manager;

    public ModeListener(AppModeManager manager) {
        this.manager = manager;
    }

    /**
     * Mode-change completions do not affect the mode, so nothing is scheduled.
     */
    @Override
    public void onModeChangeCompleted(String newLabel) {
    }

    @Override
    public void onModeChanged(String newMode) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "new mode: " + newMode);
        }
        manager.scheduleUpdate();
    }

    @Override
    public void onModeChangeInProgress(boolean newState) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "new mode-change-in-progress: " + newState);
        }
        manager.scheduleUpdate();
    }

    @Override
    public void onSignedInChanged(boolean newState) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "new sign-in state: " + newState);
        }
        manager.scheduleUpdate();
    }

    @Override
    public void onServiceConnectionChanged(boolean newState) {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "new service-connection-state: " + newState);
        }
        manager.scheduleUpdate();
    }
}
