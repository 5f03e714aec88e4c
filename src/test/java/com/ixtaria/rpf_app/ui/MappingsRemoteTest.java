package com.ixtaria.rpf_app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixtaria.rpf_app.ui.MappingsLocalTest.map;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.remote.client.RpfServerImpl;

/** The mappings screen in remote mode; the phone at home is played by the app's own server on the same backend and user. */
@RunWith(RobolectricTestRunner.class)
public class MappingsRemoteTest {
    final Phone phone = new Phone();
    final List<RpfServerImpl> servers = new ArrayList<>();

    /** Starts server mode on another phone of the same user, on the same router. */
    RpfServerImpl server(String id, String name) {
        RpfApplication app = (RpfApplication) Phone.app();
        RpfServerImpl server = new RpfServerImpl(app, app.internalSettings(), app.dbOperator(), id, name, app.deviceRegistry(),
                app.upnpGatewayClient(), app.batteryStateWatcher(), app.networkConnectionOperator(), app.configPreferences());
        server.start();
        servers.add(server);
        return server;
    }

    @After
    public void stopServers() {
        for (RpfServerImpl server : servers) {
            server.release();
        }
    }

    MappingsActivity start() {
        Activity top = phone.startIn("remote", 60000);
        assertTrue(top instanceof MappingsActivity);
        return (MappingsActivity) top;
    }

    /** Lets the phone's clock run on, so timed views (the success snackbar) go. */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void shows(Activity a, String... texts) {
        if (!phone.runUntil(() -> Phone.texts(a).containsAll(Arrays.asList(texts)), 20000)) {
            throw new AssertionError(Arrays.asList(texts) + " not in " + Phone.texts(a));
        }
    }

    @Test
    public void listOfTheServersRouter() {
        map(8080, "TCP", "192.168.1.20", 80, true, "NAS");
        MappingsActivity a = start();
        shows(a, "RPF - Remote", "test.user@example.com", "No server is available. Start server mode on a device at home.");
        // the only server is taken
        server("home-phone", "Home Phone");
        shows(a, "Home Phone", "Battery: 80%", "Stand-in Router", "NAS", "8080", "Ready");
        assertFalse(Phone.texts(a).contains("No server is available. Start server mode on a device at home."));

        map(2222, "TCP", "192.168.1.20", 22, true, "NAS");
        later(2000);
        MappingsLocalTest.pull(a);
        shows(a, "2222", "Ready");
    }

    @Test
    public void switchServer() {
        MappingsActivity a = start();
        server("home-phone", "Home Phone");
        shows(a, "Home Phone", "Stand-in Router");
        server("office-phone", "Office Phone");
        shows(a, "1 other server available");
        a.findViewById(R.id.activity_port_mappings__alternative_servers_button).performClick();
        PickServerActivity pick = phone.await(PickServerActivity.class, 5000);
        shows(pick, "Home Phone", "Office Phone");
        ListView list = pick.findViewById(R.id.activity_pick_server___list_view);
        int position = list.getPositionForView(MappingsLocalTest.find(pick, "Office Phone"));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // the screen closes with the pick and the app opens it again on the picked server
        assertTrue(phone.runUntil(() -> phone.top() instanceof MappingsActivity && phone.top() != a, 10000));
        MappingsActivity office = (MappingsActivity) phone.top();
        shows(office, "Office Phone", "1 other server available", "Stand-in Router");
        assertFalse(Phone.texts(office).contains("Home Phone"));

        // the server menu (its button hidden by the feature flag) opens the same picker; back keeps the server
        office.findViewById(R.id.activity_port_mappings___server_context_menu_button).performClick();
        MappingsLocalTest.popup(R.id.menu_action__pick_server);
        phone.await(PickServerActivity.class, 5000).onBackPressed();
        assertSame(office, phone.await(MappingsActivity.class, 5000));
        shows(office, "Office Phone", "Stand-in Router");
    }

}
