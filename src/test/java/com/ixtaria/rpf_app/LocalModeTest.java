package com.ixtaria.rpf_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.mapping.action.SignOutController;
import app.remote.client.LocalUpnpClient;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayClient.ResultCode;

/** Local mode: the app on Wi-Fi manages the router stand-in through its local client. */
@RunWith(RobolectricTestRunner.class)
public class LocalModeTest {
    private final Phone phone = new Phone();
    /**
     * Holds the last callback's code; await resets it to null so that each operation is awaited
     * afresh.
     */
    private final AtomicReference<ResultCode> result = new AtomicReference<>();
    private MappingsActivity screen;
    private GatewayClient client;

    /** Starts the app in local mode and waits until the mappings screen lists the router's mappings. */
    private void start(String... shown) {
        // The whole start flow (terms, sign-in and mode pick) gets 60 s.
        screen = (MappingsActivity) phone.startIn("local", 60000);
        client = ((RpfApplication) Phone.app()).getLocalClient();
        // With no texts given, containsAll of an empty list is true at once, so start then only
        // waits for the start flow.
        assertTrue(phone.runUntil(() -> Phone.texts(screen).containsAll(Arrays.asList(shown)), 30000));
    }

    private static void onRouter(int externalPort, int internalPort, String description) {
        // Every seeded mapping is an enabled TCP mapping to 192.168.1.20.
        Phone.map(externalPort, "TCP", "192.168.1.20", internalPort, true, description);
    }

    private static List<String> routerDescriptions() {
        // Locked on the same list that Phone.map and Phone.prepare lock when they change it.
        synchronized (Phone.router.mappings) {
            // A disabled entry reads like "NAS (off)", so one list comparison checks both the
            // names and the state.
            return Phone.router.mappings.stream().map(m -> m.description + (m.enabled ? "" : " (off)"))
                    .collect(Collectors.toList());
        }
    }

    private ResultCode await() {
        assertTrue(phone.runUntil(() -> result.get() != null, 30000));
        // The extra 100 ms lets work posted after the callback, such as screen updates, run before
        // the asserts.
        phone.settle(100);
        return result.getAndSet(null);
    }

    @Test
    public void startsAndStops() {
        start("RPF - Local", "Stand-in Router");
        // In local mode the app's local client is a LocalUpnpClient, and it is ready once the
        // screen lists the router.
        assertTrue(client instanceof LocalUpnpClient);
        assertEquals(GatewayClient.GatewayState.Ready, client.getState());
        // the user signs out (the sign-out prompt confirmed): the mappings screen hands it to the home screen
        new SignOutController((RpfApplication) Phone.app(), screen).finish();
        assertTrue(phone.runUntil(() -> ((RpfApplication) Phone.app()).getLocalClient() == null
                && Phone.texts(phone.top()).contains("Sign in with Google"), 10000));
    }

    @Test
    public void discoversTheGateway() {
        start("Stand-in Router");
        // Renamed after start, so the expected name can only come from a fresh request.
        Phone.router.friendlyName = "Attic Router";
        AtomicReference<String> name = new AtomicReference<>();
        client.requestInfo("", (rc, info) -> {
            name.set(info.friendlyName);
            result.set(rc);
        });
        assertEquals(ResultCode.None, await());
        assertEquals("Attic Router", name.get());
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Attic Router"), 5000));
    }

    @Test
    public void listsTheRoutersMappings() {
        onRouter(8080, 80, "NAS");
        start("NAS", "8080");
        // Added after start, so only the updateMappings call can bring SSH onto the screen.
        onRouter(2222, 22, "SSH");
        client.updateMappings("", result::set);
        assertEquals(ResultCode.None, await());
        assertTrue(phone.runUntil(() -> Phone.texts(screen).containsAll(Arrays.asList("NAS", "SSH", "2222")), 5000));
        assertEquals(2, client.getMappings("").size());
    }

    @Test
    public void addsAMapping() {
        start("Stand-in Router");
        client.addMappings("", Collections.singletonList(new UpnpMapping(2222, UpnpMapping.Protocol.TCP, "192.168.1.30", 22, "SSH")),
                result::set);
        assertEquals(ResultCode.None, await());
        assertEquals(Collections.singletonList("SSH"), routerDescriptions());
        assertTrue(phone.runUntil(() -> Phone.texts(screen).containsAll(Arrays.asList("SSH", "2222", "192.168.1.30")), 5000));
    }

    @Test
    public void deletesAMapping() {
        onRouter(8080, 80, "NAS");
        onRouter(2222, 22, "SSH");
        start("NAS", "SSH");
        // Mapping ids read "<external port> <protocol>", as in "2222 TCP".
        client.deleteMappings("", Collections.singletonList("2222 TCP"), result::set);
        assertEquals(ResultCode.None, await());
        assertEquals(Collections.singletonList("NAS"), routerDescriptions());
        assertTrue(phone.runUntil(() -> !Phone.texts(screen).contains("SSH"), 5000));
        // The client's list shrinks as well, from two mappings to one.
        assertEquals(1, client.getMappings("").size());
    }

    @Test
    public void disablesAndEnablesAMapping() {
        onRouter(8080, 80, "NAS");
        start("NAS");
        String id = client.getMappings("").get(0).id();
        client.disableMappings("", Collections.singletonList(id), result::set);
        assertEquals(ResultCode.None, await());
        // Disabling takes the mapping off the router, while the client keeps it with enabled false
        // and the screen still lists it.
        assertTrue(routerDescriptions().isEmpty());
        assertFalse(client.getMappings("").get(0).enabled);
        assertTrue(Phone.texts(screen).contains("NAS"));
        client.enableMappings("", Collections.singletonList(id), result::set);
        assertEquals(ResultCode.None, await());
        assertEquals(Collections.singletonList("NAS"), routerDescriptions());
        assertTrue(client.getMappings("").get(0).enabled);
    }

    @Test
    public void renamesAGroup() {
        onRouter(8080, 80, "NAS");
        // Both mappings share the description "NAS", so they form one group and both are renamed.
        onRouter(8443, 443, "NAS");
        start("NAS");
        client.renameGroup("", "NAS", "Storage", result::set);
        assertEquals(ResultCode.None, await());
        assertEquals(Arrays.asList("Storage", "Storage"), routerDescriptions());
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("Storage") && !Phone.texts(screen).contains("NAS"), 5000));
    }

    @Test
    public void readsTheExternalIpAddress() {
        start("Stand-in Router");
        screen.loadExternalIpAddress();
        assertTrue(phone.runUntil(() -> Phone.texts(screen).contains("External IP: 203.0.113.10"), 10000));
        assertEquals("203.0.113.10", client.getExternalIpAddress(""));
    }

    @Test
    public void findsNoRouter() throws Exception {
        String port = System.getProperty("rpf.ssdp.port");
        // Port 0 picks a free loopback port; the socket closes at the end of the try, so discovery
        // sent there gets no answer.
        try (DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            System.setProperty("rpf.ssdp.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            start("No router found, or UPnP is disabled on it.");
            client.requestInfo("", (rc, info) -> result.set(rc));
            assertEquals(ResultCode.UpnpDisabled, await());
        } finally {
            System.setProperty("rpf.ssdp.port", port);
        }
        // a device whose answers name no USN is no router either
        Phone.router.sendsUsn = false;
        client.requestInfo("", (rc, info) -> result.set(rc));
        assertEquals(ResultCode.UpnpDisabled, await());
        assertTrue(Phone.texts(screen).contains("No router found, or UPnP is disabled on it."));
    }

    @Test
    public void aRefusedMappingFails() {
        onRouter(8080, 80, "NAS");
        start("NAS");
        Phone.router.refusedPort = 2222;
        client.addMappings("", Collections.singletonList(new UpnpMapping(2222, UpnpMapping.Protocol.TCP, "192.168.1.30", 22, "SSH")),
                result::set);
        assertEquals(ResultCode.Failure, await());
        assertEquals(Collections.singletonList("NAS"), routerDescriptions());
        // a rename that the router refuses fails too, and a new listing shows what the router now holds
        Phone.router.refusedPort = 8080;
        client.renameGroup("", "NAS", "Storage", result::set);
        assertEquals(ResultCode.Failure, await());
        // The refused rename leaves the router with nothing, and the client then shows NAS under
        // its old description, disabled.
        assertTrue(routerDescriptions().isEmpty());
        assertTrue(phone.runUntil(() -> !client.getMappings("").get(0).enabled, 10000));
        assertEquals("NAS", client.getMappings("").get(0).description);
    }

    @Test
    public void mappingsRemovedAtTheRouterLeaveTheList() {
        onRouter(8080, 80, "NAS");
        onRouter(2222, 22, "SSH");
        start("NAS", "SSH");
        synchronized (Phone.router.mappings) {
            // Emptied directly under the lock, as if another device had removed both mappings; the
            // client still lists them.
            Phone.router.mappings.clear();
        }
        // deleting one the router no longer holds fails, and it leaves the list
        client.deleteMappings("", Collections.singletonList("2222 TCP"), result::set);
        assertEquals(ResultCode.Failure, await());
        // Despite the Failure, 2222 is dropped from the client's list, which leaves only 8080.
        assertEquals(1, client.getMappings("").size());
        // a listing keeps the other one as a disabled preset
        client.updateMappings("", result::set);
        assertEquals(ResultCode.None, await());
        assertEquals("8080 TCP", client.getMappings("").get(0).id());
        assertFalse(client.getMappings("").get(0).enabled);
    }
}
