/*
 * Finishes the helper's activity when the dialog is cancelled, for example by the back button,
 * instead of by a button click.
 */
package app.mapping.dialog;

import android.content.DialogInterface;


public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	public final DialogHelper helper;

    public FinishOnCancelListener(DialogHelper helper) {
		this.helper = helper;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
        this.helper.activity.finish();
    }
}
