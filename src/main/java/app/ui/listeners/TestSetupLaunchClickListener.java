/*
 * Click handler for the test-setup launch button. It logs the click at debug level with no level
 * check, then calls TestSetupActivity.launchHome with the owner's activity.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

import app.log.Logger;

public class TestSetupLaunchClickListener implements View.OnClickListener {
	public final TestSetupActivity.TestSetupViews owner;
	public TestSetupLaunchClickListener(TestSetupActivity.TestSetupViews owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		Logger.debug("test_setup_activity__ui_objects", "clicked launch-app button");
		TestSetupActivity.launchHome(owner.activity);
	}
}
