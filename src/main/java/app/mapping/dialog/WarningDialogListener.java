/*
 * Prompt callbacks for a prompt whose checkbox controls the update-available warning. Positive
 * calls open() on a ShowAppInGooglePlayTask for this package and finishes the holder's activity.
 * Negative posts a HomeResumeRunnable to the UI thread. The checkbox stores the inverse of its
 * tick.
 */
package app.mapping.dialog;

import app.dialog.PromptListener;
import app.store.ShowAppInGooglePlayTask;
import app.ui.listeners.HomeResumeRunnable;
import app.ui.listeners.UpdateAvailableRunnable;

/**
 * Prompt callbacks that require owner.callback to be an UpdateAvailableRunnable.Holder.
 */
public class WarningDialogListener implements PromptListener.PromptCallbacks {
	public final DialogSession owner;

    public WarningDialogListener(DialogSession owner) {
		this.owner = owner;
    }

	@Override
	public void onPositive() {
        new ShowAppInGooglePlayTask(owner.app.getApplicationContext(),
                                    owner.app.networkConnectionOperator(),
                                    owner.app.getApplicationContext().getPackageName()).open();
        ((UpdateAvailableRunnable.Holder)owner.callback).runnable.activity.finish();
	}

	@Override
	public void onNegative() {
        UpdateAvailableRunnable.Holder holder = ((UpdateAvailableRunnable.Holder)owner.callback);
        holder.runnable.activity.runOnUiThread(new HomeResumeRunnable(holder));
	}

	@Override
	public void onChecked(boolean checked) {
		// The stored value is the inverse of the tick: checked true stores false.
		owner.app.userSettings().setUpdateAvailableWarning(!checked);
	}
}
