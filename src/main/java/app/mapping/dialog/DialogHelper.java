/*
 * Holds the application, an activity, its application context and a dismiss callback. The dialog
 * listeners in this package read these fields to finish the activity or to reach application
 * services.
 */
package app.mapping.dialog;

import android.app.Activity;
import android.content.Context;

import com.ixtaria.rpf_app.core.RpfApplication;

public class DialogHelper {
    public  RpfApplication                        app;
    public  Activity                                 activity;
    public  Context                                  context;
    public  DismissCallback                          callback;

    public DialogHelper(RpfApplication app,
                        Activity activity,
                        DismissCallback callback) {
        this.app = app;
        this.activity = activity;
        this.callback = callback;

        context = activity.getApplicationContext();
    }

    /**
     * It has no methods; it only gives the callback field a type.
     */
    public interface DismissCallback {
    }
}
