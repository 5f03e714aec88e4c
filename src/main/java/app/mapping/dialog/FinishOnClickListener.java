package app.mapping.dialog;

import android.content.DialogInterface;


public class FinishOnClickListener implements DialogInterface.OnClickListener {
	public final DialogHelper dialog;

    public FinishOnClickListener(DialogHelper dialog) {
		this.dialog = dialog;
    }

	/**
	 * Finishes the owning activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.activity.finish();
	}
}
