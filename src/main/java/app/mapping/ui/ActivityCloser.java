/*
 * A Runnable that finishes the given activity, for posting the close to the UI thread.
 */
package app.mapping.ui;

import android.app.Activity;

public final class ActivityCloser implements Runnable {

    public final Activity activity;

    public ActivityCloser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
