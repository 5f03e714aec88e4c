/*
 * Click handler that applies the chosen mode by passing the activity of its ModeViews owner to
 * PickModeActivity.applyMode.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

public class PickModeClickListener implements View.OnClickListener {
	public final PickModeActivity.ModeViews owner;
	public PickModeClickListener(PickModeActivity.ModeViews owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		PickModeActivity.applyMode(owner.activity);
	}
}
