/*
 * Signs the app out when the restart control is clicked, reaching the app through the activity
 * held by the views holder.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

public class TestSetupRestartClickListener
		implements View.OnClickListener {

	public final TestSetupActivity.TestSetupViews holder;

	public TestSetupRestartClickListener(
			final TestSetupActivity.TestSetupViews holder
	) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		holder.activity.app.featureFlags().isStarted();
		// Signs out on click, whatever the service connection state.
		holder.activity.app.signOut();
	}
}
