package app.ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

/**
 * Listener for clicks on the enable switch of the server mode activity; refreshes the displayed state.
 */
public class ServerModeClickListener implements View.OnClickListener
{
    /**
     * The holder gives access to both the switch and the activity that owns it.
     */
    @NonNull
    public final ServerModeActivity.ServerModeViews holder;

    public ServerModeClickListener(@NonNull final ServerModeActivity.ServerModeViews holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v)
    {
        holder.enableSwitch.isChecked();

        // The display is refreshed through the holder's activity after every click, whatever the
        // switch state.
        holder.activity.views.updateDisplay();
    }
}
