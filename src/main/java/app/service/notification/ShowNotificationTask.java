/*
 * Builds a notification through the service from its app context and posts it under id 1234.
 * Posting again with that id replaces the shown one, and CancelNotificationTask removes it.
 */
package app.service.notification;

import android.app.Notification;

import com.ixtaria.rpf_app.core.service.LocalBoundService;

public class ShowNotificationTask implements Runnable {
    private static final int NOTIFICATION_ID = 1234;

    public final LocalBoundService service;
    public ShowNotificationTask(LocalBoundService service) {
        this.service = service;
    }
    @Override
    public void run() {
        Notification notification =
                service.createNotification(service.appContext);
        service.notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
