/*
 * Clears the user's stored data after a confirmation dialog, then closes the activity with a
 * result code. confirmClear builds the dialog. Its negative button, the one with a listener, posts
 * clearUserData to the UI thread, and clearUserData starts a background thread. That thread shows
 * a progress dialog through ProgressHelper, waits two seconds and asks the database operator to
 * remove everything. When removal is done, it dismisses the progress dialog and finishes the
 * activity with result 1001. The other button has no listener, so it only closes the dialog.
 */
package app.mapping.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import app.db.api.DbOperator;
import app.db.firebase.FirebaseDbOperator;
import app.progress.ProgressHelper;
import app.progress.ShowProgressTask;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

public class ClearDataHandler {
    public interface ClearDataCallback {
    }

    public RpfApplication app;
    public Activity activity;
    public Context context;
    public ClearDataCallback callback;

    public ClearDataHandler(RpfApplication app,
                            Activity activity,
                            ClearDataCallback callback) {
        this.app = app;
        this.activity = activity;
        // The application context is used only for string lookups; the dialogs are built on the
        // activity itself.
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    public final void clearUserData() {
        // A named worker thread, so the two-second sleep below does not block the UI thread.
        new Thread("CLEAR_USER_DATA") {
            @Override
            public void run() {
                final ProgressHelper progressHelper = new ProgressHelper(activity);

                final String clearingTitle = activity.getString(R.string.prompts__deleting_user_data);
                // dismiss any dialog this helper still shows before showing a new one
                ProgressDialog shownDialog = progressHelper.progressDialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                    progressHelper.progressDialog = null;
                }
                // The dialog must be created on the UI thread; ShowProgressTask stores it in
                // progressHelper.progressDialog, which dismissWhenReady later waits for.
                progressHelper.activity.runOnUiThread(new ShowProgressTask(progressHelper, clearingTitle));
                // Keeps the progress dialog up for at least 2000 ms before the removal request is
                // made.
                SystemClock.sleep(2000);

                // dbOperator() must return a FirebaseDbOperator, or the cast throws.
                DbOperator db = app.dbOperator();
                ((FirebaseDbOperator) db).removeAll(new DbOperator.Callback() {
                    @Override
                    public void onDone() {
                        // setResult and finish are posted through runOnUiThread; if onDone is
                        // already on the UI thread, runOnUiThread runs the task at once.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Waits until ShowProgressTask has stored the dialog, then
                                // dismisses it on the UI thread.
                                progressHelper.dismissWhenReady();

                                // Result code 1001 goes to whichever activity started this one for
                                // a result.
                                activity.setResult(1001);
                                activity.finish();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Must run on the UI thread because it builds and shows an AlertDialog; RunActionClickListener
     * posts it there.
     */
    public final void confirmClear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(context.getString(R.string.dialogs__clear_data_and_log_out_2__title));
        builder
                .setMessage(context.getString(R.string.dialogs__clear_data_and_log_out_2__message))
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.dialogs__clear_data_and_log_out_2__positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clicks already arrive on the UI thread, so runOnUiThread runs
                                // clearUserData at once, and that call only starts the worker
                                // thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearUserData();
                                    }
                                });
                            }
                        })
                .setPositiveButton(context.getString(R.string.dialogs__clear_data_and_log_out_2__negative_button),
                        null
                ).show();

    }
}
