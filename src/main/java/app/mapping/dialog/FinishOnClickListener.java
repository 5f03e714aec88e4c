/*
 * A dialog button listener that closes the DialogHelper's activity whichever button was clicked;
 * the dialog and button index are ignored.
 */
package app.mapping.dialog;

import android.content.DialogInterface;


public class FinishOnClickListener implements DialogInterface.OnClickListener {
	public final DialogHelper helper;

    public FinishOnClickListener(DialogHelper helper) {
		this.helper = helper;
    }

	/**
	 * Finishes the owning activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.helper.activity.finish();
	}
}
