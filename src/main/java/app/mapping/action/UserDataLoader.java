package app.mapping.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.SystemClock;

import app.db.api.DbOperator;
import app.db.firebase.FirebaseDbOperator;
import app.log.Logger;
import app.log.Logs;
import app.progress.ProgressHelper;
import app.progress.ShowProgressTask;
import app.text.MessageBuilder;

import com.ixtaria.rpf_app.prod.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads all of the user's data on this thread and shows a report of it, with a progress dialog
 * meanwhile.
 */
public class UserDataLoader extends Thread {
	public final UserDataDump owner;

    public UserDataLoader(UserDataDump owner, String name) {
        super(name);

		this.owner = owner;
    }

	@Override
	public void run() {
		final ProgressHelper helper = new ProgressHelper(owner.activity);

		final String prompt = owner.activity.getString(R.string.prompts__loading_user_data);
		// dismiss any dialog this helper still shows before showing a new one
		ProgressDialog shownDialog = helper.progressDialog;
		if (shownDialog != null) {
			shownDialog.dismiss();
			helper.progressDialog = null;
		}
		helper.activity.runOnUiThread(new ShowProgressTask(helper, prompt));
		// Keeps the progress visible for at least 2 s before the read starts.
		SystemClock.sleep(2000);

		// dbOperator() must return a FirebaseDbOperator, or the cast throws.
		DbOperator operator = owner.app.dbOperator();
		((FirebaseDbOperator) operator).readUserData(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// once we have the data (or not)
				// we can close the progress dialog
				helper.dismissWhenReady();

				// Any failure while building or showing the report falls back to a generic failure
				// message.
				try {
					String data = owner.buildUserDataReport(dataSnapshot);
					owner.showDialog(data);
				}
				catch (Throwable e) {
					if (Logger.isEnabled()) {
						Logs.error("show_all_user_data_ui_task", MessageBuilder.of("EXCEPTION: ").append(e.toString()).toString());
						e.printStackTrace();
					}
					owner.showDialog(owner.activity.getString(R.string.prompts__failed_to_load_user_data));
				}
			}

			@Override
			public void onCancelled(DatabaseError e) {
				if (Logger.isDebugEnabled()) {
					Logs.debug("show_all_user_data_ui_task", MessageBuilder.of("load user data: error: ").append(e.toString()).toString());
				}

				// Progress is dismissed on the error path as well.
				helper.dismissWhenReady();

				// On a read error, a fixed error message is shown instead of the report.
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);

				builder.setTitle(owner.activity.getString(R.string.dialogs__all_user_data__title));
				builder
						.setMessage(owner.activity.getString(R.string.dialogs__all_user_data__message_error))
						.setCancelable(true)
						.setPositiveButton(owner.context.getString(R.string.dialog_generic__ok), null
						).show();

			}
		});
	}
}
