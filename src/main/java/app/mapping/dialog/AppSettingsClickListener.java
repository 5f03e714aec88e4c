package app.mapping.dialog;

import android.content.DialogInterface;

import app.store.ShowAppInGooglePlayTask;
import app.ui.listeners.UpdateRequiredTask;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper dialog;

    public AppSettingsClickListener(DialogHelper dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens this app's store page, then finishes the activity. The helper's callback must be an
     * UpdateRequiredTask.Callback, or the cast throws.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ShowAppInGooglePlayTask(this.dialog.app.getApplicationContext(),
                                    this.dialog.app.getAppStore(),
                                    this.dialog.app.getApplicationContext().getPackageName()).execute();
        ((UpdateRequiredTask.Callback)this.dialog.callback).owner.activity.finish();
    }
}
