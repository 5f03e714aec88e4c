/*
 * A Runnable for the UI thread that shows an indeterminate progress dialog, which can't be
 * cancelled, with the message and stores it in the helper.
 */
package app.progress;

import android.app.ProgressDialog;

public class ShowProgressTask implements Runnable {
	public final ProgressHelper helper;
	public final String message;

    public ShowProgressTask(ProgressHelper helper, String message) {
		this.helper = helper;
		this.message = message;
    }

	@Override
	public void run() {
		this.helper.progressDialog = ProgressDialog.show(this.helper.activity, null, this.message, true, false);
	}
}
