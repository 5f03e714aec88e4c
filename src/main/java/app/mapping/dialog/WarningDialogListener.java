package app.mapping.dialog;

import app.dialog.PromptListener;
import app.store.ShowAppInGooglePlayTask;
import app.ui.listeners.HomeResumeRunnable;
import app.ui.listeners.UpdateAvailableTask;

/**
 * Prompt callbacks that require owner.callback to be an UpdateAvailableTask.Callback.
 */
public class WarningDialogListener implements PromptListener.PromptCallbacks {
	public final DialogSession owner;

    public WarningDialogListener(DialogSession owner) {
		this.owner = owner;
    }

	/**
	 * Opens the store page and closes the activity.
	 */
	@Override
	public void onPositive() {
        new ShowAppInGooglePlayTask(owner.app.getApplicationContext(),
                                    owner.app.getAppStore(),
                                    owner.app.getApplicationContext().getPackageName()).execute();
        ((UpdateAvailableTask.Callback)owner.callback).owner.activity.finish();
	}

	@Override
	public void onNegative() {
        UpdateAvailableTask.Callback listener = ((UpdateAvailableTask.Callback)owner.callback);
        // Resumes the home flow on the owning activity's UI thread.
        listener.owner.activity.runOnUiThread(new HomeResumeRunnable(listener));
	}

	@Override
	public void onChecked(boolean checked) {
		// Checked means stop prompting, hence the inverse.
		owner.app.getPreferences().setUpdatePromptEnabled(!checked);
	}
}
