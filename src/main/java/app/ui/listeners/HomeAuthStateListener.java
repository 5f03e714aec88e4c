/*
 * Reacts to Firebase sign-in changes by refreshing the home screen's views on its UI thread,
 * logging whether a session exists.
 */
package app.ui.listeners;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.google.firebase.auth.FirebaseAuth;

public class HomeAuthStateListener
		implements FirebaseAuth.AuthStateListener {

	public final HomeActivity activity;

	public HomeAuthStateListener(
			final HomeActivity activity
	) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAuthStateChanged(final FirebaseAuth firebaseAuth) {
		// Session and network are read inside the posted task, so they reflect the state when it
		// runs on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final boolean hasSession =
						firebaseAuth.getCurrentUser() != null;
				final boolean hasConnection =
						HomeActivity.hasNetworkFor(activity);
				// The no-session case is logged only when the network is up; views are refreshed
				// in every case.
				if (hasSession) {
					if (Logger.isVerboseEnabled()) {
						Logs.verbose(
								"home_activity__auth_state_listener",
								"auth state changed: has session"
						);
					}
				} else if (hasConnection && Logger.isDebugEnabled()) {
					Logs.debug(
							"home_activity__auth_state_listener",
							"auth state changed: no session"
					);
				}
				activity.updateViewsOnUi();
			}
		});
	}
}
