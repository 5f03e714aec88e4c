/*
 * Tests the mode picker, reached through sign-in or through the mappings screen's menu. Which
 * radios are enabled follows the network: all three on the phone's default network, and only
 * remote on mobile data, where signing in skips the picker and runs remote mode at once. Apply
 * writes the chosen mode to both the stored settings and the running app and opens that mode's
 * screen. Cancel returns to the mappings screen and keeps the running mode, and back with no mode
 * chosen closes the app.
 */
package com.ixtaria.rpf_app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking the app mode: the radios the network allows, apply, cancel and back, and the mode's screen. */
@RunWith(RobolectricTestRunner.class)
public class PickModeTest {
    final RpfApplication app = (RpfApplication) Phone.app();
    final Phone phone = new Phone();

    static boolean enabled(Activity screen, int id) {
        return screen.findViewById(id).isEnabled();
    }

    @Test
    public void onWifiEveryModeCanBePickedAndLocalOpensTheRoutersMappings() {
        PickModeActivity pick = SignInTest.signIn(phone, R.id.activity_home__sign_in_with_google_button);
        assertTrue(enabled(pick, R.id.activity_pick_mode__local_radiobutton));
        assertTrue(enabled(pick, R.id.activity_pick_mode__remote_radiobutton));
        assertTrue(enabled(pick, R.id.activity_pick_mode__server_radiobutton));
        // Apply stays disabled until a radio is picked that differs from the running mode. Here no
        // mode runs and no radio is picked yet.
        assertFalse(enabled(pick, R.id.activity_pick_mode__apply));
        pick.findViewById(R.id.activity_pick_mode__local_radiobutton).performClick();
        // Picking a radio shows that mode's explanation. The text is looked up from the app's
        // strings, so the check does not hard-code the wording.
        assertTrue(Phone.texts(pick).contains(pick.getString(R.string.activity_pick_mode__mode_explanation__local)));
        pick.findViewById(R.id.activity_pick_mode__apply).performClick();
        assertNotNull(phone.await(MappingsActivity.class, 15000));
        assertEquals("local", app.internalSettings().getAppMode());
        assertEquals("local", app.getAppMode());
    }

    @Test
    public void mobileDataRunsRemoteModeAndOnlyRemoteCanBePicked() {
        // Mobile data is set before launch, so the sign-in goes straight to the mappings screen in
        // remote mode without showing the picker.
        Phone.mobile(app);
        HomeActivity home = StartFlowTest.launchAndAnswerTerms(phone, R.id.activity_terms__accept);
        phone.settle(300);
        home.findViewById(R.id.activity_home__sign_in_with_google_button).performClick();
        MappingsActivity mappings = phone.await(MappingsActivity.class, 15000);
        assertEquals("remote", app.getAppMode());
        shadowOf(mappings).clickMenuItem(R.id.menu_action__set_app_mode);
        PickModeActivity pick = phone.await(PickModeActivity.class, 5000);
        assertFalse(enabled(pick, R.id.activity_pick_mode__local_radiobutton));
        assertFalse(enabled(pick, R.id.activity_pick_mode__server_radiobutton));
        assertTrue(enabled(pick, R.id.activity_pick_mode__remote_radiobutton));
    }

    @Test
    public void cancelKeepsTheRunningMode() {
        Activity mappings = phone.startIn("local", 30000);
        shadowOf(mappings).clickMenuItem(R.id.menu_action__set_app_mode);
        PickModeActivity pick = phone.await(PickModeActivity.class, 5000);
        // The picker opens with the running mode already checked, so apply stays disabled until
        // another radio is chosen.
        assertTrue(((android.widget.RadioButton) pick.findViewById(R.id.activity_pick_mode__local_radiobutton)).isChecked());
        assertFalse(enabled(pick, R.id.activity_pick_mode__apply));
        pick.findViewById(R.id.activity_pick_mode__server_radiobutton).performClick();
        assertTrue(enabled(pick, R.id.activity_pick_mode__apply));
        // Cancel throws away the server choice made just before.
        pick.findViewById(R.id.activity_pick_mode__cancel).performClick();
        assertNotNull(phone.await(MappingsActivity.class, 15000));
        assertEquals("local", app.internalSettings().getAppMode());
        assertEquals("local", app.getAppMode());
    }

    @Test
    public void backWithNoModeChosenClosesTheApp() {
        PickModeActivity pick = SignInTest.signIn(phone, R.id.activity_home__sign_in_with_google_button);
        pick.onBackPressed();
        // top() being null means no activity is left, so the app has closed; the stored mode stays
        // none.
        assertTrue(phone.runUntil(() -> phone.top() == null, 2000));
        assertEquals("none", app.internalSettings().getAppMode());
    }
}
