// Stand-in for AndroidX core's ContextCompat (androidx.core:core).
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static int getColor(Context context, int id) {
        // Needs API 23 on every level; the library falls back below it.
        return context.getColor(id);
    }
}
