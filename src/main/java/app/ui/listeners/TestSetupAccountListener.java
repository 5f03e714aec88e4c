/*
 * Keeps the test setup screen current with account changes: a set uid or new account info
 * refreshes its views, while a uid change alone does nothing.
 */
package app.ui.listeners;

import app.account.AccountStore;

import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

public class TestSetupAccountListener
		implements AccountStore.AccountListener {

	public final TestSetupActivity activity;

	public TestSetupAccountListener(
			final TestSetupActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUidChanged(String newUid) {
		// do nothing
	}

	@Override
	public void onUidSet(String uid) {
		activity.views.refreshViews();
	}

	@Override
	public void onAccountInfoChanged(UserAccountInfo userAccountInfo) {
		activity.views.refreshViews();
	}
}
