// Stand-in for AndroidX core's NotificationCompat.Builder (androidx.core.app), over the framework's builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    // small icon, flags and time of the notification being built
    public final Notification N = new Notification();
    public PendingIntent f;
    public String I;
    private final Context context;
    private CharSequence title;
    private CharSequence text;

    public NotificationCompat(Context context, String channelId) {
        this.context = context;
        this.I = channelId;
    }

    // setContentTitle
    public NotificationCompat b(CharSequence title) {
        this.title = title;
        return this;
    }

    // setContentText
    public NotificationCompat a(CharSequence text) {
        this.text = text;
        return this;
    }

    // build
    public Notification a() {
        Notification notification = new Notification.Builder(context, I).setSmallIcon(N.icon).setWhen(N.when)
                .setContentTitle(title).setContentText(text).setContentIntent(f).build();
        notification.flags |= N.flags;
        return notification;
    }
}
