/*
 * Closes the server mode activity as soon as the NetworkStateWatcher reports any connection
 * change, without looking at what changed; the callback only logs at verbose level and then posts
 * the finish.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.log.Logger;
import app.log.Logs;
import app.network.NetworkStateWatcher;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

/**
 * Listener for network connection state events; finishes the server mode activity on any change.
 */
public class NetworkStateListener implements NetworkStateWatcher.Callback
{
    private static final String CLASS_ID = "server_mode_activity__network_state_watcher_listener";

    @NonNull
    public final ServerModeActivity activity;

    public NetworkStateListener(@NonNull final ServerModeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStateChanged()
    {
        if(Logger.isVerboseEnabled())
        {
            Logs.verbose(CLASS_ID, "network connection state changed");
        }

        // runOnUiThread runs finish at once when already on the main thread and otherwise queues
        // it there, so the watcher may call this callback from any thread.
        activity.runOnUiThread
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    activity.finish();
                }
            }
        );
    }
}
