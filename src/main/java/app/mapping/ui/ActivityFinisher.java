/*
 * A Runnable that calls finish on the given activity when it runs, for example when posted to the
 * UI thread.
 */
package app.mapping.ui;

import android.app.Activity;

public final class ActivityFinisher implements Runnable {

    public final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
