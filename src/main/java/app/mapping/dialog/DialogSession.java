/*
 * Bundles the application, an activity, its application context and a listener for
 * WarningDialogListener, which casts callback to UpdateAvailableRunnable.Holder.
 */
package app.mapping.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.rpf_app.core.RpfApplication;

public class DialogSession {
    public interface SessionListener {
    }

    public RpfApplication app;
    public Activity activity;
    public Context context;
    public SessionListener callback;

    public DialogSession(RpfApplication app, Activity activity, SessionListener callback) {
        this.app = app;
        this.activity = activity;
        this.callback = callback;

        context = activity.getApplicationContext();
    }
}
