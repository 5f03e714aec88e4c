/*
 * Keeps the mappings screen's mobile-data warning choice: when the prompt reports its checkbox,
 * the state is written, inverted, into the user settings of the screen's app, and the two buttons
 * change nothing.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.dialog.PromptListener;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

/**
 * Implementation of callback for {@link PromptListener}, used to store the do-not-show-again state of the mappings
 * activity prompt.
 */
public class MobileDataWarningCallbacks implements PromptListener.PromptCallbacks
{
    /**
     * Held only to reach the app's user settings when the checkbox reports.
     */
    @NonNull
    public final MappingsActivity activity;

    public MobileDataWarningCallbacks(@NonNull final MappingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChecked(final boolean doNotShowAgainState)
    {
        // The preference holds the inverse: checking "do not show again" stores false for showing
        // the prompt.
        activity.app.userSettings().setMobileDataRemoteModeWarning(!doNotShowAgainState);
    }

    /**
     * The buttons need no action; only the checkbox state is persisted.
     */
    @Override
    public void onPositive()
    {
        // Empty.
    }

    @Override
    public void onNegative()
    {
        // Empty.
    }
}
