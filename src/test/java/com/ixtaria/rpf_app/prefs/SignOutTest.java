/*
 * Exercises the sign-out menu item and its confirmation dialog on the mappings screen and on the
 * server-mode screen. The first test ticks the dialog's checkbox before confirming, and that turns
 * the confirmation off for later sign-outs. The second test cancels once, checks that nothing
 * changed, then confirms without ticking. It asserts that the server stopped and that the
 * confirmation stays on. In each test one Phone.step after the menu click is enough for the dialog
 * to be the latest one shown.
 */
package com.ixtaria.rpf_app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.HomeActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.resources2.IdResources;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Test
    public void signOutFromMappingsAsksOnceThenNotAgain() {
        Phone phone = new Phone();
        Activity mappings = phone.startIn("local", 60000);
        assertTrue(mappings instanceof MappingsActivity);
        RpfApplication app = (RpfApplication) mappings.getApplication();

        shadowOf(mappings).clickMenuItem(R.id.menu_action__sign_out);
        phone.step();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking this checkbox before confirming is what turns the sign-out confirmation off, as
        // the last assertion shows.
        confirm.findViewById(IdResources.dialog_generic_checkbox_prompt__checkbox_view__checkbox).performClick();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // FirebaseAuth, the app mode and the top screen change separately, so the test polls for
        // all three together.
        assertTrue(phone.runUntil(() -> phone.top() instanceof HomeActivity && FirebaseAuth.getInstance().getCurrentUser() == null
                && app.getAppMode().equals("none"), 30000));
        assertFalse(app.isSignedIn());
        assertFalse(app.userSettings().isSignOutConfirmationEnabled());
    }

    @Test
    public void signOutFromServerScreenCancelledThenConfirmed() {
        Phone phone = new Phone();
        Activity server = phone.startIn("server", 60000);
        assertTrue(server instanceof ServerModeActivity);
        RpfApplication app = (RpfApplication) server.getApplication();

        shadowOf(server).clickMenuItem(R.id.menu_action__sign_out);
        phone.step();
        // The negative button cancels the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A fixed 500 ms wait gives a cancelled sign-out time to act, if it wrongly would.
        phone.settle(500);
        // The server screen must still be on top, signed in and in server mode.
        assertTrue(phone.top() == server && app.isSignedIn() && app.getAppMode().equals("server"));

        shadowOf(server).clickMenuItem(R.id.menu_action__sign_out);
        phone.step();
        // The latest dialog is the new one, because the cancelled dialog was replaced by the
        // second menu click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof HomeActivity && FirebaseAuth.getInstance().getCurrentUser() == null
                && app.getAppMode().equals("none"), 30000));
        assertFalse(app.isServerRunning());
        // The checkbox was never ticked, so the confirmation stays enabled.
        assertTrue(app.userSettings().isSignOutConfirmationEnabled());
    }
}
