/*
 * Holds an activity and its application context, so runnables such as EmailErrorDialog can build
 * dialogs and look up strings.
 */
package app.mapping.action;

import android.app.Activity;
import android.content.Context;

public class ContextHolder {
    public Activity activity = null;
    public Context context = null;

    public ContextHolder(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }
}
