package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

public class TestSetupResetClickListener
		implements View.OnClickListener {

	public final TestSetupActivity.TestSetupViews holder;

	public TestSetupResetClickListener(
			final TestSetupActivity.TestSetupViews holder
	) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// Order: app state is reset first, then "none" is written as the app-mode choice.
		holder.activity.app.changeMode("none");
		holder.activity.app.internalSettings().getAppMode().isEmpty();
		holder.activity.app.internalSettings().setAppMode("none");
	}

}
