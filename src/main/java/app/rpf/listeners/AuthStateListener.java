package app.rpf.listeners;

import app.db.firebase.FirebaseDbOperator;
import app.log.Logger;
import app.log.Logs;
import app.mode.manager.ModeTraits;
import app.network.AppUtils;

import b.d.b.l.p;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.google.firebase.auth.FirebaseAuth;

public class AuthStateListener implements FirebaseAuth.a_2 {

    private final RpfApplication application;

    public AuthStateListener(RpfApplication application) {
        this.application = application;
    }

    @Override
    public void a(FirebaseAuth firebaseAuth) {

        // A null user means signed out.
        p user = firebaseAuth.a();

        boolean loggedIn = user != null;

        if (loggedIn) {
            if (Logger.isVerboseEnabled()) {Logs.verbose("rpf_application__auth_state_listener", "auth state changed: SIGNED");}

            ModeTraits modeTraits = RpfApplication.getModeTraits(application);
            application.getAuthState().onSignedIn();
            // The db operator must be set before the next lines, which read it back through
            // getDbOperator and cast it to FirebaseDbOperator.
            RpfApplication.setDbOperator(application, new FirebaseDbOperator(modeTraits, false));

            UserAccountInfo accountInfo = AppUtils.createAccountInfo(user);
            ((FirebaseDbOperator) RpfApplication.getDbOperator(application)).writeAccountInfo(accountInfo);
            RpfApplication.getAccountManager(application).setAccountInfo(accountInfo);

        } else {
            if (Logger.isVerboseEnabled()) {Logs.verbose("rpf_application__auth_state_listener", "auth state changed: NOT SIGNED");}

            // Signed out leaves an empty UserAccountInfo rather than null.
            RpfApplication.setDbOperator(application, null);
            RpfApplication.getAccountManager(application).setAccountInfo(new UserAccountInfo());
        }

        // The signed-in flag is set last, after the db operator and account info are updated.
        RpfApplication.setSignedIn(application, loggedIn);
    }
}
