/*
 * Shows the update-available prompt. run builds a DialogSession from the first activity's app,
 * hosted by secondActivity, with a Holder as its session listener. It then opens a checkbox prompt
 * whose title, message, checkbox label and two buttons all come from that session's context, and
 * whose answers go to a WarningDialogListener over the same session.
 */
package app.ui.listeners;

import android.app.Activity;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;

import app.remoteconfig.impl.RemoteConfigRepository;
import app.mapping.dialog.DialogSession;
import app.mapping.dialog.WarningDialogListener;
import app.util.AppHelpers;

public class UpdateAvailableRunnable implements Runnable {
	/**
	 * Holder links the session listener back to this runnable and adds no methods of its own.
	 */
	public static class Holder implements DialogSession.SessionListener {
		public final UpdateAvailableRunnable runnable;
		public Holder(UpdateAvailableRunnable runnable) {
			this.runnable = runnable;
		}
	}

	public final HomeActivity activity, secondActivity;
	public UpdateAvailableRunnable(HomeActivity activity, HomeActivity secondActivity) {
		this.activity = activity;
		this.secondActivity = secondActivity;
	}

	@Override
	public void run() {
		DialogSession dialog = new DialogSession(activity.app, secondActivity, new Holder(this));
		Activity dialogActivity = dialog.activity;
		String title = dialog.context.getString(R.string.update_available_dialog__title);
		// The message starts with a newline. When the remote config reports that a database
		// upgrade is needed, a blank line and an extra notice are appended.
		String message = "\n" + dialog.context.getString(R.string.update_available_dialog__message);
		AppHelpers.newCheckboxPrompt(dialogActivity, title,
				((RemoteConfigRepository) dialog.app.remoteConfig()).needsDbUpgrade()
						? message + "\n\n" + dialog.context.getString(R.string.update_available_dialog__message__need_to_update_all)
						: message,
				dialog.context.getString(R.string.dialog_generic__do_not_show_next_time_for_this_update), false,
				dialog.context.getString(R.string.update_available_dialog__button__positive),
				dialog.context.getString(R.string.update_available_dialog__button__negative), false, new WarningDialogListener(dialog)).show();
	}
}
