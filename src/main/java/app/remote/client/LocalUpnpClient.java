/*
 * Drives port mappings on a local UPnP gateway: public calls enqueue task objects on a
 * RequestDispatcher, and those tasks later run against this object's shared state. That state
 * covers the chosen gateway's info, the device list from the last scan, preset and gateway mapping
 * sets fed by database child listeners, the ongoing action and a client state, with a separate
 * lock object per piece. setGatewayInfo is the hub: a new gateway uuid detaches the old database
 * listeners and empties the mapping sets, and enabled UPnP with a known uuid attaches listeners
 * for that uuid. Changes of state and ongoing action are posted to registered listeners on the
 * main thread.
 */
package app.remote.client;

import android.content.Context;

import app.db.api.DbOperator;
import app.dispatch.QueuedRequest;
import app.dispatch.QueuedRequest.RequestType;
import app.dispatch.RequestCallbacks;
import app.dispatch.RequestDispatcher;
import app.dispatch.ServerInfoNotifier;
import app.dispatch.ServerStatusNotifier;
import app.errors.ParseException;
import app.errors.TimeoutException;
import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;
import app.mode.manager.TaggedPortMappings;
import app.network.AppUtils;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import app.util.AppHelpers;
import upnp.gateway.Device;
import upnp.gateway.DeviceRegistry;
import upnp.gateway.PortMappingClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalUpnpClient implements GatewayClient {

    /**
     * Static, so one list is shared by every instance; getServerIds hands out this list itself,
     * not a copy.
     */
    public static final List<String> serverIds = new ArrayList<>();
    /**
     * Registered observers; addListener and removeListener lock on this list itself, and every
     * notifier here receives it.
     */
    public final List<GatewayClient.GatewayListener> listeners = new ArrayList<>();
    /**
     * Starts at Ready, so the constructor's setState(Ready) finds no change and posts nothing.
     */
    public GatewayState state = GatewayState.Ready;
    public GatewayAction requestType = GatewayAction.None;
    /**
     * Devices from the latest scan, replaced as a whole by setGatewayParams; findGatewayParams
     * looks the current uuid up here.
     */
    public List<Device> gatewayParams = new ArrayList<>();

    /**
     * The current gateway, changed field by field in setGatewayInfo under gatewayLock rather than
     * replaced; getGatewayInfo copies it under the same lock.
     */
    public GatewayInfo gatewayInfo = new GatewayInfo();
    public final Object infoLock = new Object();

    /**
     * Both sets are emptied when the gateway uuid changes and merged by getMappings; they are read
     * and cleared under mappingsLock.
     */
    public TaggedPortMappings gatewayMappings = new TaggedPortMappings("LOCAL_GATEWAY");
    public TaggedPortMappings presetMappings = new TaggedPortMappings("LOCAL_PRESET");
    public final Object mappingsLock = new Object();

    public String externalIp = "";

    /**
     * stateLock guards state, requestLock requestType, gatewayLock gatewayInfo, paramsLock
     * gatewayParams, externalIpLock externalIp. findGatewayParams takes gatewayLock before
     * paramsLock, and setGatewayInfo takes gatewayLock before mappingsLock.
     */
    public final Object stateLock = new Object();
    public final Object requestLock = new Object();
    public final Object gatewayLock = new Object();
    public final Object paramsLock = new Object();
    public final Object externalIpLock = new Object();

    public DbOperator database;
    public DeviceRegistry gatewaySource;
    public PortMappingClient router;
    public RequestDispatcher taskQueue;

    /**
     * Created once in the constructor and reused, so the very same objects can be removed from the
     * database on a gateway change or on stop.
     */
    public ChildEventListener presetMappingsListener;
    public ChildEventListener gatewayMappingsListener;

    public String instanceId;

    public LocalUpnpClient(Context context, DbOperator database, DeviceRegistry deviceRegistry, PortMappingClient router) {

        this.presetMappingsListener = new PresetMappingsListener(this);
        this.gatewayMappingsListener = new GatewayMappingsListener(this);
        this.database = database;
        this.gatewaySource = deviceRegistry;
        this.router = router;
        this.setState(GatewayState.Ready);
        this.taskQueue = new RequestDispatcher(new GatewayStateProvider(this), new ModeChangeListener(this));
        this.instanceId = FirebaseInstanceId.getInstance().getId();
    }

    /**
     * Starts from a UpnpMapping copy, then switches it off with a zero lease; MappingsUpdateTask
     * stores this as the preset twin of every live mapping.
     */
    public final UpnpMapping toDisabledMapping(UpnpMapping preset) {
        UpnpMapping gatewayMapping = new UpnpMapping(preset);
        gatewayMapping.enabled = false;
        gatewayMapping.leaseDuration = 0;
        return gatewayMapping;
    }

    /**
     * Only the list is new: its elements are the caller's objects, so their description is
     * overwritten in place as well.
     */
    public final Collection<UpnpMapping> withDescription(Collection<UpnpMapping> mappings, String groupName) {
        Collection<UpnpMapping> mappingCollection = new ArrayList<>(mappings);
        for (UpnpMapping mapping : mappingCollection) {
            mapping.description = groupName;
        }
        return mappingCollection;
    }

    /**
     * Runs the difference step on userMappingIds and oldIds into one set, then intersects that
     * with newIds into a second set; both are HashSets, so duplicate ids collapse.
     * computeIdsToRemove uses the same pipeline with the difference arguments in the other order.
     */
    public final Collection<String> computeIdsToAdd(Collection<String> oldIds, Collection<String> newIds, Collection<String> userMappingIds) {
        Set<String> accMappingIds = new HashSet<>();
        AppHelpers.addDifference(userMappingIds, oldIds, accMappingIds);
        Set<String> idsToAdd = new HashSet<>();
        AppHelpers.addIntersection(accMappingIds, newIds, idsToAdd);
        return idsToAdd;
    }

    public final Collection<String> computeIdsToRemove(Collection<String> oldIds, Collection<String> newIds, Collection<String> userMappingIds) {
        Set<String> accMappingIds = new HashSet<>();
        AppHelpers.addDifference(oldIds, userMappingIds, accMappingIds);
        Set<String> idsToRemove = new HashSet<>();
        AppHelpers.addIntersection(accMappingIds, newIds, idsToRemove);
        return idsToRemove;
    }

    /**
     * upnpEnabled is set to true here; the uuid comes from the device and the name from its
     * description.
     */
    public final GatewayInfo toGatewayInfo(Device device) {
        return new GatewayInfo(device.getUuid(), device.description.friendlyName, true);
    }

    /**
     * No device gives a default GatewayInfo and one device gives its info. With several, devices
     * with an empty uuid are logged and skipped and distinct uuids are counted only for a warning;
     * the first device is still returned. Example: uuids A, empty, B give foundIds {A, B}, a
     * warning, and A's info.
     */
    public final GatewayInfo selectGateway(List<Device> gateways) {
        GatewayInfo info = new GatewayInfo();
        if (gateways.size() == 0) {
            // no gateway found: keep the empty info
        } else if (gateways.size() == 1) {
            info = toGatewayInfo(gateways.get(0));
        } else {
            List<GatewayInfo> infos = new ArrayList<>();
            for (Device gw : gateways) {
                GatewayInfo i = toGatewayInfo(gw);
                if (i.uuid.isEmpty()) {
                    if (Logger.isEnabled()) Logs.error("local_client", "Error: failed to parse uuid ing igd-params: " + gw.toString());
                } else {
                    infos.add(i);
                }
            }
            Set<String> foundIds = new HashSet<>();
            for (GatewayInfo i : infos) {
                foundIds.add(i.uuid);
            }
            if (foundIds.size() > 1) {
                Logs.warn("local_client", "found multiple gateways: " + infos.toString());
            }

            info = toGatewayInfo(gateways.get(0));
        }
        return info;
    }

    /**
     * Merges into the stored object instead of swapping it. Example: stored {uuid A, name Box,
     * enabled true} plus incoming {empty, empty, false} ends as {A, Box, false}; the uuid is
     * unchanged so no listener is removed, enabled is false so none is added, and listeners are
     * still notified.
     */
    public final void setGatewayInfo(GatewayInfo info) {
        synchronized (gatewayLock) {
            if (info.equals(this.gatewayInfo)) {
                if (Logger.isDebugEnabled()) Logs.debug("local_client", "set gateway-info: same value, skip");
            } else {
                if (Logger.isDebugEnabled()) Logs.debug("local_client", "set gateway-info: initial value\n" + JsonFormatter.prettyPrint(this.gatewayInfo.toString()));

                boolean uuidChanged = false;

                //the gateway-id only changes if the new id is different and not empty
                boolean gatewayIdChange = !info.uuid.equals(this.gatewayInfo.uuid) && !info.uuid.isEmpty();

                if (gatewayIdChange) {
                    uuidChanged = true;
                    this.gatewayInfo.uuid = info.uuid;
                }

                //keep the previous gateway-name if the new one is empty
                if (this.gatewayInfo.friendlyName.isEmpty() || !info.friendlyName.isEmpty()) {
                    this.gatewayInfo.friendlyName = info.friendlyName;
                }

                this.gatewayInfo.upnpEnabled = info.upnpEnabled;

                if (Logger.isDebugEnabled()) Logs.debug("local_client", "set gateway-info: final value\n" + JsonFormatter.prettyPrint(this.gatewayInfo.toString()));

                //if gateway-id changes, it means we're on a new / different gateway: remove previous listeners so we don't read the wrong mappings
                //when uuid changes, new listeners are added further
                if (uuidChanged) {
                    if (Logger.isDebugEnabled()) Logs.debug("local_client", "set gateway-info: remove mappings db listeners");

                    if (Logger.isDebugEnabled()) Logs.debug("local_client", "remove db listeners");
                    this.database.removeChildListener(this.presetMappingsListener);
                    this.database.removeChildListener(this.gatewayMappingsListener);
                    // Emptied so getMappings returns nothing from the previous gateway until the
                    // sets are filled again.
                    synchronized (mappingsLock) {
                        this.presetMappings.clear();
                        this.gatewayMappings.clear();
                    }
                }

                //only add listeners if upnp is enabled and the gateway-id is known
                if (this.gatewayInfo.upnpEnabled && !this.gatewayInfo.uuid.isEmpty()) {

                    if (Logger.isDebugEnabled()) Logs.debug("local_client", "set gateway-info: add mappings db listeners");

                    addMappingListeners();
                }
                AppHelpers.notifyGatewayInfo(this.listeners, "", this.gatewayInfo);
            }
        }
    }

    /**
     * Clear plus addAll keeps the same list object and copies the caller's entries in rather than
     * keeping the caller's list.
     */
    public final void setGatewayParams(List<Device> params) {
        synchronized (paramsLock) {
            this.gatewayParams.clear();
            this.gatewayParams.addAll(params);
        }
    }

    /**
     * Posts a ServerStatusNotifier only when the action differs, so repeated calls with the same
     * action stay silent; setState follows the same pattern with ServerInfoNotifier.
     */
    public final void setRequestType(GatewayAction gatewayCall) {
        synchronized (requestLock) {
            if (gatewayCall != this.requestType) {
                this.requestType = gatewayCall;
                if (Logger.isDebugEnabled()) Logs.debug("local_client", "ongoing-request changed: " + gatewayCall);
                AppHelpers.postToMainThread(new ServerStatusNotifier(this.listeners, gatewayCall));
            }
        }
    }

    public final void setState(GatewayState newState) {
        synchronized (stateLock) {
            if (newState != this.state) {
                this.state = newState;
                if (Logger.isDebugEnabled()) Logs.debug("local_client", "state changed: " + this.state);
                AppHelpers.postToMainThread(new ServerInfoNotifier(this.listeners, this.state));
            }
        }
    }

    /**
     * serverId is ignored; a new String is built from externalIp under externalIpLock.
     */
    @Override
    public String getExternalIpAddress(String serverId) {
        synchronized (externalIpLock) {
            String ip = "";
            ip += this.externalIp;
            return ip;
        }
    }

    @Override
    public GatewayInfo getGatewayInfo(String serverId) {
        // Returns a copy, so callers can't change the stored info. Taken under gatewayLock, the
        // lock setGatewayInfo writes under, so no copy mixes old and new fields.
        synchronized (gatewayLock) {
            return new GatewayInfo(this.gatewayInfo);
        }
    }

    @Override
    public GatewayAction getLastAction() {
        return this.requestType;
    }

    @Override
    public List<String> getServerIds() {
        return serverIds;
    }

    /**
     * serverId is ignored. Both sets are read within one mappingsLock section, so the merge sees
     * them at the same moment.
     */
    @Override
    public List<UpnpMapping> getMappings(String serverId) {
        TaggedPortMappings mapList = new TaggedPortMappings("TEMP_LIST_LOCAL");
        synchronized (mappingsLock) {
            //preset mappings first
            mapList.putMappings(this.presetMappings.getAllMappings());
            //then the gateway mappings
            mapList.putMappings(this.gatewayMappings.getAllMappings());
        }
        if (Logger.isDebugEnabled()) {
            // The debug dump takes the lock again, so its per-set counts can differ from the
            // merged result if the sets changed in between.
            synchronized (mappingsLock) {
                Logs.debug("local_client", "list mappings");
                Logs.debug("local_client", "     GATEWAY: " + this.gatewayMappings.size() + " mappings: " + AppHelpers.mappingIdsText(this.gatewayMappings.getAllMappings()));
                Logs.debug("local_client", "     PRESET:  " + this.presetMappings.size() + " mappings: " + AppHelpers.mappingIdsText(this.presetMappings.getAllMappings()));
                Logs.debug("local_client", "     RESULT:  " + mapList.size() + " mappings: " + AppHelpers.mappingIdsText(mapList.getAllMappings()));
            }
        }
        return mapList.getAllMappings();
    }

    @Override
    public ServerState getServerState(String serverId) {
        return null;
    }

    @Override
    public Map<String, ServerState> getServerStates() {
        return new HashMap<>();
    }

    @Override
    public void readServerState(String serverId, SessionMarker listener) {

    }

    /**
     * Only resets the state; database listeners are attached through setGatewayInfo, not here.
     */
    @Override
    public void start() {
        this.setState(GatewayState.Ready);
    }

    /**
     * Detaches both database listeners and moves to Off; the mapping sets and gateway info are
     * left as they are. The stop callback, when given, runs on the main thread.
     */
    @Override
    public void stop(AttachmentMarker listener) {
        this.database.removeChildListener(this.presetMappingsListener);
        this.database.removeChildListener(this.gatewayMappingsListener);

        this.setState(GatewayState.Off);
        if (listener != null) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStopped();
                }
            });
        }
    }

    @Override
    public GatewayState getState() {
        return this.state;
    }

    @Override
    public void removeListener(GatewayListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    @Override
    public void addListener(GatewayListener listener) {
        synchronized (this.listeners) {
            // A null or already registered listener is ignored, so each listener is held at most
            // once.
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Each public operation only enqueues a QueuedRequest, and the matching task does the work
     * later; requestInfo queues the same UpdateGateways task as refreshGateways.
     */
    @Override
    public void requestInfo(String serverId, InfoCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.UpdateGateways, new GatewayUpdateTask(this, callback)));
    }

    @Override
    public void updateMappings(String serverId, RequestDeleteCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.UpdateMappings, new MappingsUpdateTask(this, callback)));
    }

    @Override
    public void addMappings(String serverId, Collection<UpnpMapping> mappings, AddCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.AddMappings, new AddMappingsTask(this, mappings, callback)));
    }

    @Override
    public void pingServers(Collection<String> ids, RemoveCallback callback) {

    }

    @Override
    public void loadExternalIpAddress(String serverId) {
        // loadExternalIpAddress and refresh queue the same task type; only refresh passes a
        // callback.
        this.taskQueue.enqueue(new QueuedRequest(RequestType.UpdateExternalIp, new UpdateExternalIpTask(this, null)));
    }

    @Override
    public void refresh(String serverId, RefreshCallback refreshCallback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.UpdateExternalIp, new UpdateExternalIpTask(this, refreshCallback)));
    }

    @Override
    public void deleteMappings(String serverId, Collection<String> mappings, DeleteCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.DeleteMappings, new DeleteMappingsTask(this, mappings, callback)));
    }

    @Override
    public void enableMappings(String serverId, Collection<String> mappingIds, EnableCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.EnableMappings, new EnableMappingsTask(this, mappingIds, callback)));
    }

    @Override
    public void disableMappings(String serverId, Collection<String> mappingIds, DisableCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.DisableMappings, new DisableMappingsTask(this, mappingIds, callback)));
    }

    @Override
    public void renameGroup(String serverId, String oldName, String newName, AddMappingCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.RenameGroup, new RenameGroupTask(this, oldName, newName, callback)));
    }

    /**
     * Only an unknown-device error queues a gateway rescan, with no callback; any other exception
     * does nothing, and so does null, since instanceof is false for null.
     */
    public final void onRouterError(Exception e) {
        if (e instanceof PortMappingClient.UnknownDeviceException) {
            this.refreshGateways(null);
        }
    }

    /**
     * Both listeners are keyed by the current uuid; setGatewayInfo calls this while holding
     * gatewayLock.
     */
    public final void addMappingListeners() {
        if (this.gatewayInfo.uuid.isEmpty()) {
            if (Logger.isWarnEnabled()) Logs.warn("local_client", "add db listeners: gateway-info is not available, cannot add listeners");
        } else {
            if (Logger.isDebugEnabled()) Logs.debug("local_client", "add db listeners");
            this.database.addPresetMappingsListener(this.gatewayInfo.uuid, this.presetMappingsListener);
            this.database.addGatewayMappingsListener(this.gatewayInfo.uuid, this.gatewayMappingsListener);

        }
    }

    public final void refreshGateways(InfoCallback callback) {
        this.taskQueue.enqueue(new QueuedRequest(RequestType.UpdateGateways, new GatewayUpdateTask(this, callback)));
    }

    /**
     * Holds gatewayLock, then paramsLock, so the uuid and the device list are read together. An
     * unknown uuid throws TimeoutException; a known uuid with no matching device from the last
     * scan throws ParseException.
     */
    public final Device findGatewayParams() throws TimeoutException, ParseException {
        synchronized (gatewayLock) {
            if (this.gatewayInfo.uuid.isEmpty()) {
                Logs.warn("local_client", "cannot get igd-params: unknown gateway-id");
                throw new TimeoutException();
            } else {
                synchronized (paramsLock) {
                    for (Device gw : this.gatewayParams) {
                        if (gw.getUuid().equals(this.gatewayInfo.uuid)) {
                            return gw;
                        }
                    }
                    throw new ParseException();
                }
            }
        }
    }

    /**
     * Maps a result code onto upnpEnabled. None and PartialSuccess turn it on, UpnpDisabled and
     * NoUpnpIgdParams turn it off, and any other code keeps the previous value. The change goes
     * through setGatewayInfo so listener attach/detach and notifications still apply.
     */
    public static void applyStateReason(LocalUpnpClient client, ResultCode reason) {

        GatewayInfo previousGi = client.gatewayInfo;
        // Works on a copy so the equals check in setGatewayInfo compares old against new; editing
        // client.gatewayInfo in place would always compare equal and skip the update.
        GatewayInfo newGi = new GatewayInfo(previousGi);
        switch (reason) {
            case None:
            case PartialSuccess:
                newGi.upnpEnabled = true;
                break;
            case UpnpDisabled:
            case NoUpnpIgdParams:
                newGi.upnpEnabled = false;
                break;
        }
        if (Logger.isDebugEnabled()) Logs.debug("local_client", "resolve new gateway-info: " + previousGi.toString() + " + " + reason + " -> " + (newGi.equals(previousGi) ? "no change" : newGi.toString()));
        client.setGatewayInfo(newGi);
    }

    public static void applyRequestType(LocalUpnpClient client, GatewayAction action) {
        client.setRequestType(action);
    }

}
