// Stand-in for AndroidX core's NotificationCompat.Builder (androidx.core.app), over the framework's builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        // small icon, flags and time of the notification being built
        private final Notification notification = new Notification();
        private final Context context;
        private PendingIntent contentIntent;
        private String channelId;
        private CharSequence title;
        private CharSequence text;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            this.contentIntent = intent;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Notification build() {
            // Always uses the two-argument framework builder, which needs API 26; the library
            // picks by API level.
            Notification built = new Notification.Builder(context, channelId).setSmallIcon(notification.icon).setWhen(notification.when)
                    .setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
            built.flags |= notification.flags;
            return built;
        }
    }
}
