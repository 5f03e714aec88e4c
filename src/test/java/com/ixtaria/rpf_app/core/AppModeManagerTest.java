package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.rpf_app.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app-mode manager (enabled by the config) sets the mode from the network and the sign-in on its own. */
@RunWith(RobolectricTestRunner.class)
public class AppModeManagerTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    @Test
    public void theModeFollowsTheNetworkAndTheSignInWhileNoScreenIsShown() {
        assertTrue(app.configPreferences().getUseAppModeManager());
        phone.startIn("local", 30000);
        phone.screens.peek().pause().stop();
        Phone.mobile(app);
        assertTrue(phone.runUntil(() -> app.getAppMode().equals("remote"), 15000));
        assertEquals("local", app.internalSettings().getAppMode());
        FirebaseAuth.getInstance().signOut();
        assertTrue(phone.runUntil(() -> app.getAppMode().equals("none"), 15000));
    }
}
