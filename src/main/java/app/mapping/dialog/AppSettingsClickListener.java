package app.mapping.dialog;

import android.content.DialogInterface;

import app.store.ShowAppInGooglePlayTask;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper dialog;

    public AppSettingsClickListener(DialogHelper dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens this app's store page, then finishes the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ShowAppInGooglePlayTask(this.dialog.app.getApplicationContext(),
                                    this.dialog.app.networkConnectionOperator(),
                                    this.dialog.app.getApplicationContext().getPackageName()).open();
        this.dialog.activity.finish();
    }
}
