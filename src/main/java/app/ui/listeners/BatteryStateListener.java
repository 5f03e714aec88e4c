/*
 * Forwards each battery state change from a BatteryStateWatcher to the server mode activity,
 * logging the state at debug level first; the activity reference is set once at construction and
 * never replaced.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.log.Logger;
import app.log.Logs;
import app.network.BatteryStateWatcher;
import app.text.MessageBuilder;
import com.ixtaria.apptoolslib.core.pojos.BatteryState;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

/**
 * Listener for battery state events.
 */
public class BatteryStateListener implements BatteryStateWatcher.BatteryStateListener
{
    @NonNull
    public final ServerModeActivity activity;

    public BatteryStateListener(@NonNull final ServerModeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBatteryStateChanged(@NonNull final BatteryState state)
    {
        // The guard avoids building the message string when debug logging is off.
        if(Logger.isDebugEnabled())
        {
            Logs.debug("server_mode_activity", MessageBuilder.start("battery state changed: ").append(state.toString()).toString());
        }

        // The handler is static, so the held activity is passed in explicitly.
        ServerModeActivity.onBatteryStateChange(activity, state);
    }
}
