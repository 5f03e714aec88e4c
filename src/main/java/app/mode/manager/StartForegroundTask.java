/*
 * Main-thread task that starts the foreground service unless it already reports running.
 * ModeOperator posts it for the "server" mode and then polls until the service is up.
 */
package app.mode.manager;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.service.MyForegroundService;

public class StartForegroundTask implements Runnable {
    private static final String APP_MODE_OPERATOR = "app_mode_operator";

    public final ModeOperator operator;

    public StartForegroundTask(ModeOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
        // Checked at run time, so a second posted task does nothing once the first start has taken
        // effect.
        if (MyForegroundService.isRunning()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_OPERATOR, "start foreground-service: service is already running, do nothing");
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_OPERATOR, "start foreground-service");
            }
            int uidLength = operator.app.accountStore().uid.length();
            // ContextCompat uses startForegroundService or startService depending on the platform
            // level.
            ContextCompat.startForegroundService(
                    operator.app.getApplicationContext(),
                    new Intent(
                            operator.app.getApplicationContext(),
                            MyForegroundService.class
                    )
            );
        }
    }

}
