/*
 * Shares one progress dialog between a worker thread and the UI thread. ShowProgressTask stores
 * the dialog once it is shown, and dismissWhenReady waits for it, then dismisses and clears it on
 * the UI thread.
 */
package app.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.SystemClock;

import app.log.Logger;
import app.log.Logs;

public class ProgressHelper {
    /**
     * volatile so that the polling loop in dismissWhenReady sees the value written on the UI
     * thread.
     */
    public volatile ProgressDialog progressDialog = null;
    public Activity       activity       = null;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public void dismissWhenReady() {
        // Polls every 50 ms and returns only after ShowProgressTask has stored a dialog.
        while (progressDialog == null) {
            SystemClock.sleep(50);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Checked again on the UI thread, since another dismissal may have cleared the
                // field between the loop and this run.
                if (progressDialog == null) {
                    if (Logger.isWarnEnabled()) {
                        Logs.warn("simple_progress_dialog", "PREMIO!");
                    }
                    return;
                }
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }
}
