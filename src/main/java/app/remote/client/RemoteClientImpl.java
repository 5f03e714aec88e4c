/*
 * Implements a gateway client that carries out port-mapping operations on remote servers by
 * sending them messaging requests, then reports each result to registered listeners and to the
 * caller's callback. Most operations wrap their work in a Runnable queued on a RequestDispatcher.
 * That work builds a MessagingRequest, blocks in sendRequests until every request has a response
 * or a timeout, and passes the result code on through AppHelpers. The Off/Ready state, changed
 * under stateLock by the queued start task and by stop, decides whether queued work runs. Server
 * states live in serverStore, and mappings from preset and gateway sources are merged per gateway
 * uuid in getMappings. handleDbListeners keeps one pair of database listeners for each gateway
 * uuid currently known.
 */
package app.remote.client;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import app.util.AppHelpers;

import app.network.AppUtils;
import app.log.Logger;
import app.log.Logs;
import app.db.api.DbOperator;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.dispatch.ConnectionResultNotifier;
import app.dispatch.NotifyGatewayTask;
import app.dispatch.QueuedRequest;
import app.dispatch.ReadServerStateTask;
import app.dispatch.RequestCallbacks;
import app.dispatch.ServerStatusNotifier;
import app.dispatch.RequestDispatcher;
import app.dispatch.ResponseFactory;
import app.dispatch.ServerStateHolder;
import app.dispatch.ServerInfoNotifier;
import app.core.service.gateway.remote.errors.EmptyServerIdException;
import app.core.service.gateway.remote.errors.UnknownGatewayException;
import app.core.service.gateway.remote.errors.UnknownServerException;
import app.mode.manager.MultiGatewayMappings;
import app.mode.manager.ServerStateStore;
import app.mode.manager.TaggedPortMappings;
import app.portmap.messaging.MessagingClient;
import app.messaging.listener.MessagingClientImpl;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteClientImpl implements GatewayClient {

    /**
     * Log tag for every message this class logs under its own name.
     */
    private static final String TAG = "remote_client_impl";

    /**
     * Sender id written into every MessagingRequest built here and handed to the messaging client.
     */
    public String clientId = "";
    /**
     * Off until the queued start task runs. Within this class it changes after construction only
     * through setState. The queued operations read it at run time, not at enqueue time, to decide
     * whether to skip.
     */
    public GatewayState state = GatewayState.Off;
    /**
     * Held by stop and by the start task across their whole transition. setState takes it again
     * reentrantly from inside those blocks.
     */
    public final Object stateLock = new Object();
    /**
     * Last action announced through setCurrentRequest and returned by getLastAction. This class
     * never sets it back to None when a request finishes.
     */
    public GatewayAction currentRequest = GatewayAction.None;
    public final Object requestLock = new Object();
    /**
     * Receives the notifications. addListener and removeListener synchronize on the list itself.
     */
    public final List<GatewayListener> listeners = new ArrayList<>();
    /**
     * Set to a RequestDispatcher in the constructor. stop casts it back to that type, so it must
     * stay a RequestDispatcher.
     */
    public RequestCallbacks taskQueue = null;
    /**
     * Built during field initialization, before the constructor body runs, and handed to the
     * dispatcher there.
     */
    public RequestCallbacks.StateSupplier stateSupplier = new ServerStateSupplier(this);
    public RequestCallbacks.ResultListener resultListener = new ModeChangeHandler(this);
    /**
     * In this class it is only synchronized on, in getServerIds.
     */
    public final Set<String> knownUuids = new HashSet<>();
    /**
     * Server id to ServerState. Its gateway uuids drive getMappings, collectGatewayUuids and
     * handleDbListeners.
     */
    public final ServerStateStore serverStore = new ServerStateStore();
    /**
     * Server id to the last external IP returned by refresh. A failed refresh leaves the previous
     * entry in place. Guarded by synchronizing on the map.
     */
    public final Map<String, String> externalIps = new HashMap<>();
    /**
     * Mappings keyed by gateway uuid, read under mappingsLock in getMappings.
     */
    public MultiGatewayMappings gatewayMappings = new MultiGatewayMappings();
    /**
     * Preset mappings, also keyed by gateway uuid and read under mappingsLock together with
     * gatewayMappings.
     */
    public MultiGatewayMappings presetMappings = new MultiGatewayMappings();
    public final Object mappingsLock = new Object();
    /**
     * Registered with the database by the start task and removed again by stop.
     */
    public ChildEventListener serverStatesListener = new ServerStatesListener(this);

    // gateway listeners: gateway-uuid --> listener
    public Map<String, ChildEventListener> gatewayListeners = new HashMap<>();
    /**
     * Same keying as gatewayListeners, for preset mappings. handleDbListeners reconciles both maps
     * against the current uuids.
     */
    public Map<String, ChildEventListener> presetListeners = new HashMap<>();
    public Context context;
    public DbOperator database;
    public OutdatedMode outdatedMode;
    /**
     * Only its ordinal is used, in applyNonResponsiveServerPolicy.
     */
    public MappingDeletePolicy cleanupPolicy;
    /**
     * Converted once from seconds, for example 300 s becomes 300000 ms. isStale and expireServers
     * both use it.
     */
    public final long staleAgeMs;
    public MessagingClientImpl messagingClient;

    /**
     * Stores the settings and builds the messaging client and the dispatcher. No database listener
     * is registered and messaging is not started until start() runs its queued task.
     */
    public RemoteClientImpl(final Context context, final DbOperator db, final String id,
                            final OutdatedMode outdatedMode,
                            final MappingDeletePolicy deletePolicy,
                            final long staleAgeSec,
                            final long responseTimeoutMs) {
        this.context = context;
        database = db;
        clientId = id;
        this.outdatedMode = outdatedMode;
        this.cleanupPolicy = deletePolicy;
        // A long multiplication, so large second counts stay exact: 86400 s gives 86400000 ms.
        staleAgeMs = staleAgeSec * 1000;
        state = GatewayState.Off; //< =started later
        // The messaging client gets its own ServerStateHolder over the same database and the same
        // client id used as sender.
        messagingClient = new MessagingClientImpl(context, new ServerStateHolder(database), clientId, responseTimeoutMs);
        taskQueue = new RequestDispatcher(stateSupplier, resultListener);
    }

    /**
     * Handles the servers among serverIds that did not answer a ping. Which action runs depends on
     * the ordinal of cleanupPolicy, so reordering the MappingDeletePolicy constants changes the
     * behavior. Ordinal 1 deletes the stored state of each such server, ordinal 2 deletes only
     * states older than the stale age, and any other ordinal does nothing. The set handled is what
     * AppHelpers.addDifference puts into zombies from the asked and reachable ids.
     */
    public static void applyNonResponsiveServerPolicy(final RemoteClientImpl client, final Collection<String> serverIds,
                                           final Collection<String> reachableIds) {
        switch (client.cleanupPolicy.ordinal()) {
            case 1: {
                // delete the state of each collected server
                final Collection<String> zombies = new ArrayList<>();
                AppHelpers.addDifference(serverIds, reachableIds, zombies);
                for (final String id : zombies) {
                    client.database.deleteServerState(id);
                }
                break;
            }
            case 2: {
                // expire the outdated states of the collected servers
                final Collection<String> zombies = new ArrayList<>();
                AppHelpers.addDifference(serverIds, reachableIds, zombies);
                client.expireServers(zombies);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends all requests and blocks the calling thread until each one has ended in a response or a
     * timeout, then returns one entry per request. Entries appear in the order they arrive, not in
     * request order. For three requests where two are answered and one times out, the list holds
     * the two responses plus one built by ResponseFactory with ResultCode.Timeout. An empty list
     * returns at once with no entries.
     */
    public final List<MessagingResponse> sendRequests(final List<MessagingRequest> reqs) {
        if (Logs.isDebugEnabled()) Logger.debug(TAG, "send requests: " + reqs.toString());
        // Synchronized because the handlers may add entries from other threads while this thread
        // is waiting.
        final List<MessagingResponse> responses = Collections.synchronizedList(new ArrayList<MessagingResponse>());

        // Counts requests still waiting. Each request must end in exactly one onResponse or
        // onTimeout call. More or fewer calls leave the counter off zero, and the wait loop keeps
        // waiting.
        final AtomicInteger numResponses = new AtomicInteger(0);
        for (final MessagingRequest req : reqs) {
            // Incremented before sending, so a reply that arrives at once cannot push the count
            // below zero.
            numResponses.incrementAndGet();
            messagingClient.sendRequest(req, new RemoteClient.MessageHandler() {
                @Override
                public void onRequest(final MessagingRequest request) {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug("remote_client__client_messaging_listener", "posted request: " + request);
                    }
                }

                @Override
                public void onResponse(final MessagingResponse response) {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug("remote_client__client_messaging_listener", "got response: " + response);
                    }
                    responses.add(response);
                    numResponses.decrementAndGet();
                }

                @Override
                public void onTimeout(final MessagingRequest request) {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug("remote_client__client_messaging_listener", "request timeout: " + request);
                    }
                    final MessagingResponse res = ResponseFactory.createResponse(request, "", ResultCode.Timeout);
                    responses.add(res);
                    numResponses.decrementAndGet();
                }
            });
        }
        while (numResponses.get() != 0) SystemClock.sleep(250);
        return responses;
    }

    /**
     * Returns the mappings of the gateway that the server's stored state points to. An empty uuid
     * yields an empty list. Preset mappings are put into the temporary list first, then gateway
     * mappings, and both reads share one mappingsLock block so they see a consistent pair.
     */
    @Override
    public synchronized List<UpnpMapping> getMappings(final String serverId) {
        final String uuid = serverStore.getServerState(serverId).gatewayInfo.uuid;
        if (uuid.isEmpty()) return new ArrayList<>();

        final TaggedPortMappings list = new TaggedPortMappings("TEMP_LIST_REMOTE");
        synchronized (mappingsLock) {
            list.putMappings(presetMappings.getMappings(uuid));
            list.putMappings(gatewayMappings.getMappings(uuid));
        }

        if (Logs.isDebugEnabled()) {
            synchronized (mappingsLock) {
                Logger.debug(TAG, "list mappings");
                Logger.debug(TAG, "     " + presetMappings.getMappings(uuid).size() +
                        " in preset: " + AppHelpers.mappingIdsText(presetMappings.getMappings(serverId)));
                Logger.debug(TAG, "     " + gatewayMappings.getMappings(uuid).size() +
                        " in gateway: " + AppHelpers.mappingIdsText(gatewayMappings.getMappings(serverId)));
                Logger.debug(TAG, "     " + list.size() +
                        " in result: " + AppHelpers.mappingIdsText(list.getAllMappings()));
            }
        }

        return list.getAllMappings();
    }

    /**
     * Brings the per-gateway database listeners in line with the uuids now in serverStore.
     * Listeners for vanished uuids are removed first, then every new uuid gets one preset and one
     * gateway listener. With stored {A, B} and current {B, C}, A's two listeners are removed, C
     * gets two new ones, and B is left as it is.
     */
    public final void handleDbListeners() {
        final Collection<String> uuids = collectGatewayUuids();
        removeUnlisted(uuids, presetListeners);
        removeUnlisted(uuids, gatewayListeners);
        for (final String uuid : uuids) {
            // Listeners are keyed by uuid, so a uuid shared by several servers is registered only
            // once.
            if (!presetListeners.keySet().contains(uuid)) {
                final RemotePresetMappingsListener l = new RemotePresetMappingsListener(this, uuid);
                database.addPresetMappingsListener(uuid, l);
                presetListeners.put(uuid, l);
            }
            if (!gatewayListeners.keySet().contains(uuid)) {
                final MappingChildListener l = new MappingChildListener(this, uuid);
                database.addGatewayMappingsListener(uuid, l);
                gatewayListeners.put(uuid, l);
            }
        }
    }

    /**
     * Builds a request from clientId to serverId with the action name as its command. Callers fill
     * arg2 where the action needs data.
     */
    public static MessagingRequest newRequest(final RemoteClientImpl remoteClient, final GatewayAction action,
                                              final String serverId) {
        return new MessagingRequest(remoteClient.clientId, serverId, action.name());
    }

    /**
     * Posts a ServerStatusNotifier to the main thread only when the action differs from the
     * current one. Two UpdateMappings requests in a row therefore notify once.
     */
    public final void setCurrentRequest(final GatewayAction action) {
        synchronized (requestLock) {
            if (action != currentRequest) {
                currentRequest = action;
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "ongoing request: " + action);
                }
                AppHelpers.postToMainThread(new ServerStatusNotifier(listeners, action));
            }
        }
    }

    /**
     * Notifies listeners on the main thread only when the state actually changes. The notifier
     * receives the value just assigned.
     */
    public final void setState(final GatewayState newState) {
        synchronized (stateLock) {
            if (newState != state) {
                state = newState;
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "state changed: " + newState);
                }
                AppHelpers.postToMainThread(new ServerInfoNotifier(listeners, state));
            }
        }
    }

    /**
     * The dispatcher is shut down and its queue cleared even when the client is already Off, so
     * pending requests are dropped in every case. Teardown and the callback happen only when the
     * client was running. If it was already Off, the callback is never called. A null callback is
     * allowed.
     */
    @Override
    public void stop(final AttachmentMarker callback) {
        final RequestDispatcher dispatcher = (RequestDispatcher) taskQueue;
        dispatcher.shutdown = true;
        dispatcher.executor.shutdownNow();
        dispatcher.queue.clear();
        synchronized (stateLock) {
            if (state != GatewayState.Off) {
                if (Logs.isDebugEnabled()) Logger.debug(TAG, "stop ...");

                if (Logs.isDebugEnabled()) Logger.debug(TAG, "  remove db listeners");
                messagingClient.stop();

                database.removeChildListener(serverStatesListener);
                // Must come before handleDbListeners. With an empty store, collectGatewayUuids
                // yields nothing, so every preset and gateway listener is removed and none is
                // added.
                serverStore.clear();

                handleDbListeners();

                setState(GatewayState.Off);
                // The callback runs on the main looper, after the Off notification that setState
                // posted just before.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onStopped();
                    }
                });
            } else {
                if (Logs.isDebugEnabled()) Logger.debug(TAG, "stop - not running, ignore");
            }
        }
    }

    public static void updateRequest(final RemoteClientImpl remoteClient, final GatewayAction action) {
        remoteClient.setCurrentRequest(action);
    }

    public static boolean checkStale(final RemoteClientImpl remoteClient, final ServerState value) {
        return remoteClient.isStale(value);
    }

    @Override
    public GatewayAction getLastAction() {
        return currentRequest;
    }

    @Override
    public synchronized ServerState getServerState(final String serverId) {
        return serverStore.getServerState(serverId);
    }

    /**
     * Single-request form of sendRequests. Because that method yields one entry per request, the
     * assertion expects exactly one.
     */
    public final MessagingResponse sendRequest(final MessagingRequest req) {
        final List<MessagingResponse> responses =
                sendRequests(Arrays.asList(req));
        AppUtils.assertIntEquals(1, responses.size());
        return responses.get(0);
    }

    /**
     * One PingServers request per id, in the collection's order. Duplicate ids produce duplicate
     * requests.
     */
    public final List<MessagingRequest> buildPingRequests(final Collection<String> serverIds) {
        final List<MessagingRequest> out = new ArrayList<>();
        for (final String serverId : serverIds) {
            out.add(new MessagingRequest(clientId, serverId, GatewayAction.PingServers.name()));
        }
        return out;
    }

    /**
     * Only responses with code Success count. Servers are identified by each response's from
     * field, not by the request's target.
     */
    public final List<String> collectSuccessfulIds(final List<MessagingResponse> responses) {
        final List<String> out = new ArrayList<>();
        for (final MessagingResponse res : responses) {
            if (res.code == MessagingResponse.Code.Success) {
                out.add(res.from);
            }
        }
        return out;
    }

    @Override
    public synchronized void removeListener(final GatewayListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * One-shot database read that is neither queued on the dispatcher nor gated by state. A
     * missing value gives an empty ServerState with ResultCode.None, and a cancelled read gives an
     * empty state with UnknownServerId. Both results reach the callback through a
     * ReadServerStateTask posted to the main thread.
     */
    @Override
    public void readServerState(final String serverId, final SessionMarker callback) {
        database.readServerStateOnce(serverId, new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                final ServerState value = dataSnapshot.getValue(ServerState.class);
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "read server state with id " + serverId
                            + ": " + (value == null ? "" : value.toString()));
                }
                final ServerState state = value == null ? new ServerState() : value;
                AppHelpers.postToMainThread(new ReadServerStateTask(state, callback, serverId, ResultCode.None, listeners));
            }

            @Override
            public void onCancelled(final DatabaseError databaseError) {
                AppHelpers.postToMainThread(new ReadServerStateTask(new ServerState(), callback, serverId, ResultCode.UnknownServerId, listeners));
            }
        });
    }

    /**
     * Queued UpdateExternalIp request. The IP is taken from data2 and stored and announced without
     * checking the response code, while the callback gets the code from
     * AppHelpers.resultCodeOf(response). An empty serverId throws before any message is sent, and
     * the catch reports an empty IP with the exception's result code. loadExternalIpAddress passes
     * a null callback through here.
     */
    @Override
    public void refresh(final String serverId, final RefreshCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.UpdateExternalIp, new Runnable() {
            @Override
            public void run() {
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled())
                        Logger.debug(TAG, "update external ip: server-id=" + serverId + ", not remote-client is not initialized, skip");
                    return;
                }

                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "update external ip: server-id=" + serverId);
                }

                setCurrentRequest(GatewayAction.UpdateExternalIp);
                try {
                    // Thrown inside the try so the catch below turns it into a result code for the
                    // callback.
                    if (serverId.isEmpty()) throw new EmptyServerIdException();
                    final MessagingRequest req = newRequest(RemoteClientImpl.this, GatewayAction.UpdateExternalIp, serverId);
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "request: " + req.toString());
                    }

                    final MessagingResponse response = sendRequest(req);
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "response: " + response.toString());
                    }

                    final String ip = response.data2;
                    synchronized (externalIps) {
                        externalIps.put(serverId, ip);
                    }
                    AppHelpers.notifyExternalIp(listeners, serverId, ip);
                    AppHelpers.notifyExternalIpResult(callback, listeners, AppHelpers.resultCodeOf(response), ip);
                } catch (final Exception e) {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "EXCEPTION: " + e.getClass().getSimpleName());
                    }
                    e.printStackTrace();
                    AppHelpers.notifyExternalIp(listeners, serverId, "");
                    AppHelpers.notifyExternalIpResult(callback, listeners, AppHelpers.resultCodeOf(e), "");
                }
            }
        }));
    }

    /**
     * Queued UpdateGateway request. A Success response has its data2 parsed from JSON into a
     * GatewayInfo. Any other code yields an empty GatewayInfo. A Throwable anywhere in the task
     * reports InternalError with an empty GatewayInfo, and the callback is posted to the main
     * thread in every outcome except the Off skip.
     */
    @Override
    public void requestInfo(final String serverId, final InfoCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.UpdateGateways, new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == GatewayState.Off) {
                        if (Logs.isDebugEnabled()) Logger.debug(TAG, "update gateway - not initialized, ignore");
                        return;
                    }

                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "update gateway - start");
                    setCurrentRequest(GatewayAction.UpdateGateway);
                    final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.UpdateGateway, serverId);
                    final MessagingResponse response = sendRequest(request);
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "response: " + response.toString());

                    final GatewayInfo gatewayInfo;
                    if (response.code == MessagingResponse.Code.Success) {
                        gatewayInfo = new Gson().fromJson(response.data2, GatewayInfo.class);
                    } else {
                        gatewayInfo = new GatewayInfo();
                    }

                    AppHelpers.notifyGatewayInfo(listeners, serverId, gatewayInfo);
                    AppHelpers.postToMainThread(new NotifyGatewayTask(callback, AppHelpers.resultCodeOf(response), gatewayInfo, listeners));
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "update gateway - end");
                } catch (final Throwable t) {
                    Logger.error(TAG, "EXCEPTION: " + t.toString());
                    t.printStackTrace();
                    AppHelpers.postToMainThread(new NotifyGatewayTask(callback, ResultCode.InternalError, new GatewayInfo(), listeners));
                }
            }
        }));
    }

    /**
     * Queued UpdateMappings request with checks done locally first. A stored state with an empty
     * deviceId throws UnknownServerException, and a null gatewayInfo or an empty uuid throws
     * UnknownGatewayException, both before any message is sent. For example, a known server whose
     * gatewayInfo is null ends in the catch with the result code of UnknownGatewayException.
     * Listeners hear about updated mappings only on success, while the callback gets a result in
     * every outcome except the Off skip.
     */
    @Override
    public void updateMappings(final String serverId, final RequestDeleteCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.UpdateMappings, new Runnable() {
            @Override
            public void run() {
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled())
                        Logger.debug(TAG, "updating mappings: server-id=" + serverId + " - not initialized, ignore");
                    return;
                }

                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "updating mappings: server-id=" + serverId + " - start");
                }

                setCurrentRequest(GatewayAction.UpdateMappings);
                try {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "known servers: " + serverStore.getAllServerStates().keySet());
                    }

                    // The stored state is dereferenced directly. Only deviceId tells whether the
                    // server is known.
                    final ServerState serverState = serverStore.getServerState(serverId);
                    if (serverState.deviceId.isEmpty()) throw new UnknownServerException();
                    final GatewayInfo gw = serverState.gatewayInfo;
                    final String uuid = gw == null ? null : gw.uuid;
                    if (uuid == null || uuid.isEmpty()) {
                        throw new UnknownGatewayException();
                    }
                    final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.UpdateMappings, serverId);
                    final MessagingResponse response = sendRequest(request);
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "response: " + response.toString());
                    }

                    if (response.code != MessagingResponse.Code.Success) {
                        // The value returned by AppHelpers.exceptionOf from data1 is thrown, so a non-success
                        // response ends in the catch block as well.
                        throw AppHelpers.exceptionOf(response.data1);
                    }

                    Logger.debug(TAG, "response: (1)");
                    AppHelpers.notifyMappingsUpdated(listeners, serverId);
                    Logger.debug(TAG, "response: (2)");
                    AppHelpers.notifyUpdateMappingsResult(callback, listeners, AppHelpers.resultCodeOf(response));
                    Logger.debug(TAG, "response: (3)");
                } catch (final Exception e) {
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "EXCEPTION: " + e.getClass().getSimpleName());
                        e.printStackTrace();
                    }
                    Logger.debug(TAG, "response: (4)");
                    AppHelpers.notifyUpdateMappingsResult(callback, listeners, AppHelpers.resultCodeOf(e));
                } finally {
                    Logger.debug(TAG, "response: (5)");
                    if (Logs.isDebugEnabled()) {
                        Logger.debug(TAG, "updating mappings - end");
                    }
                }
            }
        }));
    }

    /**
     * Queued RenameGroup request. arg2 carries a two-element JSON array, so renaming a to b sends
     * ["a","b"]. Nothing here catches an exception from sendRequest.
     */
    @Override
    public void renameGroup(final String serverId, final String oldName, final String newName,
                            final AddMappingCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.RenameGroup, new Runnable() {
            @Override
            public void run() {
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "rename group - not initialized, ignore");
                    return;
                }

                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "rename group: " + oldName + " --> " + newName);
                }

                setCurrentRequest(GatewayAction.RenameGroup);
                final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.RenameGroup, serverId);
                final List<String> names = new ArrayList<>();
                names.add(oldName);
                names.add(newName);
                request.arg2 = new Gson().toJson(names);

                final MessagingResponse response = sendRequest(request);
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "response: " + response.toString());
                }

                AppHelpers.notifyRenameGroupResult(callback, listeners, AppHelpers.resultCodeOf(response));
            }
        }));
    }

    /**
     * Queued AddOrUpdateMappings request with the mappings serialized to JSON in arg2.
     */
    @Override
    public void addMappings(final String serverId, final Collection<UpnpMapping> mappings, final AddCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.AddMappings, new Runnable() {
            @Override
            public void run() {
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled())
                        Logger.debug(TAG, "add mappings - not initialized, ignore");
                    return;
                }

                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, String.format(Locale.US, "mapping %d ports in server with id \"%s\" ...",
                            mappings.size(),
                            serverId));
                }

                setCurrentRequest(GatewayAction.AddOrUpdateMappings);

                final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.AddOrUpdateMappings, serverId);
                request.arg2 = new Gson().toJson(mappings);

                final MessagingResponse response = sendRequest(request);
                if (Logs.isDebugEnabled())
                    Logger.debug(TAG, "response: " + response.toString());

                // Listeners are notified whatever the response code was. The code only reaches the
                // callback through AppHelpers.resultCodeOf(response).
                AppHelpers.notifyMappingsAdded(listeners, serverId);
                AppHelpers.notifyAddMappingsResult(callback, listeners, AppHelpers.resultCodeOf(response));
            }
        }));
    }

    /**
     * Queued DeleteMappings request with the ids serialized as a JSON array in arg2. As in
     * addMappings, listeners are told about deleted mappings whatever the response code was.
     */
    @Override
    public void deleteMappings(final String serverId, final Collection<String> mappingIds, final DeleteCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.DeleteMappings, new Runnable() {
            @Override
            public void run() {
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled())
                        Logger.debug(TAG, "delete mapping - not initialized, ignore");
                    return;
                }

                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, String.format(Locale.US, "mapping %d ports in server with id \"%s\" ...",
                            mappingIds.size(),
                            serverId));
                }

                setCurrentRequest(GatewayAction.DeleteMappings);

                final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.DeleteMappings, serverId);
                request.arg2 = new Gson().toJson(mappingIds);

                final MessagingResponse response = sendRequest(request);
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "response: " + response.toString());
                }

                AppHelpers.notifyMappingsDeleted(listeners, serverId);
                AppHelpers.notifyDeleteMappingsResult(callback, listeners, AppHelpers.resultCodeOf(response));
            }
        }));

    }

    /**
     * Queued DisableMappings request with the ids as a JSON array in arg2. The request is logged
     * before the Off check, so a skipped request still appears in the debug log. Listeners are
     * notified whatever the response code was.
     */
    @Override
    public void disableMappings(final String serverId, final Collection<String> mappingsIds, final DisableCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.DisableMappings, new Runnable() {
            @Override
            public void run() {
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "disable mappings: server-id=" + serverId + ", mappings=" + new Gson().toJson(mappingsIds));
                }
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "   remote client is not not initialized, ignore");
                    return;
                }

                setCurrentRequest(GatewayAction.DisableMappings);

                final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.DisableMappings, serverId);
                request.arg2 = new Gson().toJson(mappingsIds);
                final MessagingResponse response = sendRequest(request);
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "response: " + response.toString());
                }
                AppHelpers.notifyMappingsDisabled(listeners, serverId);
                AppHelpers.notifyDisableMappingsResult(callback, listeners, AppHelpers.resultCodeOf(response));
            }
        }));
    }

    /**
     * Queued EnableMappings request, built the same way as disableMappings, with the ids in arg2.
     */
    @Override
    public void enableMappings(final String serverId, final Collection<String> ids, final EnableCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.EnableMappings, new Runnable() {
            @Override
            public void run() {
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "enable mappings: server-id=" + serverId + ", mappings=" + new Gson().toJson(ids));
                }
                if (state == GatewayState.Off) {
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "   remote client is not not initialized, ignore");
                    return;
                }

                setCurrentRequest(GatewayAction.EnableMappings);

                final MessagingRequest request = newRequest(RemoteClientImpl.this, GatewayAction.EnableMappings, serverId);
                request.arg2 = new Gson().toJson(ids);
                final MessagingResponse response = sendRequest(request);
                if (Logs.isDebugEnabled()) {
                    Logger.debug(TAG, "response: " + response.toString());
                }

                AppHelpers.notifyMappingsEnabled(listeners, serverId);
                AppHelpers.notifyEnableMappingsResult(callback, listeners, AppHelpers.resultCodeOf(response));

            }
        }));
    }

    /**
     * Queued ping of every listed server. The callback gets the ids that answered with Success,
     * and the cleanup policy then handles the rest. If the client is Off or a Throwable is caught,
     * the callback is not called.
     */
    @Override
    public synchronized void pingServers(final Collection<String> serverIds, final RemoveCallback callback) {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.Ping, new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == GatewayState.Off) {
                        if (Logs.isDebugEnabled()) Logger.debug(TAG, "ping - not initialized, ignore");
                        return;
                    }
                    if (Logs.isDebugEnabled()) Logger.debug(TAG, "ping servers: " + String.valueOf(serverIds));
                    setCurrentRequest(GatewayAction.PingServers);
                    final List<MessagingRequest> requests = buildPingRequests(serverIds);
                    final List<MessagingResponse> responses = sendRequests(requests);
                    final List<String> reachableServers = collectSuccessfulIds(responses);

                    // Posted before the policy runs, so the callback is queued before any database
                    // cleanup starts.
                    AppHelpers.postToMainThread(new ConnectionResultNotifier(callback, reachableServers, listeners));
                    applyNonResponsiveServerPolicy(RemoteClientImpl.this, serverIds, reachableServers);
                } catch (final Throwable t) {
                    Logger.error(TAG, "EXCEPTION: " + t.toString());
                    t.printStackTrace();
                }
            }
        }));
    }

    /**
     * Detaches from the database and drops every listener whose uuid is not in uuids.
     */
    public final void removeUnlisted(final Collection<String> uuids, final Map<String, ChildEventListener> listeners) {
        // iterate over a copy, entries are removed while looping
        for (final String uuid : new ArrayList<>(listeners.keySet())) {
            if (!uuids.contains(uuid)) {
                database.removeChildListener(listeners.get(uuid));
                listeners.remove(uuid);
            }
        }
    }

    /**
     * Stale means older than staleAgeMs in milliseconds, with a strict comparison. With staleAgeMs
     * 300000 at time 1000000 the cutoff is 700000: a timestamp of 650000 is stale, and 700000 is
     * not.
     */
    public final boolean isStale(final ServerState value) {
        return value.timestamp < System.currentTimeMillis() - staleAgeMs;
    }

    @Override
    public synchronized GatewayState getState() {
        return state;
    }

    /**
     * Adding a listener that is already present has no effect, so each listener is notified once
     * per event.
     */
    @Override
    public synchronized void addListener(final GatewayListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Queues a refresh with no callback. The result reaches only listeners and the externalIps
     * map.
     */
    @Override
    public void loadExternalIpAddress(final String serverId) {
        refresh(serverId, null);
    }

    /**
     * The cutoff is computed once, so every server in the call uses the same cutoff. The database
     * deletes states older than it.
     */
    public final void expireServers(final Collection<String> serverIds) {
        final long threshold = System.currentTimeMillis() - staleAgeMs;
        for (final String serverId : serverIds) {
            database.deleteOutdatedServerStates(serverId, threshold);
        }
    }

    /**
     * Returns "" when no refresh has stored an IP for this server yet.
     */
    @Override
    public synchronized String getExternalIpAddress(final String serverId) {
        synchronized (externalIps) {
            final String ip = externalIps.get(serverId);
            return ip != null ? ip : "";
        }
    }

    @Override
    public synchronized List<String> getServerIds() {
        final List<String> list = new ArrayList<>();
        // The caller gets a copy, so later changes to the server store do not show up in the
        // returned list.
        synchronized (knownUuids) {
            list.addAll(serverStore.getAllServerStates().keySet());
        }
        return list;
    }

    /**
     * Returns whatever serverStore.getAllServerStates gives. No copy is made here.
     */
    @Override
    public synchronized Map<String, ServerState> getServerStates() {
        return serverStore.getAllServerStates();
    }

    /**
     * Only warns when Off. The stored gateway info is returned either way.
     */
    @Override
    public synchronized GatewayInfo getGatewayInfo(final String serverId) {
        if (state == GatewayState.Off) {
            if (Logs.isWarnEnabled()) Logger.warn(TAG, "list gateways - not initialized, ignore");
        }
        return serverStore.getServerState(serverId).gatewayInfo;
    }

    /**
     * Collects the non-empty gateway uuids of all stored servers into a set. Two servers behind
     * the same gateway yield one uuid.
     */
    public final Collection<String> collectGatewayUuids() {
        synchronized (serverStore) {
            final Collection<String> uuids = new HashSet<>();
            final Set<String> serverIds = serverStore.getAllServerStates().keySet();
            for (final String serverId : serverIds) {
                final String uuid = serverStore.getServerState(serverId).gatewayInfo.uuid;
                if (uuid.length() > 0) uuids.add(uuid);
            }
            return uuids;
        }
    }

    /**
     * Queues the start, so it returns before the client is running. Under stateLock the task sets
     * Ready first, which posts the notification, and then registers the server-state listener and
     * starts messaging. A second start while running is logged and ignored.
     */
    @Override
    public synchronized void start() {
        taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.Start, new Runnable() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    if (state == GatewayState.Off) {
                        if (Logs.isDebugEnabled()) Logger.debug(TAG, "start ...");
                        setState(GatewayState.Ready);
                        database.addServerStatesListener(serverStatesListener);
                        messagingClient.start();
                    } else {
                        if (Logs.isDebugEnabled()) Logger.debug(TAG, "start - already started, ignore");
                    }
                }
            }
        }));
    }
}
