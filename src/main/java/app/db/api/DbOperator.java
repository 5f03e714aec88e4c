/*
 * Declares the storage operations the app needs on a per-user database: writing, reading, watching
 * and deleting server states, and watching, writing and deleting gateway and preset mappings.
 * Listener-based methods take database event listeners, so results arrive asynchronously, and
 * removeChildListener detaches a child listener added through the methods that take one.
 */
package app.db.api;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.ValueEventListener;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;

public interface DbOperator {
    /**
     * Signals that an operation has finished; implementations decide whether it fires on
     * completion or sooner.
     */
    interface Callback {
        void onDone();
    }

    void writeServerState(ServerState serverState, Callback callback);
    void addServerStateListener(String deviceId, ValueEventListener valueEventListener);
    void readServerStateOnce(String deviceId, ValueEventListener listener);
    void deleteServerState(String deviceId);
    void deleteOutdatedServerStates(String deviceId, long thresholdTimestamp);
    void addServerStatesListener(ChildEventListener childEventListener);
    void addPresetMappingsListener(String gatewayId, ChildEventListener childEventListener);
    void addGatewayMappingsListener(String gatewayId, ChildEventListener childEventListener);
    void removeChildListener(ChildEventListener childEventListener);
    void writeGatewayMapping(String gatewayId, UpnpMapping upnpMapping);
    void writePresetMapping(String gatewayId, UpnpMapping upnpMapping);
    void deleteGatewayMapping(String gatewayId, String mappingId);
}
