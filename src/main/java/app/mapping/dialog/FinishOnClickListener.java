package app.mapping.dialog;

import android.content.DialogInterface;

import app.ui.listeners.UpdateRequiredTask;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
	public final DialogHelper dialog;

    public FinishOnClickListener(DialogHelper dialog) {
		this.dialog = dialog;
    }

	/**
	 * Finishes the owning activity; the helper's callback must be an UpdateRequiredTask.Callback.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((UpdateRequiredTask.Callback)this.dialog.callback).owner.activity.finish();
	}
}
