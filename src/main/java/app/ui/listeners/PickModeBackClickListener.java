/*
 * Click handler that acts as the back control for the mode picker, calling onBackPressed on the
 * activity reached through its ModeViews owner.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

public class PickModeBackClickListener implements View.OnClickListener {
	public final PickModeActivity.ModeViews owner;
	public PickModeBackClickListener(PickModeActivity.ModeViews owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.activity.onBackPressed();
	}
}
