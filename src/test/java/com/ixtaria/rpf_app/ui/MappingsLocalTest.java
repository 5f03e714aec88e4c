/*
 * Runs the mappings screen in local mode end to end: each test seeds Phone.router with Phone.map,
 * starts the app, acts through list rows, popup menus and dialogs, and waits until the screen and
 * the router's list agree. The helpers build on each other: find locates a visible TextView by its
 * exact text, row climbs from that view to its list row, popup calls the app's own menu listener,
 * dialog answers an alert, and shows and settled poll phone.runUntil. popup, items and dialog act
 * on the latest menu or dialog Robolectric has recorded, so each must run right after the click
 * that opens it. The router's list is read while holding its monitor.
 */
package com.ixtaria.rpf_app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingInputActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;


/** The mappings screen in local mode, against the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MappingsLocalTest {
    /**
     * Each test gets its own harness, because JUnit creates a new instance for every test.
     */
    final Phone phone = new Phone();


    /** Starts the app in local mode and runs until the mappings screen has loaded and shows the texts. */
    MappingsActivity start(String... shown) {
        // startIn returns the top screen, which in local mode must be the mappings screen.
        Activity top = phone.startIn("local", 60000);
        assertTrue(top instanceof MappingsActivity);
        // With no texts, containsAll on an empty list is true, so start waits only for the screen
        // to settle.
        settled(phone, (MappingsActivity) top, () -> Phone.texts(top).containsAll(Arrays.asList(shown)));
        return (MappingsActivity) top;
    }

    /** Pulls the list down by 200dp, as a finger does. */
    static void pull(MappingsActivity a) {
        View layout = a.findViewById(R.id.activity_port_mappings__swiperefreshlayout);
        // The pull distance is in dp, so it is scaled by density; at a density of 3 the finger
        // moves 600 pixels.
        float dp = a.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + 200 * dp, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + 200 * dp, 0));
    }

    /** Runs until the screen shows all the texts. */
    static void shows(Phone phone, Activity a, String... texts) {
        // Waits up to 20 s, and on failure names the missing texts together with everything the
        // screen shows.
        if (!phone.runUntil(() -> Phone.texts(a).containsAll(Arrays.asList(texts)), 20000)) {
            throw new AssertionError(Arrays.asList(texts) + " not in " + Phone.texts(a));
        }
    }

    @Test
    public void listShowsGatewayAndSortedGroups() throws Exception {
        // The arguments are external port, protocol, host, internal port, enabled and description;
        // four mappings in two groups are seeded out of order.
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(554, "UDP", "192.168.1.30", 554, true, "Camera");
        Phone.map(22, "TCP", "192.168.1.20", 22, false, "NAS");
        Phone.map(555, "TCP", "192.168.1.30", 555, true, "Camera");
        MappingsActivity a = start("555", "8080");
        // Camera comes before NAS, and within Camera 555 TCP comes before 554 UDP, so the order is
        // not set by port number alone; each mapping shows four texts under its group header.
        assertEquals(Arrays.asList("RPF - Local", "Router: ", "Stand-in Router",
                "Camera", "555", "TCP", "192.168.1.30", "555", "554", "UDP", "192.168.1.30", "554",
                "NAS", "22", "TCP", "192.168.1.20", "22", "8080", "TCP", "192.168.1.20", "80"), Phone.texts(a).subList(0, 21));

        // the router does not answer discovery for a while
        String port = System.getProperty("rpf.ssdp.port");
        // Binds a free loopback UDP port and points discovery at it so no reply ever comes; the
        // socket stays open inside the try so the port is not taken by anything else.
        try (DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            System.setProperty("rpf.ssdp.port", String.valueOf(closed.getLocalPort()));
            pull(a);
            shows(phone, a, "UPnP is not enabled on the router", "RETRY");
            // no menu opens while an error is shown
            a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
            // A click on the gateway card must open no menu while the error is shown.
            assertNull(ShadowPopupMenu.getLatestPopupMenu());
        } finally {
            // The discovery port is restored before RETRY so the retry can reach the router again.
            System.setProperty("rpf.ssdp.port", port);
        }
        Phone.map(8443, "TCP", "192.168.1.40", 443, true, "Backup");
        // The mapping added while discovery was failing must appear after the retry, along with
        // the ready state, and the RETRY button must go away.
        find(a, "RETRY").performClick();
        shows(phone, a, "Backup", "8443", "Ready");
        assertFalse(Phone.texts(a).contains("RETRY"));

        // A second pull must pick up one more mapping, proving refresh works again after the
        // error.
        Phone.map(8444, "TCP", "192.168.1.40", 444, true, "Backup");
        pull(a);
        shows(phone, a, "8444");
    }

    @Test
    public void addMapping() {
        // The router starts empty, so the screen shows its empty-list text.
        MappingsActivity a = start("No port mappings yet.");
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__add_mapping);
        MappingInputActivity input = phone.await(MappingInputActivity.class, 5000);
        assertEquals("RPF - Add mapping", ((Toolbar) input.findViewById(R.id.toolbar)).getTitle());
        type(input, R.id.activity_mapping_input__external_port_edittext, "8080");
        type(input, R.id.activity_mapping_input__internal_hostname_edittext, "nas");
        // The expected dialog lists Protocol (spinner untouched), Internal host ("nas" rejected),
        // Internal port ("0" rejected) and Description (never filled).
        type(input, R.id.activity_mapping_input__internal_port_edittext, "0");
        input.findViewById(R.id.activity_mapping_input__ok_button).performClick();
        // One step lets the validation dialog appear before it is read.
        phone.step();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("These fields are missing or have invalid values:\n\n- Protocol\n- Internal host\n- Internal port\n- Description\n",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        fill(input, "8080", "192.168.1.20", "80", "NAS");
        // assertSame shows the app returns to the same mappings screen instance instead of
        // building a new one.
        assertSame(a, phone.await(MappingsActivity.class, 5000));
        shows(phone, a, "NAS", "8080", "TCP", "192.168.1.20", "80", "Done");
        assertFalse(Phone.texts(a).contains("No port mappings yet."));
        assertEquals(1, Phone.router.mappings.size());
        assertEquals("NAS", Phone.router.mappings.get(0).description);

        // one that the router refuses
        Phone.router.refusedPort = 2222;
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__add_mapping);
        fill(phone.await(MappingInputActivity.class, 5000), "2222", "192.168.1.20", "22", "SSH");
        shows(phone, a, "Something went wrong");
        assertEquals(1, Phone.router.mappings.size());
    }

    /** Fills the input screen with a TCP mapping and saves it. */
    static void fill(MappingInputActivity input, String externalPort, String host, String internalPort, String description) {
        type(input, R.id.activity_mapping_input__external_port_edittext, externalPort);
        ((Spinner) input.findViewById(R.id.activity_mapping_input__protocol_spinner)).setSelection(1);
        type(input, R.id.activity_mapping_input__internal_hostname_edittext, host);
        type(input, R.id.activity_mapping_input__internal_port_edittext, internalPort);
        type(input, R.id.activity_mapping_input__description_edittext, description);
        input.findViewById(R.id.activity_mapping_input__ok_button).performClick();
    }

    @Test
    public void editMapping() {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(2222, "TCP", "192.168.1.20", 22, false, "NAS");
        MappingsActivity a = start("8080", "2222");
        MappingInputActivity input = edit(phone, a, "8080");
        assertEquals("RPF - Edit mapping", ((Toolbar) input.findViewById(R.id.toolbar)).getTitle());
        assertEquals("192.168.1.20", ((EditText) input.findViewById(R.id.activity_mapping_input__internal_hostname_edittext)).getText().toString());
        View save = input.findViewById(R.id.activity_mapping_input__ok_button);
        // Save stays disabled until a field differs from the loaded mapping.
        assertFalse(save.isEnabled());
        type(input, R.id.activity_mapping_input__external_port_edittext, "8081");
        assertTrue(save.isEnabled());
        // the user leaves the screen briefly, then turns the phone: the screen keeps what was typed and stays in edit mode
        phone.screens.peek().pause().stop().restart().resume();
        assertEquals("8081", ((EditText) input.findViewById(R.id.activity_mapping_input__external_port_edittext)).getText().toString());
        input = (MappingInputActivity) phone.screens.peek().recreate().get();
        assertEquals("RPF - Edit mapping", ((Toolbar) input.findViewById(R.id.toolbar)).getTitle());
        assertEquals("8081", ((EditText) input.findViewById(R.id.activity_mapping_input__external_port_edittext)).getText().toString());
        assertTrue(input.findViewById(R.id.activity_mapping_input__ok_button).isEnabled());
        input.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save your changes before leaving?", shadowOf(dialog).getMessage().toString());
        // Declining to save discards the edit; the 500 ms settle gives a stray write time to show
        // up before the router is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(a, phone.await(MappingsActivity.class, 5000));
        phone.settle(500);
        assertEquals(8080, Phone.router.mappings.get(0).externalPort);

        input = edit(phone, a, "8080");
        type(input, R.id.activity_mapping_input__external_port_edittext, "8081");
        input.onBackPressed();
        // Accepting the save prompt on back stores the edit, so the list shows 8081 and no longer
        // 8080.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSame(a, phone.await(MappingsActivity.class, 5000));
        settled(phone, a, () -> Phone.texts(a).contains("8081") && !Phone.texts(a).contains("8080"));

        input = edit(phone, a, "2222");
        type(input, R.id.activity_mapping_input__external_port_edittext, "2223");
        // 2222 was disabled, and after the edit to 2223 it stays disabled, so it is not on the
        // router, which holds only the 8081 mapping.
        input.findViewById(R.id.activity_mapping_input__ok_button).performClick();
        assertSame(a, phone.await(MappingsActivity.class, 5000));
        settled(phone, a, () -> Phone.texts(a).contains("2223") && !enabled(a, "2223"));
        synchronized (Phone.router.mappings) {
            assertEquals(1, Phone.router.mappings.size());
            assertEquals(8081, Phone.router.mappings.get(0).externalPort);
        }
    }

    @Test
    public void deleteMappingAndGroup() {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        Phone.map(554, "UDP", "192.168.1.30", 554, true, "Camera");
        MappingsActivity a = start("8080", "2222", "554");
        row(a, "554").performClick();
        popup(R.id.menu_action__mapping__delete);
        // the software-created-mappings warning, not to be shown again
        dialog(phone, "Mappings created by other software may stop working when renamed or deleted.", true, DialogInterface.BUTTON_POSITIVE);
        dialog(phone, "Delete 1 mapping(s)?", false, DialogInterface.BUTTON_POSITIVE);
        phone.runUntil(() -> !Phone.texts(a).contains("Camera"), 10000);
        shows(phone, a, "NAS", "8080", "2222", "Done");

        row(a, "NAS").performClick();
        popup(R.id.menu_action__delete_all);
        // no warning now; the confirmation, not to be asked again
        dialog(phone, "Delete 2 mapping(s)?", true, DialogInterface.BUTTON_POSITIVE);
        shows(phone, a, "No port mappings yet.");
        assertTrue(Phone.router.mappings.isEmpty());
        assertFalse(((RpfApplication) a.getApplication()).userSettings().isDeleteMappingsConfirmationEnabled());
    }

    @Test
    public void enableAndDisable() {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        Phone.map(554, "UDP", "192.168.1.30", 554, true, "Camera");
        MappingsActivity a = start("8080", "2222", "554");
        row(a, "8080").performClick();
        // A mapping that is already enabled has no enable item at all, not merely a disabled one.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_action__mapping__enable));
        popup(R.id.menu_action__mapping__disable);
        // A disabled mapping is removed from the router but keeps its row, drawn without the
        // enabled marker; 2222 in the same group must stay enabled.
        settled(phone, a, () -> !onRouter(8080) && !enabled(a, "8080") && enabled(a, "2222"));
        row(a, "8080").performClick();
        popup(R.id.menu_action__mapping__enable);
        settled(phone, a, () -> onRouter(8080) && enabled(a, "8080"));

        row(a, "NAS").performClick();
        popup(R.id.menu_action__disable_all);
        settled(phone, a, () -> !onRouter(8080) && !onRouter(2222) && !enabled(a, "8080") && !enabled(a, "2222") && enabled(a, "554"));
        row(a, "NAS").performClick();
        popup(R.id.menu_action__enable_all);
        settled(phone, a, () -> onRouter(8080) && onRouter(2222) && enabled(a, "8080") && enabled(a, "2222"));

        // The gateway card's menu acts on every group, so disabling all empties the router and
        // enabling all puts back all three.
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__disable_all);
        settled(phone, a, () -> Phone.router.mappings.isEmpty() && !enabled(a, "8080") && !enabled(a, "2222") && !enabled(a, "554"));
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__enable_all);
        settled(phone, a, () -> Phone.router.mappings.size() == 3 && enabled(a, "8080") && enabled(a, "2222") && enabled(a, "554"));
    }

    @Test
    public void renameGroup() {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        MappingsActivity a = start("8080", "2222");
        row(a, "NAS").performClick();
        popup(R.id.menu_action__rename);
        // The warning is answered without ticking, and the rename prompt opens only after it.
        dialog(phone, "Mappings created by other software may stop working when renamed or deleted.", false, DialogInterface.BUTTON_POSITIVE);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = prompt.findViewById(R.id.dialog_generic_simple_input__addon_views__edittext);
        assertEquals("NAS", name.getText().toString());
        Button apply = prompt.getButton(DialogInterface.BUTTON_POSITIVE);
        // Apply stays disabled while the name is unchanged or empty.
        assertFalse(apply.isEnabled());
        name.setText("");
        assertFalse(apply.isEnabled());
        name.setText("Storage");
        assertTrue(apply.isEnabled());
        apply.performClick();
        settled(phone, a, () -> Phone.texts(a).contains("Storage") && !Phone.texts(a).contains("NAS"));
        synchronized (Phone.router.mappings) {
            assertTrue(Phone.router.mappings.stream().allMatch(m -> m.description.equals("Storage")));
        }
    }

    @Test
    public void menusAndExternalIp() {
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        Phone.map(2222, "TCP", "192.168.1.20", 22, false, "NAS");
        MappingsActivity a = start("8080", "2222");
        row(a, "8080").performClick();
        // items lists only enabled entries, so the single-mapping menu shows Disable or Enable
        // depending on the mapping's state.
        assertEquals(Arrays.asList("Edit", "Disable", "Delete"), items());
        row(a, "2222").performClick();
        assertEquals(Arrays.asList("Edit", "Enable", "Delete"), items());
        row(a, "NAS").performClick();
        assertEquals(Arrays.asList("Add mapping", "Rename", "Enable all", "Disable all", "Delete all"), items());
        popup(R.id.menu_action__add_mapping);
        MappingInputActivity input = phone.await(MappingInputActivity.class, 5000);
        // Adding from a group's menu fills in the group name as the description.
        assertEquals("NAS", ((EditText) input.findViewById(R.id.activity_mapping_input__description_edittext)).getText().toString());
        input.onBackPressed();
        assertSame(a, phone.await(MappingsActivity.class, 5000));

        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        // Loading the IP is offered until the IP has been loaded, then the item is disabled.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_action__load_ip_address).isEnabled());
        popup(R.id.menu_action__load_ip_address);
        shows(phone, a, "External IP: 203.0.113.10");
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_action__load_ip_address).isEnabled());
        // Loading the IP leaves the router's mappings untouched.
        assertEquals(2, Phone.router.mappings.size());
    }

    @Test
    public void debugItemsOfTheOptionsMenu() {
        MappingsActivity a = start();
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__show_active);
        AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Firebase Remote config", shadowOf(config).getTitle().toString());
        // The shown active config must contain the key "app_versions__json".
        assertTrue(shadowOf(config).getMessage().toString().contains("\"app_versions__json\""));
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__fetch);
        assertTrue(phone.runUntil(() -> "Fetch succeeded".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__fetch_and_activate);
        assertTrue(phone.runUntil(() -> "Fetch and activate succeeded".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != config);
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__activate);
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__reset);
        shadowOf(a).clickMenuItem(R.id.menu_action__remote_config__show_active);
        // After reset, the active config is shown as an empty JSON object.
        assertEquals("{}", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the screen closes on a network change and the app opens it again for the mode that fits
        shadowOf(a).clickMenuItem(R.id.menu_action__mock_network_state__wifi);
        // A mock network change closes the screen, and the app opens a new mappings screen
        // instance, which is why it must differ from a.
        assertTrue(phone.runUntil(() -> phone.top() instanceof MappingsActivity && phone.top() != a, 10000));
        MappingsActivity again = (MappingsActivity) phone.top();
        shows(phone, again, "RPF - Local", "mock network: Connected, Wifi");
    }

    @Test
    public void mobileDataWarning() {
        MappingsActivity a = start();
        // Switching to mobile data makes the app open a new screen in remote mode and show the
        // warning; ticking it turns the warning setting off.
        Phone.mobile(a);
        assertTrue(phone.runUntil(() -> phone.top() instanceof MappingsActivity && phone.top() != a, 10000));
        MappingsActivity remote = (MappingsActivity) phone.top();
        shows(phone, remote, "RPF - Remote");
        System.out.println("TOP " + Phone.texts(remote));
        dialog(phone, "On mobile data the app runs in remote mode.", true, DialogInterface.BUTTON_POSITIVE);
        assertFalse(((RpfApplication) a.getApplication()).userSettings().isMobileDataRemoteModeWarningEnabled());
    }

    /** The titles of the enabled items of the popup menu on screen. */
    static List<String> items() {
        // Titles are collected in menu order; items that are present but disabled are skipped.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isEnabled()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /**
     * Matches on the external port whatever the protocol, while holding the list's monitor.
     */
    static boolean onRouter(int port) {
        synchronized (Phone.router.mappings) {
            return Phone.router.mappings.stream().anyMatch(m -> m.externalPort == port);
        }
    }

    static boolean enabled(Activity a, String port) {
        // isShown is true only when the marker and all of its ancestors are visible, so a hidden
        // marker reads as a disabled mapping.
        return row(a, port).findViewById(R.id.item_port_mapping__enabled).isShown();
    }

    /** Runs until the condition holds and the screen is done (a success snackbar, no refresh running). */
    static void settled(Phone phone, MappingsActivity a, BooleanSupplier condition) {
        // Besides the condition, waits for the blocking snackbar to go and the refresh spinner to
        // stop, so the next action does not land on a busy screen; gives up after 20 s.
        if (!phone.runUntil(() -> condition.getAsBoolean() && !a.isBlockingSnackbarShown() && !a.views.refreshLayout.isRefreshing(), 20000)) {
            throw new AssertionError("not reached: " + Phone.texts(a));
        }
    }

    /** Answers the dialog on screen, which must show the message, ticking its checkbox first if asked. */
    static void dialog(Phone phone, String message, boolean tick, int button) {
        // The first step lets the dialog opened by the preceding click be shown; the step after
        // the button click lets its effects run.
        phone.step();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        if (tick) {
            dialog.findViewById(R.id.dialog_generic_checkbox_prompt__checkbox_view__checkbox).performClick();
        }
        dialog.getButton(button).performClick();
        phone.step();
    }

    /**
     * Opens the row's menu and picks Edit, returning the input screen once it is on top.
     */
    static MappingInputActivity edit(Phone phone, MappingsActivity a, String port) {
        row(a, port).performClick();
        popup(R.id.menu_action__mapping__edit);
        return phone.await(MappingInputActivity.class, 5000);
    }

    /** The list row (mapping or group header) that shows the text. */
    static View row(Activity a, String text) {
        View v = find(a, text);
        // Climbs parents until it reaches a mapping row or a group header; the text must sit
        // inside such a row.
        while (v.getId() != R.id.item_port_mapping__mapping_layout && v.getId() != R.id.item_port_mapping__description_layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks an item of the popup menu on screen, through the listener that the app gave it. */
    static void popup(int id) {
        // The item's click listener is called directly instead of tapping the menu; findItem
        // yields null when the menu has no item with that id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    /** The visible view that shows the text. */
    static View find(Activity a, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText also matches parts of texts, so the loop below keeps only a visible
        // view whose whole text is equal; the cast through List<?> only satisfies the ArrayList
        // parameter.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Returns the first visible exact match, so an equal text higher on the screen wins,
            // for example a port number that also appears as an internal port.
            if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("not shown: " + text + " in " + Phone.texts(a));
    }
}
