/*
 * Tests signing in from the home screen. signIn is the shared path that other tests reuse: launch,
 * accept the terms, press a sign-in button, then await the mode picker. The first test checks the
 * account the app keeps, reads back the copy written to the database, then signs out and checks
 * that the app's state is reset. The email test picks server mode to see the chosen account shown.
 */
package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in from the home screen through the sign-in service, and what the app keeps of it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    @After
    public void defaultAccount() {
        // The account property a test sets is cleared, so later tests sign in with the default
        // account again.
        System.clearProperty("rpf.auth.account");
    }

    /** From the app's start: terms accepted, then the given sign-in button; returns the mode picker. */
    static PickModeActivity signIn(Phone phone, int button) {
        HomeActivity home = StartFlowTest.launchAndAnswerTerms(phone, R.id.activity_terms__accept);
        phone.settle(300);
        home.findViewById(button).performClick();
        return phone.await(PickModeActivity.class, 10000);
    }

    @Test
    public void googleSignInSetsTheAppsStateAndStoresTheAccountUnderTheUsersNode() {
        assertNotNull(signIn(phone, R.id.activity_home__sign_in_with_google_button));
        assertTrue(app.isSignedIn());
        UserAccountInfo account = app.accountStore().userAccountInfo;
        assertEquals("test.user@example.com", account.email);
        // A one-element array lets the anonymous listener hand the snapshot's value to the polling
        // lambda, which can capture only effectively final locals.
        UserAccountInfo[] stored = new UserAccountInfo[1];
        // The account is read back from the database node the app writes it under, keyed by the
        // signed-in uid.
        FirebaseDatabase.getInstance().getReference().child("users/" + account.uid + "/db_1/account")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        stored[0] = snapshot.getValue(UserAccountInfo.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        phone.runUntil(() -> stored[0] != null, 2000);
        assertEquals(account.uid, stored[0].uid);
        assertEquals("test.user@example.com", stored[0].email);
        assertEquals("test.user", stored[0].displayName);

        FirebaseAuth.getInstance().signOut();
        // Sign-out reaches the app asynchronously, so it is awaited before the reset state is
        // checked: the uid becomes an empty string rather than null, and the database operator
        // becomes null.
        phone.runUntil(() -> !app.isSignedIn(), 2000);
        assertFalse(app.isSignedIn());
        assertEquals("", app.accountStore().userAccountInfo.uid);
        assertEquals(null, app.dbOperator());
    }

    @Test
    public void emailSignInShowsTheAccount() {
        // The property selects the account the sign-in yields, and the After method clears it.
        System.setProperty("rpf.auth.account", "jane@example.com");
        PickModeActivity pick = signIn(phone, R.id.activity_home__sign_in_with_email_button);
        // Server mode is picked because its screen shows the signed-in account.
        pick.findViewById(R.id.activity_pick_mode__server_radiobutton).performClick();
        pick.findViewById(R.id.activity_pick_mode__apply).performClick();
        ServerModeActivity server = phone.await(ServerModeActivity.class, 15000);
        assertTrue(Phone.texts(server).contains("jane@example.com"));
    }
}
