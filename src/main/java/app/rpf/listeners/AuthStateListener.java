/*
 * Keeps the application's database operator, stored account info and signed-in flag in step with
 * Firebase sign-in. On sign-in it builds a Firebase operator from the current mode traits, writes
 * account info derived from the user through that operator and caches the same info in the account
 * store. On sign-out it clears the operator and stores an empty account record. The signed-in flag
 * is set last in both cases.
 */
package app.rpf.listeners;

import app.db.firebase.FirebaseDbOperator;
import app.log.Logger;
import app.log.Logs;
import app.mode.manager.ModeTraits;
import app.network.AppUtils;

import com.google.firebase.auth.FirebaseUser;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.google.firebase.auth.FirebaseAuth;

public class AuthStateListener implements FirebaseAuth.AuthStateListener {

    private final RpfApplication application;

    public AuthStateListener(RpfApplication application) {
        this.application = application;
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {

        FirebaseUser user = firebaseAuth.getCurrentUser();

        // A null current user counts as signed out.
        boolean loggedIn = user != null;

        if (loggedIn) {
            if (Logger.isVerboseEnabled()) {Logs.verbose("rpf_application__auth_state_listener", "auth state changed: SIGNED");}

            ModeTraits modeTraits = RpfApplication.modeTraitsOf(application);
            // The db operator must be set before the next lines, which read it back through
            // dbOperatorOf and cast it to FirebaseDbOperator.
            RpfApplication.assignDbOperator(application, new FirebaseDbOperator(modeTraits, false));

            UserAccountInfo accountInfo = AppUtils.createAccountInfo(user);
            ((FirebaseDbOperator) RpfApplication.dbOperatorOf(application)).writeAccountInfo(accountInfo);
            // The object written to the database is the same one cached locally.
            RpfApplication.accountStoreOf(application).setUserAccountInfo(accountInfo);

        } else {
            if (Logger.isVerboseEnabled()) {Logs.verbose("rpf_application__auth_state_listener", "auth state changed: NOT SIGNED");}

            RpfApplication.assignDbOperator(application, null);
            // An empty record, not null, replaces the previous user's info.
            RpfApplication.accountStoreOf(application).setUserAccountInfo(new UserAccountInfo());
        }

        RpfApplication.setSignedIn(application, loggedIn);
    }
}
