/*
 * Shows the update-required dialog. The first activity is flagged as back from a sub-activity and
 * its views are refreshed. A DialogHelper built on the second activity then supplies the context
 * for the title, message and buttons. The message gains a second paragraph when remote config
 * reports that a database upgrade is needed.
 */
package app.ui.listeners;

import android.app.AlertDialog;

import app.mapping.dialog.AppSettingsClickListener;
import app.mapping.dialog.DialogHelper;
import app.mapping.dialog.FinishOnCancelListener;
import app.mapping.dialog.FinishOnClickListener;
import app.remoteconfig.impl.RemoteConfigRepository;

import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;

public class HomeUpdateDialogRunnable
		implements Runnable {

	public final HomeActivity activity;
	public final HomeActivity dialogActivity;

	public HomeUpdateDialogRunnable(
			final HomeActivity activity,
			final HomeActivity dialogActivity
	) {
		super();
		this.activity = activity;
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void run() {
		activity.returnedFromSubActivity = true;
		activity.updateViewsOnUi();

		// The dismiss callback is an empty anonymous implementation.
		final DialogHelper dialogHelper = new DialogHelper(
				activity.app,
				dialogActivity,
				new DialogHelper.DismissCallback() {}
		);
		final AlertDialog.Builder builder =
				new AlertDialog.Builder(
						dialogHelper.activity
				);
		builder.setTitle(
				dialogHelper.context.getString(
						R.string.need_to_update_dialog__title
				)
		);
		String message = "";
		message += dialogHelper.context.getString(
				R.string.need_to_update_dialog__message,
				"0.82"
		);
		// The cast requires remoteConfig() to return a RemoteConfigRepository, else
		// ClassCastException.
		final RemoteConfigRepository configRepository =
				(RemoteConfigRepository) dialogHelper.app.remoteConfig();
		if (configRepository.needsDbUpgrade()) {
			// A blank line separates the extra paragraph from the base message.
			message += "\n\n";
			message += dialogHelper.context.getString(
					R.string.need_to_update_dialog__message__need_to_update_all
			);
		}
		builder.setMessage(message);
		builder.setPositiveButton(
				dialogHelper.context.getString(
						R.string.need_to_update_dialog__button__positive
				),
				new AppSettingsClickListener(dialogHelper)
		);
		builder.setNegativeButton(
				dialogHelper.context.getString(
						R.string.need_to_update_dialog__button__negative
				),
				new FinishOnClickListener(dialogHelper)
		);
		// Cancelling goes to a FinishOnCancelListener on the same helper as the negative button's
		// FinishOnClickListener.
		builder.setCancelable(true);
		builder.setOnCancelListener(
				new FinishOnCancelListener(dialogHelper)
		);
		builder.show();
	}
}
