/*
 * Routes account store events to the home screen: a set uid or changed account info both post a
 * fresh start check, while a uid change alone is ignored.
 */
package app.ui.listeners;

import app.account.AccountStore;

import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;

public class HomeAccountListener
		implements AccountStore.AccountListener {

	public final HomeActivity activity;

	public HomeAccountListener(
			final HomeActivity activity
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
		HomeActivity.postStartCheck(activity);
	}

	@Override
	public void onAccountInfoChanged(UserAccountInfo userAccountInfo) {
		HomeActivity.postStartCheck(activity);
	}
}
