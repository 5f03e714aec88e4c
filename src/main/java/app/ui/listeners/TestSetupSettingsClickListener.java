/*
 * On click, changes the app mode to "none" and then records "none" as the mode choice, through the
 * activity held by the views holder.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

public class TestSetupSettingsClickListener
		implements View.OnClickListener {

	public final TestSetupActivity.TestSetupViews holder;

	public TestSetupSettingsClickListener(
			final TestSetupActivity.TestSetupViews holder
	) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.activity.app.changeMode("none");
		holder.activity.app.getValidAppMode().isEmpty();
		holder.activity.app.setModeChoice("none");
	}
}
