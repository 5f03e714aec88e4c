/*
 * A Runnable that shows a message dialog with the feedback email error text and an OK button that
 * only closes it; post it to the UI thread, since it builds the dialog on owner.activity.
 */
package app.mapping.action;

import android.app.AlertDialog;

import com.ixtaria.rpf_app.prod.R;

public class EmailErrorDialog implements Runnable {
	public final ContextHolder owner;

    public EmailErrorDialog(ContextHolder owner) {
		this.owner = owner;
    }

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

		builder.setMessage(owner.context.getString(R.string.prompts__feedback_email_error));
		builder.setPositiveButton(owner.context.getString(R.string.dialog_generic__ok), null);
		builder.show();
	}
}
