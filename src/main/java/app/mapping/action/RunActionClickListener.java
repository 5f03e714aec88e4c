/*
 * A dialog click listener that posts the owner's confirmClear to the UI thread, so a click on its
 * button opens the clear-data confirmation dialog.
 */
package app.mapping.action;

import android.content.DialogInterface;

public class RunActionClickListener implements DialogInterface.OnClickListener {
	public final ClearDataHandler owner;

    public RunActionClickListener(ClearDataHandler owner) {
		this.owner = owner;
    }

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		owner.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				owner.confirmClear();
			}
		});
	}
}
