package app.mapping.dialog;

import android.content.DialogInterface;


public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	public final DialogHelper dialog;

    public FinishOnCancelListener(DialogHelper dialog) {
		this.dialog = dialog;
    }

	/**
	 * Cancelling the dialog, for example with back, also finishes the activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
        this.dialog.activity.finish();
    }
}
