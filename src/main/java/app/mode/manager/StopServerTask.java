/*
 * Main-thread task that stops the foreground service through the application, and does nothing if
 * the service no longer reports running. ModeOperator posts it during shutdown and then polls
 * until no mode is active.
 */
package app.mode.manager;

import android.content.Intent;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.service.MyForegroundService;

public class StopServerTask implements Runnable {
    private static final String APP_MODE_OPERATOR = "app_mode_operator";

    public final ModeOperator operator;

    public StopServerTask(ModeOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
        // Checked again at run time, because the service may stop between the moment the task is
        // posted and the moment it runs.
        if (!MyForegroundService.isRunning()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_OPERATOR, "stop server: local-service-2 is not running, ignore");
            }
        } else {
            operator.app.stopService(new Intent(
                            operator.app.getApplicationContext(),
                            MyForegroundService.class
                    )
            );
        }
    }

}
