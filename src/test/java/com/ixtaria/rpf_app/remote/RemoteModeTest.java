/*
 * Tests remote mode, where the app on mobile data controls a home router through a server phone.
 * RpfServerImpl instances built from the app's own registries, gateway client and backend play
 * that server phone. startRemote switches the phone to mobile before start-up so the app comes up
 * in remote mode. serverPhone starts a server and records it, and serverPhonesStop releases every
 * one after each test, so none keeps answering into the next test. The tests cover server
 * discovery and removal under the config policies, picking between servers, and a full round of
 * mapping operations relayed through the backend to the router.
 */
package com.ixtaria.rpf_app.remote;

import static com.ixtaria.rpf_app.remote.ServerModeTest.await;
import static com.ixtaria.rpf_app.remote.ServerModeTest.readState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;
import com.ixtaria.rpf_app.ui.activities.PickServerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.FirebaseDatabase;

import app.util.AppHelpers;
import app.db.firebase.FirebaseDbOperator;
import app.remote.client.RemoteClientImpl;
import app.remote.client.RpfServerImpl;
import app.service.gateway.GatewayClient;

/** Remote mode: the app is the remote phone; the server phone at home is played by RpfServerImpl. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModeTest {
    private final List<RpfServerImpl> serverPhones = new ArrayList<>();
    private final Phone phone = new Phone();

    @After
    public void serverPhonesStop() {
        serverPhones.forEach(RpfServerImpl::release);
    }

    /**
     * The server shares the app's device registry, gateway client, battery and network watchers,
     * but writes through its own FirebaseDbOperator. Its display name is "Server " plus the id.
     */
    RpfServerImpl serverPhone(RpfApplication app, String id) {
        RpfServerImpl server = new RpfServerImpl(app, app.internalSettings(), new FirebaseDbOperator(app.modeTraits(), false), id,
                "Server " + id, app.deviceRegistry(), app.upnpGatewayClient(), app.batteryStateWatcher(),
                app.networkConnectionOperator(), app.configPreferences());
        serverPhones.add(server);
        server.start();
        return server;
    }

    static void routerHolds(int port, String description) {
        Phone.map(port, "TCP", "192.168.1.20", 80, true, description);
    }

    /** On mobile data the app starts in remote mode. */
    MappingsActivity startRemote() {
        // The network must be mobile before start-up for the app to pick remote mode.
        Phone.mobile(Phone.app());
        return (MappingsActivity) phone.startIn("remote", 60000);
    }

    @Test
    public void remoteModeOnShowsTheServersMappingsAndOff() {
        routerHolds(8080, "NAS");
        MappingsActivity screen = startRemote();
        RpfApplication app = RpfApplication.from(screen);
        // The client is kept so its state can still be checked after the app drops it.
        GatewayClient client = app.getRemoteClient();
        // With no server yet, the screen shows the "no servers" placeholder.
        assertTrue(screen.findViewById(R.id.activity_port_mappings__no_servers_available_placeholder_layout).isShown());

        serverPhone(app, "server-phone");
        // The server phone relays the router's mapping, so "NAS" shows once the client has found
        // it.
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("NAS"), 20000));
        assertTrue(Phone.texts(screen).contains("Stand-in Router"));

        // Returning to Wi-Fi ends remote mode: the app releases the client, which ends Off, and
        // asks for a mode.
        Phone.wifi(app);
        assertTrue(phone.runUntil(() -> app.getRemoteClient() == null, 20000));
        assertEquals(GatewayClient.GatewayState.Off, client.getState());
        assertTrue(phone.await(PickModeActivity.class, 10000) != null);
    }

    @Test
    public void serverListFollowsTheServersAsTheConfigSays() {
        RpfApplication app = (RpfApplication) Phone.app();
        // Written before start-up so the remote client reads them. Outdated and non-responsive
        // servers are deleted, and requests time out after one second.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefkey___config___remote_client_outdated_server_state_policy), "Delete")
                .putString(app.getString(R.string.prefkey___config___remote_client_non_responsive_server_policy), "Delete")
                .putLong(app.getString(R.string.prefkey___config___remote_client_request_timeout_seconds), 1).commit();
        MappingsActivity screen = startRemote();
        GatewayClient client = app.getRemoteClient();
        RpfServerImpl server = serverPhone(app, "server-phone");
        FirebaseDbOperator otherPhones = new FirebaseDbOperator(app.modeTraits(), false);
        long now = System.currentTimeMillis();
        // Its state is an hour old (3,600,000 ms), so the outdated-state policy removes it from
        // the list and from the backend.
        otherPhones.writeServerState(new ServerState("old-phone", "Old", new BatteryState(), "", new GatewayInfo(), now - 3600000), null);
        // Its state is fresh but nothing answers for it, so it is listed until a request to it
        // times out.
        otherPhones.writeServerState(new ServerState("dead-phone", "Dead", new BatteryState(), "", new GatewayInfo(), now), null);
        assertTrue(phone.runUntil(() -> client.getServerIds().containsAll(Arrays.asList("server-phone", "dead-phone")), 20000));
        assertFalse(client.getServerIds().contains("old-phone"));
        assertNull(readState(phone, app, "old-phone"));

        AtomicReference<GatewayClient.ResultCode> result = new AtomicReference<>();
        client.requestInfo("dead-phone", (rc, info) -> result.set(rc));
        // The one-second timeout from the config makes this fail fast with Timeout.
        assertEquals(GatewayClient.ResultCode.Timeout, await(phone, result));
        // The ping lets the non-responsive policy run, which drops dead-phone and deletes its
        // record.
        client.pingServers(Arrays.asList("server-phone", "dead-phone"), null);
        assertTrue(phone.runUntil(() -> client.getServerIds().equals(Arrays.asList("server-phone")), 10000));
        assertNull(readState(phone, app, "dead-phone"));

        // Releasing the only live server empties the list and brings back the placeholder.
        server.release();
        assertTrue(phone.runUntil(() -> client.getServerIds().isEmpty(), 10000));
        assertTrue(phone.runUntil(() -> screen.findViewById(R.id.activity_port_mappings__no_servers_available_placeholder_layout).isShown(), 5000));
    }

    @Test
    public void pickedServerIsTheOneTheMappingsScreenShows() {
        routerHolds(8080, "NAS");
        MappingsActivity screen = startRemote();
        RpfApplication app = RpfApplication.from(screen);
        serverPhone(app, "server-a");
        assertTrue(phone.runUntil(() -> Phone.texts(screen).containsAll(Arrays.asList("Server server-a", "NAS")), 20000));
        serverPhone(app, "server-b");
        View otherServers = screen.findViewById(R.id.activity_port_mappings__alternative_servers_button);
        // The button shows only once a second server exists.
        assertTrue(phone.runUntil(otherServers::isShown, 10000));

        otherServers.performClick();
        PickServerActivity pick = phone.await(PickServerActivity.class, 5000);
        ListView list = pick.findViewById(R.id.activity_pick_server___list_view);
        assertEquals(2, list.getCount());
        List<String> shown = Phone.texts(pick);
        assertTrue(shown.containsAll(Arrays.asList("Server server-a", "Server server-b")));
        // The order of the picker's rows is not fixed, so the row is taken from where "Server
        // server-b" appears in the screen's text.
        shadowOf(list).performItemClick(shown.indexOf("Server server-b") < shown.indexOf("Server server-a") ? 0 : 1);
        // Picking opens a new mappings screen for server-b, so the old screen instance must not be
        // the one on top.
        assertTrue(phone.runUntil(() -> phone.top() instanceof MappingsActivity && phone.top() != screen
                && Phone.texts(phone.top()).containsAll(Arrays.asList("Server server-b", "NAS")), 20000));
    }

    @Test
    public void remoteOperationsReachTheRouterAndTheirResultsComeBack() {
        MappingsActivity screen = startRemote();
        RpfApplication app = RpfApplication.from(screen);
        GatewayClient client = app.getRemoteClient();
        serverPhone(app, "server-phone");
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Stand-in Router"), 20000));
        AtomicReference<GatewayClient.ResultCode> result = new AtomicReference<>();

        client.addMappings("server-phone", Arrays.asList(new UpnpMapping(9090, UpnpMapping.Protocol.UDP, "192.168.1.30", 90, "Game", true, 0)),
                result::set);
        // ResultCode.None is the success result; the router then holds the new mapping with its
        // internal client.
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertEquals("192.168.1.30", ServerModeTest.routerMapping(9090).internalClient);
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Game"), 5000));

        // Cleared before each request, so await sees only that request's result.
        result.set(null);
        client.disableMappings("server-phone", Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        // After disabling, the router holds no entry on 9090 until it is enabled again.
        assertNull(ServerModeTest.routerMapping(9090));
        result.set(null);
        client.enableMappings("server-phone", Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertTrue(ServerModeTest.routerMapping(9090).enabled);

        result.set(null);
        // Renaming a group changes the description shown for its mappings, "Game" to "Games".
        client.renameGroup("server-phone", "Game", "Games", result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Games"), 5000));

        result.set(null);
        client.deleteMappings("server-phone", Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertNull(ServerModeTest.routerMapping(9090));
        assertTrue(phone.runUntil(() -> !Phone.texts(screen).contains("Games"), 5000));

        Phone.router.externalIp = "203.0.113.30";
        // The new external IP reaches the screen only through this explicit load.
        client.loadExternalIpAddress("server-phone");
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("External IP: 203.0.113.30"), 10000));
        // a response that this version cannot read (a code it does not know) is dropped, and requests go on
        Map<String, Object> unreadable = new HashMap<>();
        // A request id this client never sent, paired with a code it does not know.
        unreadable.put("reqId", "from-a-newer-version");
        unreadable.put("code", "Busy");
        // Written straight to this client's responses path, as a server running another version
        // would write it.
        FirebaseDatabase.getInstance().getReference().child(AppHelpers.responsesPath(((FirebaseDbOperator) app.dbOperator()).getUserId(),
                ((RemoteClientImpl) client).messagingClient.tag)).child("from-a-newer-version").setValue(unreadable);
        // Gives the client time to receive the unreadable response before the next request.
        phone.settle(500);
        Phone.router.friendlyName = "Renamed Router";
        AtomicReference<GatewayInfo> info = new AtomicReference<>();
        // A fresh info request must still be answered, showing that the unreadable response did
        // not stop the client.
        client.requestInfo("server-phone", (rc, gateway) -> info.set(gateway));
        assertEquals("Renamed Router", await(phone, info).friendlyName);
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Renamed Router"), 5000));
    }
}
