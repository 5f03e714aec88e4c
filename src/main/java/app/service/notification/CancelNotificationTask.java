/*
 * Removes the service's notification by id 1234, the same id ShowNotificationTask posts under. On
 * API level 26 (O) or higher it first deletes channel "1001", since notification channels exist
 * only from that level.
 */
package app.service.notification;

import android.os.Build;

import com.ixtaria.rpf_app.core.service.LocalBoundService;

public class CancelNotificationTask implements Runnable {
    private static final int NOTIFICATION_ID = 1234;
    private static final String NOTIFICATION_CHANNEL = "1001";

    public final LocalBoundService service;
    public CancelNotificationTask(LocalBoundService service) {
        this.service = service;
    }
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.notificationManager.
                    deleteNotificationChannel(NOTIFICATION_CHANNEL);
        }
        service.notificationManager.
                cancel(NOTIFICATION_ID);
    }
}
