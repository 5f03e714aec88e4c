/*
 * Checks that the app-mode manager, built and started by hand with the app's own mode operator and
 * state listener, moves the running mode to remote when the network turns mobile and to none on
 * sign-out, with no screen in the foreground.
 */
package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.rpf_app.Phone;

import app.mode.manager.AppModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app-mode manager sets the mode from the network and the sign-in on its own. The config leaves it off;
 * the test starts it as the app's onCreate does when the config enables it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppModeManagerTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    @Test
    public void theModeFollowsTheNetworkAndTheSignInWhileNoScreenIsShown() {
        assertFalse(app.configPreferences().getUseAppModeManager());
        phone.startIn("local", 30000);
        app.appModeApi = new AppModeManager(app, app.modeOperator);
        app.appModeApi.addStateListener(app.appModeStateListener);
        app.appModeApi.start();
        // The top screen is paused and stopped so that no screen's own reaction to the network
        // change can be what sets the mode.
        phone.screens.peek().pause().stop();
        Phone.mobile(app);
        assertTrue(phone.runUntil(() -> app.getAppMode().equals("remote"), 15000));
        // Only the running mode changes; the stored setting keeps the local mode the start flow
        // saved.
        assertEquals("local", app.internalSettings().getAppMode());
        FirebaseAuth.getInstance().signOut();
        assertTrue(phone.runUntil(() -> app.getAppMode().equals("none"), 15000));
    }
}
