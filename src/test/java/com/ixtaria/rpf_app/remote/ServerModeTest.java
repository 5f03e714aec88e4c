/*
 * Drives the app in server mode under Robolectric through the shared Phone harness, checking the
 * foreground service, its notification, the server state written to the database and the server
 * screen. Each test starts the app with phone.startIn("server", ...) and then polls with runUntil,
 * because the service, the database and the router all answer asynchronously. readState reads one
 * state back through the app's database operator, pull fakes a swipe-down gesture, and await and
 * routerMapping let the remote-phone test wait on callback results and inspect the mapping list of
 * Phone.router. phonesOff runs after every test so that services and the remote client from one
 * test do not keep running into the next.
 */
package com.ixtaria.rpf_app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ixtaria.rpf_app.Phone;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.service.MyForegroundService;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.rpf_app.ui.activities.PickModeActivity;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.IdResources;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.db.firebase.FirebaseDbOperator;
import app.remote.client.MappingDeletePolicy;
import app.remote.client.OutdatedMode;
import app.remote.client.RemoteClientImpl;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import igd.RouterStandIn;

/** Server mode: the foreground service, its notification, the published state and the server screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerModeTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own harness and its own
     * set of screens and services.
     */
    private final Phone phone = new Phone();
    /**
     * Set only by serverServesEachRequestOfARemotePhone, and kept in a field so phonesOff can stop
     * that client even when an assertion failed halfway through.
     */
    private RemoteClientImpl remotePhone;

    /** This test's phone is switched off: its server service ends, and so does the remote phone's client. */
    @After
    public void phonesOff() {
        // Destroys every service controller the harness started, then empties the map so a later
        // call finds nothing left to destroy.
        phone.services.values().forEach(ServiceController::destroy);
        phone.services.clear();
        if (remotePhone != null) {
            remotePhone.stop(null);
        }
    }

    /** Reads a server's state back through the app's own database operator (issue 5: written and read back). */
    static ServerState readState(Phone phone, RpfApplication app, String id) {
        // Stays null until onDataChange runs; runUntil below polls for exactly that change.
        AtomicReference<DataSnapshot> read = new AtomicReference<>();
        app.dbOperator().readServerStateOnce(id, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read.set(snapshot);
            }

            // A cancelled read leaves the reference null, so runUntil gives up after 5 s and
            // read.get() below throws a NullPointerException.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        phone.runUntil(() -> read.get() != null, 5000);
        // getValue yields null when nothing is stored under the id, which is how the mode-off test
        // sees that the state was removed.
        return read.get().getValue(ServerState.class);
    }

    @Test
    public void serverModeOnPublishesStateAndOffRemovesIt() {
        ServerModeActivity screen = (ServerModeActivity) phone.startIn("server", 60000);
        RpfApplication app = RpfApplication.from(screen);
        // The external IP appears only after the router has been found and queried, so this wait
        // covers the whole start-up of server mode.
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("External IP: 203.0.113.10"), 20000));
        assertTrue(Phone.texts(screen).contains("Stand-in Router"));
        Notification notification = shadowOf(MyForegroundService.getInstance()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification__server_mode_enabled), shadowOf(notification).getContentText());

        // The state is stored under the account uid; the battery and wifi values checked here are
        // the ones the Phone harness reports.
        ServerState state = readState(phone, app, app.accountStore().uid);
        assertEquals(app.accountStore().uid, state.deviceId);
        assertEquals("Stand-in Router", state.gatewayInfo.friendlyName);
        assertEquals(80, state.batteryState.level);
        assertTrue(state.batteryState.charging);
        assertTrue(state.wifiName.contains("HomeWifi"));

        // Switching to local mode through the pick-mode screen must both stop the service and
        // delete the published state.
        shadowOf(screen).clickMenuItem(R.id.menu_action__set_app_mode);
        PickModeActivity pick = phone.await(PickModeActivity.class, 10000);
        pick.findViewById(R.id.activity_pick_mode__local_radiobutton).performClick();
        pick.findViewById(R.id.activity_pick_mode__apply).performClick();
        assertTrue(phone.await(MappingsActivity.class, 30000) != null);
        assertFalse(MyForegroundService.isRunning());
        assertNull(readState(phone, app, app.accountStore().uid));
    }

    /**
     * Sends down, a 200 dp move and up at 0, 10 and 20 ms; at a density of 2 the finger ends at y
     * = 10 + 400 = 410 pixels.
     */
    static void pull(android.view.View layout) {
        float dp = layout.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + 200 * dp, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + 200 * dp, 0));
    }

    @Test
    public void serverScreenRefreshesAndWarnsOnceWhenNotCharging() {
        ServerModeActivity screen = (ServerModeActivity) phone.startIn("server", 60000);
        RpfApplication app = RpfApplication.from(screen);
        SwipeRefreshLayout layout = screen.findViewById(R.id.activity_server_mode__swiperefreshlayout);
        // Also waits for the first refresh to finish, so the texts checked after the pull cannot
        // come from the first load.
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("External IP: 203.0.113.10") && !layout.isRefreshing(), 20000));

        // The router's new name and IP become visible only after the pull triggers a fresh query.
        Phone.router.friendlyName = "Renamed Router";
        Phone.router.externalIp = "203.0.113.20";
        pull(layout);
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Renamed Router")
                && Phone.texts(screen).contains("External IP: 203.0.113.20"), 20000));

        // Drops the reported battery to 30 with 0 as the last argument; the test then expects a
        // warning dialog and a stored state that is not charging.
        Phone.battery(app, 30, 0);
        phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_need_to_charge_warning__title), shadowOf(warning).getTitle().toString());
        assertEquals(30, readState(phone, app, app.accountStore().uid).batteryState.level);
        assertFalse(readState(phone, app, app.accountStore().uid).batteryState.charging);
        // Ticking the checkbox before confirming turns the plug-device warning setting off.
        warning.findViewById(IdResources.dialog_generic_checkbox_prompt__checkbox_view__checkbox).performClick();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.settle(200);
        assertFalse(app.userSettings().isPlugDeviceWarningEnabled());
        // getShownDialogs counts every dialog shown during the test, so a count of 1 proves the
        // second drop to 20 raised no new warning.
        Phone.battery(app, 20, 0);
        phone.settle(500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Returns null after the 20 s limit, so a request that never answers fails in the caller as a
     * NullPointerException or a failed assertEquals.
     */
    static <T> T await(Phone phone, AtomicReference<T> result) {
        phone.runUntil(() -> result.get() != null, 20000);
        return result.get();
    }

    /**
     * Reads while holding the list's monitor and matches on the external port alone, whatever the
     * protocol; returns null when no mapping has that port.
     */
    static RouterStandIn.Mapping routerMapping(int port) {
        synchronized (Phone.router.mappings) {
            for (RouterStandIn.Mapping m : Phone.router.mappings) {
                if (m.externalPort == port) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void serverServesEachRequestOfARemotePhone() {
        ServerModeActivity screen = (ServerModeActivity) phone.startIn("server", 60000);
        RpfApplication app = RpfApplication.from(screen);
        String server = app.accountStore().uid;
        // A second client in the same process, with its own database operator and the id
        // "remote-phone", reaches the server only through the database.
        RemoteClientImpl remote = remotePhone = new RemoteClientImpl(app, new FirebaseDbOperator(app.modeTraits(), false), "remote-phone",
                OutdatedMode.TreatAsNotOutdated, MappingDeletePolicy.DoNothing, 3600, 10);
        remote.start();
        // A non-empty uuid means the client has read the gateway info that the server published.
        assertTrue(phone.runUntil(() -> !remote.getGatewayInfo(server).uuid.isEmpty(), 20000));

        AtomicReference<GatewayInfo> info = new AtomicReference<>();
        // Anything other than ResultCode.None stores null, so await waits the full 20 s and the
        // assertion fails.
        remote.requestInfo(server, (rc, gateway) -> info.set(rc == GatewayClient.ResultCode.None ? gateway : null));
        assertEquals("Stand-in Router", await(phone, info).friendlyName);

        // One reference is reused for every request, so it is set back to null before each one;
        // otherwise await would return the previous None straight away.
        AtomicReference<GatewayClient.ResultCode> result = new AtomicReference<>();
        remote.addMappings(server, Arrays.asList(new UpnpMapping(9090, UpnpMapping.Protocol.UDP, "192.168.1.30", 90, "Game", true, 0)),
                result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertEquals("192.168.1.30", routerMapping(9090).internalClient);

        result.set(null);
        remote.updateMappings(server, result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        // The client's cached list changes after the callback has fired, so it is polled; mapping
        // ids take the form "9090 UDP".
        assertTrue(phone.runUntil(() -> remote.getMappings(server).size() == 1, 5000));
        assertEquals("9090 UDP", remote.getMappings(server).get(0).id());

        result.set(null);
        remote.disableMappings(server, Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        // Disabling removes the mapping from the router, but the client keeps it in its list with
        // enabled set to false.
        assertNull(routerMapping(9090));
        assertTrue(phone.runUntil(() -> !remote.getMappings(server).get(0).enabled, 5000));
        result.set(null);
        remote.enableMappings(server, Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertTrue(routerMapping(9090).enabled);

        result.set(null);
        remote.renameGroup(server, "Game", "Games", result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        // Renaming a group rewrites the description of each of its mappings on the router.
        assertEquals("Games", routerMapping(9090).description);

        result.set(null);
        remote.deleteMappings(server, Arrays.asList("9090 UDP"), result::set);
        assertEquals(GatewayClient.ResultCode.None, await(phone, result));
        assertNull(routerMapping(9090));

        AtomicReference<String> ip = new AtomicReference<>();
        remote.refresh(server, (rc, externalIp) -> ip.set(rc + " " + externalIp));
        assertEquals("None 203.0.113.10", await(phone, ip));

        AtomicReference<Object> pinged = new AtomicReference<>();
        // The proxy handles only onList, storing its first argument; every other listener method
        // returns null and does nothing.
        remote.addListener((GatewayClient.GatewayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GatewayClient.GatewayListener.class},
                (proxy, method, args) -> method.getName().equals("onList") ? pinged.getAndSet(args[0]) : null));
        // The ping is expected to report back, through onList, the list containing the pinged
        // server.
        remote.pingServers(Arrays.asList(server), null);
        assertEquals(Arrays.asList(server), await(phone, pinged));
    }
}
