/*
 * Keeps the remote client's local copy of one server's gateway mappings in step with database
 * child events. Added and changed children are decoded to UpnpMapping and written under serverId,
 * removed children are deleted by their id, and after each change the client's listeners are told
 * the mappings were updated. Writes happen inside client.mappingsLock, which other users of
 * gatewayMappings must share, and the notification runs after the lock is released. Moves are only
 * logged as warnings and a cancelled listener only logs the error.
 */
package app.remote.client;

import app.util.AppHelpers;
import app.log.Logger;
import app.log.Logs;
import app.text.MessageBuilder;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class MappingChildListener implements ChildEventListener {
  /**
   * Owner of gatewayMappings, mappingsLock and listeners; every change this listener makes goes
   * into its state.
   */
  public final RemoteClientImpl client;
  /**
   * Key under which every mapping from this subtree is stored, whatever the snapshot itself
   * contains.
   */
  public final String serverId;

  public MappingChildListener(RemoteClientImpl client, String serverId) {
    super();
    this.client = client;
    this.serverId = serverId;
  }

  @Override
  public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
    final UpnpMapping mapping = dataSnapshot.getValue(UpnpMapping.class);
    // A snapshot that decodes to no mapping is dropped with no change and no notification.
    if (mapping != null) {
      if (Logger.isDebugEnabled()) {
        final StringBuilder mb = MessageBuilder.create("added: ").append(mapping.id());
        Logs.debug("remote_client__db__gateway_mappings_listener", mb.toString());
      }
      synchronized (client.mappingsLock) {
        client.gatewayMappings.addOrUpdateMapping(serverId, mapping);
      }
      // Called outside the synchronized block, so listeners run without holding mappingsLock.
      AppHelpers.notifyMappingsUpdated(client.listeners, "");
    }
  }

  @Override
  public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
    // A changed child goes through the same addOrUpdateMapping call as an added one.
    final UpnpMapping mapping = dataSnapshot.getValue(UpnpMapping.class);
    if (mapping != null) {
      if (Logger.isDebugEnabled()) {
        final StringBuilder mb = MessageBuilder.create("updated: ").append(mapping.id());
        Logs.debug("remote_client__db__gateway_mappings_listener", mb.toString());
      }
      synchronized (client.mappingsLock) {
        client.gatewayMappings.addOrUpdateMapping(serverId, mapping);
      }
      AppHelpers.notifyMappingsUpdated(client.listeners, "");
    }
  }

  @Override
  public void onChildRemoved(DataSnapshot dataSnapshot) {
    final UpnpMapping mapping = dataSnapshot.getValue(UpnpMapping.class);
    if (mapping != null) {
      if (Logger.isDebugEnabled()) {
        final StringBuilder mb = MessageBuilder.create("removed: ").append(mapping.id());
        Logs.debug("remote_client__db__gateway_mappings_listener", mb.toString());
      }
      synchronized (client.mappingsLock) {
        // Deletion uses the id decoded from the removed snapshot, so a removed child whose value
        // cannot be decoded leaves its entry in place.
        client.gatewayMappings.deleteMapping(serverId, mapping.id());
      }
      AppHelpers.notifyMappingsUpdated(client.listeners, "");
    }
  }

  @Override
  public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
    final UpnpMapping mapping = dataSnapshot.getValue(UpnpMapping.class);
    if (mapping != null) {
      if (Logger.isWarnEnabled()) {
        final StringBuilder mb = MessageBuilder.create("moved: ").append(mapping.id());
        Logs.warn("remote_client__db__gateway_mappings_listener", mb.toString());
      }
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {
    if (Logger.isEnabled()) {
      final StringBuilder mb = MessageBuilder.create("cancelled: databaseError=")
          .append(databaseError.toString());
      Logs.error("remote_client__db__gateway_mappings_listener", mb.toString());
    }
  }
}
