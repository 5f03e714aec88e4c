/*
 * Checks the test-setup screen, which shows the app's sign-in and mode state and offers buttons to
 * shut down the mode, sign out, clear the mode choice and launch the app. The shown helper reads
 * the screen's nine text fields in a fixed order. The assertions compare its slices: indexes 0–2
 * are sign-in, 3–4 are mode and choice, and 5–8 are the mock and target fields. Each button click
 * is followed by polling, because the screen refreshes only as the Phone loop runs. The launch
 * button is checked by which activity appears: home when signed out, pick-mode when no mode choice
 * is stored.
 */
package com.ixtaria.rpf_app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;
import com.ixtaria.rpf_app.ui.activities.TestSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestSetupTest {
    @Test
    public void showsTheStateAndShutsDownSignsOutAndLaunches() {
        Phone phone = new Phone();
        RpfApplication app = (RpfApplication) phone.startIn("local", 60000).getApplication();
        TestSetupActivity setup = phone.launch(TestSetupActivity.class);
        TestSetupActivity.TestSetupViews views = setup.views;
        // These settings change after the screen is created; the step lets it redraw, so the
        // mock-servers field reads "2".
        app.internalSettings().setMockIgdUpnpEnabled(true);
        app.internalSettings().setMockServersCount(2);
        phone.step();
        // The expected list follows the order set in shown: signed in, e-mail, uid, mode, choice,
        // mock IGD, mock servers, remote clients, then an empty target server.
        assertEquals(Arrays.asList("true", "test.user@example.com", app.accountStore().userAccountInfo.uid, "local", "local",
                "Ready", "2", "0", ""), shown(views));

        views.shutdownAppModeButton.performClick();
        // subList(3, 5) covers the app mode and the mode choice; shutting down sets both to
        // "none".
        assertTrue(phone.runUntil(() -> shown(views).subList(3, 5).equals(Arrays.asList("none", "none")), 20000));
        assertEquals("none", app.getAppMode());

        views.signOutButton.performClick();
        // subList(0, 3) covers the signed-in flag, e-mail and uid, which sign-out clears.
        assertTrue(phone.runUntil(() -> shown(views).subList(0, 3).equals(Arrays.asList("false", "", "")), 20000));
        // The screen disables sign-out once nobody is signed in.
        assertFalse(views.signOutButton.isEnabled());

        views.launchAppButton.performClick();
        HomeActivity home = phone.await(HomeActivity.class, 10000);
        assertTrue(phone.runUntil(() -> Phone.texts(home).contains("Sign in with Google"), 10000));
    }

    @Test
    public void clearingTheModeChoiceMakesTheLaunchedAppAskForIt() {
        Phone phone = new Phone();
        RpfApplication app = (RpfApplication) phone.startIn("local", 60000).getApplication();
        TestSetupActivity setup = phone.launch(TestSetupActivity.class);

        // Only the stored choice is cleared, which the second condition checks in InternalSettings
        // as well as on screen.
        setup.views.clearAppModeChoiceButton.performClick();
        assertTrue(phone.runUntil(() -> setup.views.appModeChoiceText.getText().toString().equals("none")
                && app.internalSettings().getAppMode().equals("none"), 20000));

        setup.views.launchAppButton.performClick();
        // With no stored choice, launching goes to the mode picker instead of a mode screen.
        assertTrue(phone.await(PickModeActivity.class, 20000) != null);
    }

    /** Signed in, e-mail, uid, app mode, choice, mock IGD, mock servers, mock remote clients, target server. */
    private static List<String> shown(TestSetupActivity.TestSetupViews views) {
        // The order of this array is the contract for every index and slice the tests assert.
        TextView[] fields = {views.signedInStateText, views.accountText, views.uidText, views.appModeText, views.appModeChoiceText,
                views.mockIgdUpnpText, views.mockServersCountText, views.mockRemoteClientsCountText, views.remoteServerTargetServerIdText};
        return Arrays.stream(fields).map(field -> field.getText().toString()).collect(java.util.stream.Collectors.toList());
    }
}
