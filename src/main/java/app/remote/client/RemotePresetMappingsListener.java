/*
 * Applies the database child events of one preset to the client's presetMappings store, then
 * notifies the client's listeners. Each event turns the child into an UpnpMapping. Adds and
 * changes both go through addOrUpdateMapping, and removals go through deleteMapping by the
 * mapping's id, all under client.mappingsLock. Every notification passes an empty id, so listeners
 * learn only that something changed, not which mapping.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.resources.CollectionUtil;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Mirrors the mapping children of one preset into the client's preset mappings, keyed by presetId.
 */
public class RemotePresetMappingsListener implements ChildEventListener {

    /**
     * The store, its lock and the listener list all belong to the client; this object keeps no
     * mapping state of its own.
     */
    public final RemoteClientImpl client;
    /**
     * Every store call is scoped by this id, so each preset needs its own listener instance.
     */
    public final String presetId;

    public RemotePresetMappingsListener(final RemoteClientImpl client, final String presetId) {
        this.client = client;
        this.presetId = presetId;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        // getValue maps the child's fields onto UpnpMapping, and a child with no value gives null.
        UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);

        // Null snapshot values are skipped and no listener is notified.
        if (mapping != null) {
            // The mapping's toString is only built when debug logging is on.
            if (Logger.isDebugEnabled()) {
                Logs.debug("remote_client__db__preset_mappings_listener", "added: " + mapping.toString());
            }

            // The store is changed under mappingsLock. Listeners are notified only after the lock
            // is released.
            synchronized (client.mappingsLock) {
                // add/update the mapping in the internal mapping-storage
                client.presetMappings.addOrUpdateMapping(presetId, mapping);
            }

            // The empty id argument names no particular mapping, so listeners have to re-read the
            // store to see what changed.
            CollectionUtil.notifyMappingsUpdated(client.listeners, "");
        }
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        // Changed children are read the same way as added ones, and a null value is again ignored.
        UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);

        if (mapping != null) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("remote_client__db__preset_mappings_listener", "updated: " + mapping.toString());
            }

            synchronized (client.mappingsLock) {
                // The same put as for an added child, which replaces the stored mapping.
                client.presetMappings.addOrUpdateMapping(presetId, mapping);
            }

            CollectionUtil.notifyMappingsUpdated(client.listeners, "");
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        // The removed snapshot still holds the child's last value, which is where the id for the
        // delete comes from.
        UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);

        if (mapping != null) {

            // Removal is keyed by the id of the mapping carried in the removed snapshot.
            synchronized (client.mappingsLock) {
                // remove the mapping from the internal mapping-storage
                client.presetMappings.deleteMapping(presetId, mapping.id());
            }

            // Logging happens after the delete here, while adds and changes log before storing.
            if (Logger.isDebugEnabled()) {
                Logs.debug("remote_client__db__preset_mappings_listener", "removed: " + mapping.toString());
            }

            // Notification does not depend on anything deleteMapping reports, so listeners hear of
            // every removed child that held a mapping.
            CollectionUtil.notifyMappingsUpdated(client.listeners, "");
        }
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        // Moves only change child order, so they are logged and not applied.
        UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);

        if (mapping != null) {
            if (Logger.isWarnEnabled()) {
                // Moves are logged at warn level, while adds, changes and removals log at debug.
                Logs.warn("remote_client__db__preset_mappings_listener", "moved: " + mapping.toString());
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Only logged; this listener does not re-register after cancellation.
        if (Logger.isEnabled()) {
            // The check is Logger.isEnabled rather than a level-specific one, even though the
            // message is written as an error.
            Logs.error("remote_client__db__preset_mappings_listener", "cancelled: databaseError=" + databaseError.toString());
        }
    }

}//end: RemotePresetMappingsListener
