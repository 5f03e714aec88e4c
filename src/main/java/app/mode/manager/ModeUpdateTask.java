/*
 * One evaluation pass of the mode manager: take a snapshot, skip if a change is running, resolve
 * the target and announce it to state listeners only when it differs from the active mode.
 */
package app.mode.manager;

import app.log.Logger;
import app.log.Logs;

public class ModeUpdateTask implements Runnable {
    private static final String APP_MODE_MANAGER = "app_mode_manager";

    public final AppModeManager manager;

    public ModeUpdateTask(AppModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppModeManager.Snapshot snapshot = manager.createSnapshot();
        // Skips rather than waits, so another event must queue a later pass.
        if (snapshot.changeInProgress) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_MANAGER, "update: ongoing app-mode change, -> do nothing");
            }
            return;
        }
        Logger.isDebugEnabled();
        String target = manager.resolveMode(snapshot);
        if (target.equals(snapshot.currentMode)) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_MANAGER, "update: current/choice/target: '" + snapshot.currentMode + "'/'" + snapshot.choice + "'/'" + target + "' - no change required");
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_MANAGER, "update: current/choice/target: '" + snapshot.currentMode + "'/'" + snapshot.choice + "'/'" + target + "' - SET MODE TO '" + target + "'");
            }
            // Only announces the target. This task never calls changeMode; the switch itself is
            // left to the listeners.
            manager.notifyStateListeners(target);
        }
    }
}
