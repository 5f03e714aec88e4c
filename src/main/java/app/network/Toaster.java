package app.network;

import android.app.Activity;
import android.widget.Toast;

import app.log.Logger;
import app.log.Logs;

public class Toaster {

    /**
     * Shows a toast with given message.
     *
     * @param message to show in toast
     * @param duration Toast#LENGTH_LONG or Toast#LENGTH_SHORT
     */
    public static void showToast(final Activity activity, final String message, final int duration) {
        if (Logger.isVerboseEnabled())
            Logs.verbose("toaster", message);

        // show toast in UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and queues it
                // otherwise, so showToast may be called from any thread.
                Toast.makeText(activity.getApplicationContext(), message, duration).show();
            }
        });
    }
}
