/*
 * Runs this device as a server. It watches battery, gateway and database state, answers messaging
 * requests through a LocalUpnpClient, and writes a ServerState record keyed by serverId. start
 * wires up the listeners, writes the state, starts messaging and checks the gateway, and can
 * repeat the check and a state write on a timer. UI handlers in listeners learn of changes through
 * tasks posted to the main thread. Stops go through StopLock so only one stop task runs at a time,
 * and release cancels the timer before stopping.
 */
package app.remote.client;

import android.content.Context;

import app.util.AppHelpers;
import app.db.api.DbOperator;
import app.dispatch.NotifyEnabledTask;
import app.dispatch.NotifyGatewayEnabledTask;
import app.dispatch.NotifyResultTask;
import app.dispatch.NotifyStringTask;
import app.dispatch.ServerStateHolder;
import app.messaging.listener.MessagingServerImpl;
import app.network.BatteryStateWatcher;
import app.network.BatteryStateWatcherImpl;
import app.network.NetworkConnectionOperator;
import app.portmap.messaging.MessagingServer;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayListeners;
import app.settings.ConfigPreferences;
import app.settings.InternalSettings;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.google.firebase.database.ValueEventListener;
import upnp.gateway.DeviceRegistry;
import upnp.gateway.PortMappingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
  * The server of server mode: serves the requests written for this device through the local gateway
  * client and keeps this device's server state in the database.
  */
public class RpfServerImpl implements GatewayListeners {
    public final InternalSettings settings;
    public final DbOperator dbOperator;
    public final String serverId;
    public final String deviceName;
    public final NetworkConnectionOperator network;
    public final ConfigPreferences config;
    /**
     * Handlers are added and removed under a lock on this list, and the notify tasks are given the
     * list itself rather than a copy.
     */
    public final List<GatewayListeners.HandlerMarker> listeners = new ArrayList<>();
    public final GatewayClient gatewayClient;
    public final MessagingServerImpl messagingServer;
    public final MessagingServer.ServerListener messagingListener = new RequestHandler(this);
    public final GatewayClient.GatewayListener gatewayListener = new LocalClientListener(this);
    public final BatteryStateWatcher batteryWatcher;
    public final BatteryStateWatcher.BatteryStateListener batteryListener = new BatteryStateListener(this);
    public final ValueEventListener serverStateListener = new ServerStateListener(this);
    /**
     * Null until a state has been seen, and while it is null refreshState always writes.
     */
    public ServerState serverState;
    /**
     * volatile, so getMode on any thread sees the value the latest setMode stored.
     */
    public volatile GatewayListeners.ToggleMode mode = GatewayListeners.ToggleMode.Off;
    /**
     * Has one permit. stop runs its task only if it takes that permit, so a stop requested while
     * another is in progress does nothing.
     */
    public final StopLock stopLock = new StopLock();
    public final StopPolicy stopPolicy = new StopPolicy();
    /**
     * Created only when auto refresh is enabled, and null otherwise.
     */
    public Timer timer;
    /**
     * True from the start of refreshGateway until its info callback runs.
     */
    public boolean gatewayChecking;
    /**
     * True from the start of the IP refresh until its callback stores the result.
     */
    public boolean fetchingExternalIp;
    /**
     * Empty until the first refresh callback stores the IP it received.
     */
    public String externalIp = "";

    public RpfServerImpl(Context context, InternalSettings settings, DbOperator dbOperator, String serverId,
                         String deviceName, DeviceRegistry deviceRegistry, PortMappingClient router,
                         BatteryStateWatcher batteryWatcher, NetworkConnectionOperator network,
                         ConfigPreferences config) {
        this.settings = settings;
        this.dbOperator = dbOperator;
        this.serverId = serverId;
        this.deviceName = deviceName;
        this.batteryWatcher = batteryWatcher;
        this.network = network;
        this.config = config;
        // The gateway client and messaging server are created here, while the other collaborators
        // are passed in.
        this.gatewayClient = new LocalUpnpClient(context, dbOperator, deviceRegistry, router);
        this.messagingServer = new MessagingServerImpl(context, new ServerStateHolder(dbOperator), serverId);
    }

    /**
      * The mode is On when this returns, so the service counts as running right away.
      */
    public void start() {
        setMode(GatewayListeners.ToggleMode.On);
        // The gateway and battery listeners are attached before the first refreshState and
        // refreshGateway calls.
        gatewayClient.addListener(gatewayListener);
        batteryWatcher.addListener(batteryListener);
        refreshState();
        dbOperator.addServerStateListener(serverId, serverStateListener);
        messagingServer.addListener(messagingListener);
        messagingServer.start();
        refreshGateway();
        if (config.getServerAutoRefreshEnabled()) {
            // the heartbeat keeps the state younger than the age at which remote clients drop it
            final long period = config.getServerAutoRefreshIntervalSeconds() * 1000;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshGateway();
                    // Ticks always write the state with a fresh timestamp, unlike refreshState,
                    // which skips writes whose content is unchanged.
                    publishState();
                }
            }, period, period);
        }
    }

    public void stop(ServerStopTask task) {
        // tryAcquire does not wait, so a stop requested during another stop is dropped rather than
        // queued.
        if (stopLock.tryAcquire()) task.run();
    }

    public void release() {
        // The timer is cancelled first so that later ticks cannot write the state again after the
        // stop.
        if (timer != null) timer.cancel();
        stop(new ServerStopTask(this, null));
    }

    public void dispatchRequest(MessagingRequest request) {
        // The dispatcher runs synchronously on the calling thread.
        new RequestDispatcher(this, request).run();
    }

    public final ServerState currentState() {
        // The watcher is cast to BatteryStateWatcherImpl, so any other BatteryStateWatcher throws
        // ClassCastException here. The timestamp is the current time, so two snapshots always
        // differ in it.
        return new ServerState(serverId, deviceName, ((BatteryStateWatcherImpl) batteryWatcher).getBatteryState(),
                network.getNetworkName(), gatewayClient.getGatewayInfo(""), System.currentTimeMillis());
    }

    /**
      * Writes the state only when its content differs from the last one read back from the database.
      */
    public void refreshState() {
        final ServerState state = currentState();
        // For example, a new battery level changes the content and gets written, while a repeat
        // that differs only in timestamp is skipped.
        if (serverState == null || !state.equalsExceptTimestamp(serverState)) dbOperator.writeServerState(state, null);
    }

    public void publishState() {
        dbOperator.writeServerState(currentState(), null);
    }

    public void onBatteryStateChanged() {
        refreshState();
    }

    public void refreshGateway() {
        gatewayChecking = true;
        // Handlers hear that checking has started, through a posted task, before the request goes
        // out.
        AppHelpers.runOnMainThread(new NotifyEnabledTask(listeners, true));
        gatewayClient.requestInfo(serverId, new GatewayClient.InfoCallback() {
            @Override
            public void onFinished(GatewayClient.ResultCode rc, GatewayInfo gatewayInfo) {
                gatewayChecking = false;
                AppHelpers.runOnMainThread(new NotifyEnabledTask(listeners, false));
                // The gateway counts as enabled only when the result code is ResultCode.None; any
                // other code reports it as not enabled.
                AppHelpers.runOnMainThread(new NotifyGatewayEnabledTask(null, rc == GatewayClient.ResultCode.None, gatewayInfo, listeners));
                // The state is refreshed with the new gateway info before the external IP fetch
                // begins.
                refreshState();
                fetchingExternalIp = true;
                // The IP refresh is started inside the info callback, so it always follows the
                // info result.
                gatewayClient.refresh(serverId, new GatewayClient.RefreshCallback() {
                    @Override
                    public void onFinished(GatewayClient.ResultCode rc, String ip) {
                        // The IP is stored whatever rc says, so after a failure externalIp holds
                        // whatever value the callback passed.
                        externalIp = ip;
                        fetchingExternalIp = false;
                        AppHelpers.runOnMainThread(new NotifyStringTask(listeners, ip));
                    }
                });
            }
        });
    }

    public boolean isGatewayChecking() {
        return gatewayChecking;
    }

    public boolean isGatewayReachable() {
        final GatewayInfo gatewayInfo = gatewayClient.getGatewayInfo("");
        // Both conditions are needed: UPnP must be enabled and the uuid must be non-empty.
        return gatewayInfo.upnpEnabled && !gatewayInfo.uuid.isEmpty();
    }

    public String getGatewayName() {
        return gatewayClient.getGatewayInfo("").friendlyName;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public GatewayListeners.ToggleMode getMode() {
        return mode;
    }

    public void setMode(GatewayListeners.ToggleMode mode) {
        this.mode = mode;
        // Handlers hear of the change on the main thread, so setMode can return before they see
        // the new mode.
        AppHelpers.runOnMainThread(new NotifyResultTask(listeners, mode));
    }

    public void registerHandler(GatewayListeners.HandlerMarker handler) {
        synchronized (listeners) {
            listeners.add(handler);
        }
    }

    public void unregisterHandler(GatewayListeners.HandlerMarker handler) {
        synchronized (listeners) {
            listeners.remove(handler);
        }
    }

    /**
      * Held from the start of a stop until it has finished; it is released on whichever thread
      * finishes the stop.
      */
    public static class StopLock extends Semaphore {
        /**
         * A single permit means at most one stop is in progress at a time.
         */
        public StopLock() {
            super(1);
        }

        public boolean isHeld() {
            // Zero available permits means a stop has started and not yet released the permit.
            return availablePermits() == 0;
        }
    }

    /**
      * The state is deleted on stop, so remote clients see the server go.
      */
    public static class StopPolicy {
        public boolean shouldRemoveOnStop() {
            return true;
        }
    }
}
