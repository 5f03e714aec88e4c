/*
 * Robolectric tests that drive the port-mappings screen in remote mode, with servers of the app
 * started in-process on the same backend and account. Each test opens the screen through start(),
 * brings servers up through server() and checks views with helpers statically imported from
 * MappingsLocalTest. Every server made by server() is kept in servers, and stopServers releases
 * them after each test, pass or fail. Timed views are cleared by moving the main looper's clock
 * with later() before the next check.
 */
package com.ixtaria.rpf_app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixtaria.rpf_app.ui.MappingsLocalTest.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingInputActivity;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.firebase.FirebaseDbOperator;
import app.remote.client.RpfServerImpl;

/** The mappings screen in remote mode; the phone at home is played by the app's own server on the same backend and user. */
@RunWith(RobolectricTestRunner.class)
public class MappingsRemoteTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh Phone.
     */
    final Phone phone = new Phone();
    /**
     * Filled only by server(); a server started any other way is not released by stopServers.
     */
    final List<RpfServerImpl> servers = new ArrayList<>();

    /** Starts server mode on another phone of the same user, on the same router. */
    RpfServerImpl server(String id, String name) {
        // The server reuses the phone app's own settings, device registry, gateway client and
        // preferences, so it works on the same gateway client and configuration as the screen
        // under test.
        RpfApplication app = (RpfApplication) Phone.app();
        RpfServerImpl server = new RpfServerImpl(app, app.internalSettings(), new FirebaseDbOperator(app.modeTraits(), false), id, name, app.deviceRegistry(),
                app.upnpGatewayClient(), app.batteryStateWatcher(), app.networkConnectionOperator(), app.configPreferences());
        server.start();
        servers.add(server);
        return server;
    }

    /**
     * Runs after every test, also a failing one, so servers from one test don't keep answering in
     * the next.
     */
    @After
    public void stopServers() {
        for (RpfServerImpl server : servers) {
            server.release();
        }
    }

    /**
     * The assertion turns a wrong top screen into a test failure before the cast can throw.
     */
    MappingsActivity start() {
        Activity top = phone.startIn("remote", 60000);
        assertTrue(top instanceof MappingsActivity);
        return (MappingsActivity) top;
    }

    /** Lets the phone's clock run on, so timed views (the success snackbar) go. */
    void later(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then;
        // later(2000) passes a short snackbar's 1500 ms timeout but not a long one's 2750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void listOfTheServersRouter() {
        // Mapped before the screen opens, so the first server already reports it.
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        MappingsActivity a = start();
        shows(phone, a, "RPF - Remote", "test.user@example.com", "No server is available. Start server mode on a device at home.");
        // the only server is taken
        server("home-phone", "Home Phone");
        shows(phone, a, "Home Phone", "Battery: 80%", "Stand-in Router", "NAS", "8080", "Ready");
        assertFalse(Phone.texts(a).contains("No server is available. Start server mode on a device at home."));

        // Added after the list is shown, so it appears only once later() and pull(a) have run.
        Phone.map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        later(2000);
        pull(a);
        shows(phone, a, "2222", "Ready");
    }

    @Test
    public void aServerThatDoesNotAnswerGetsARetry() {
        // commit() writes synchronously, so the 6-second timeout is stored before the screen
        // opens.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit()
                .putLong(Phone.app().getString(R.string.prefkey___config___remote_client_request_timeout_seconds), 6).commit();
        Phone.map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        MappingsActivity a = start();
        RpfServerImpl home = server("home-phone", "Home Phone");
        shows(phone, a, "Home Phone", "8080", "Ready");
        // the phone at home stops answering for a while
        home.messagingServer.stop();
        // The pull now fails against the stopped messaging server, and the screen offers a retry.
        later(2000);
        pull(a);
        shows(phone, a, "Server not reachable", "RETRY");
        // Restarted and given a new mapping before RETRY, so seeing 2222 proves the retry fetched
        // fresh data.
        home.messagingServer.start();
        Phone.map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        find(a, "RETRY").performClick();
        shows(phone, a, "2222", "Ready");
        assertFalse(Phone.texts(a).contains("RETRY"));
    }

    @Test
    public void switchServerFromTheServerMenu() {
        MappingsActivity a = start();
        server("home-phone", "Home Phone");
        shows(phone, a, "Home Phone", "Stand-in Router");
        server("office-phone", "Office Phone");
        // With a second server up, Home Phone stays picked and Office Phone is only counted as
        // another server.
        shows(phone, a, "1 other server available");
        // back from the picker keeps the server
        assertTrue(a.findViewById(R.id.activity_port_mappings___server_context_menu_button).isShown());
        a.findViewById(R.id.activity_port_mappings___server_context_menu_button).performClick();
        popup(R.id.menu_action__pick_server);
        phone.await(PickServerActivity.class, 5000).onBackPressed();
        // Backing out of the picker must return to the same activity instance, not a new one.
        assertSame(a, phone.await(MappingsActivity.class, 5000));
        shows(phone, a, "Home Phone", "Stand-in Router");

        a.findViewById(R.id.activity_port_mappings___server_context_menu_button).performClick();
        popup(R.id.menu_action__pick_server);
        PickServerActivity pick = phone.await(PickServerActivity.class, 5000);
        shows(phone, pick, "Home Phone", "Office Phone");
        ListView list = pick.findViewById(R.id.activity_pick_server___list_view);
        // The row is found by its text and clicked by list position, since performItemClick takes
        // a position.
        int position = list.getPositionForView(find(pick, "Office Phone"));
        shadowOf(list).performItemClick(position);
        // the screen closes with the pick and the app opens it again on the picked server
        assertTrue(phone.runUntil(() -> phone.top() instanceof MappingsActivity && phone.top() != a, 10000));
        MappingsActivity office = (MappingsActivity) phone.top();
        shows(phone, office, "Office Phone", "1 other server available", "Stand-in Router");
        assertFalse(Phone.texts(office).contains("Home Phone"));
    }

    @Test
    public void externalIpAfterTheStoredIpWarning() {
        MappingsActivity a = start();
        server("home-phone", "Home Phone");
        shows(phone, a, "Home Phone", "Stand-in Router", "Ready");
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__load_ip_address);
        String warning = "The external IP address of the router is stored temporarily in the backend database.";
        // Declining must load nothing; settle gives any load time to happen before the absence of
        // the IP is checked.
        dialog(phone, warning, false, DialogInterface.BUTTON_NEGATIVE);
        phone.settle(1000);
        assertFalse(Phone.texts(a).contains("External IP: 203.0.113.10"));

        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__load_ip_address);
        // Accepting with true both loads the address and, as the last assertion checks, turns the
        // warning off in user settings.
        dialog(phone, warning, true, DialogInterface.BUTTON_POSITIVE);
        shows(phone, a, "External IP: 203.0.113.10");
        assertFalse(((RpfApplication) a.getApplication()).userSettings().isIpAddressWarningEnabled());
    }

    @Test
    public void changesGoThroughTheServer() {
        MappingsActivity a = start();
        server("home-phone", "Home Phone");
        shows(phone, a, "Home Phone", "No port mappings yet.");
        a.findViewById(R.id.activity_port_mappings__gateway_cardview).performClick();
        popup(R.id.menu_action__add_mapping);
        fill(phone.await(MappingInputActivity.class, 5000), "8080", "192.168.1.20", "80", "NAS");
        // settled waits on both the router and the list, since the change reaches the router only
        // through the server.
        settled(phone, a, () -> onRouter(8080) && Phone.texts(a).contains("8080"));

        row(a, "8080").performClick();
        popup(R.id.menu_action__mapping__disable);
        // Disabling takes the mapping off the router but keeps its row, shown disabled.
        settled(phone, a, () -> !onRouter(8080) && !enabled(a, "8080"));
        MappingInputActivity input = edit(phone, a, "8080");
        type(input, R.id.activity_mapping_input__external_port_edittext, "8081");
        input.findViewById(R.id.activity_mapping_input__ok_button).performClick();
        // Editing a disabled mapping keeps it disabled, so the router stays empty.
        settled(phone, a, () -> Phone.texts(a).contains("8081") && !Phone.texts(a).contains("8080") && !enabled(a, "8081"));
        assertTrue(Phone.router.mappings.isEmpty());

        row(a, "NAS").performClick();
        popup(R.id.menu_action__rename);
        // Renaming first shows the warning about mappings made by other software; the name prompt
        // is the latest dialog once that warning is accepted.
        dialog(phone, "Mappings created by other software may stop working when renamed or deleted.", true, DialogInterface.BUTTON_POSITIVE);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.dialog_generic_simple_input__addon_views__edittext)).setText("Storage");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled(phone, a, () -> Phone.texts(a).contains("Storage") && !Phone.texts(a).contains("NAS"));

        row(a, "Storage").performClick();
        popup(R.id.menu_action__delete_all);
        // With one mapping, delete-all asks about 1 mapping and leaves the empty-state text.
        dialog(phone, "Delete 1 mapping(s)?", false, DialogInterface.BUTTON_POSITIVE);
        shows(phone, a, "No port mappings yet.");
    }
}
