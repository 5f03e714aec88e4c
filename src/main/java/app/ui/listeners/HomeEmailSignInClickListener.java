/*
 * Starts email sign-in from the home screen after flagging terms as pending.
 */
package app.ui.listeners;

import android.view.View;

import com.ixtaria.rpf_app.ui.activities.HomeActivity;

public class HomeEmailSignInClickListener
		implements View.OnClickListener {

	public final HomeActivity activity;

	public HomeEmailSignInClickListener(
			final HomeActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Set before updateViewsOnUi so the refreshed views already see the pending state.
		activity.termsPending = true;
		activity.updateViewsOnUi();
		HomeActivity.startSignIn(
				activity,
				HomeActivity.SignInMethod.Email
		);
	}
}
