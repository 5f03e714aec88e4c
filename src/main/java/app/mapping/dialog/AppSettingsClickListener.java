/*
 * A click listener that builds a ShowAppInGooglePlayTask from the helper's application context,
 * network connection operator and the app's own package name. It calls open() on the task, then
 * finishes the helper's activity.
 */
package app.mapping.dialog;

import android.content.DialogInterface;

import app.store.ShowAppInGooglePlayTask;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper helper;

    public AppSettingsClickListener(DialogHelper helper) {
        this.helper = helper;
    }

    /**
     * Opens this app's store page, then finishes the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ShowAppInGooglePlayTask(this.helper.app.getApplicationContext(),
                                    this.helper.app.networkConnectionOperator(),
                                    this.helper.app.getApplicationContext().getPackageName()).open();
        this.helper.activity.finish();
    }
}
