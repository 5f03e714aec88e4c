/*
 * Handles the outcome of the server mode activity's plug-device warning prompt: the checkbox state
 * is saved in user settings, and either button clears the activity's warningShown flag.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.dialog.PromptListener;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

/**
 * Implementation of callback for {@link PromptListener}, used to update state of server mode activity warning prompt.
 */
public class ServerModeCallback implements PromptListener.PromptCallbacks
{
    @NonNull
    public final ServerModeActivity activity;

    public ServerModeCallback(@NonNull final ServerModeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChecked(final boolean doNotShowAgainState)
    {
        // The setting is stored inverted: ticking "do not show again" (true) saves false for the
        // warning setting.
        activity.app.userSettings().setPlugDeviceWarning(!doNotShowAgainState);
    }

    @Override
    public void onPositive()
    {
        activity.warningShown = false;
    }

    @Override
    public void onNegative()
    {
        activity.warningShown = false;
    }
}
