/*
 * Mirrors Firebase child events for a gateway's stored mappings into owner.gatewayMappings, so the
 * in-memory list follows the database. Adds and changes both go through putMapping, and removals
 * go through removeMapping by id. Each of these runs under owner.mappingsLock and is followed by a
 * mappings-updated notice with an empty server id, sent after the lock is released. Snapshots that
 * do not deserialize to a UpnpMapping are ignored, and moves and cancellation are only logged.
 */
package app.remote.client;

import static app.log.Logger.logError;
import static app.log.Logger.debug;
import static app.log.Logger.logWarning;
import static app.log.Logs.isDebugEnabled;
import static app.log.Logs.isErrorsEnabled;
import static app.log.Logs.isWarnEnabled;

import app.util.AppHelpers;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class GatewayMappingsListener implements ChildEventListener {
	private static final String TAG = "local_client__gateway_mappings_listener";
	
	public final LocalUpnpClient owner;
	
	@Override
	public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
		// getValue gives null for an absent value, and such a snapshot leaves both the list and
		// the listeners untouched.
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isDebugEnabled())
				debug(TAG, "added: " + mapping.id());
			synchronized(owner.mappingsLock) {
				owner.gatewayMappings.putMapping(mapping);
			}
			// Notified outside the lock, so listener code does not run while mappingsLock is held.
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	public GatewayMappingsListener(LocalUpnpClient owner) {
		this.owner = owner;
	}
	
	@Override
	public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isDebugEnabled())
				debug(TAG, "updated: " + mapping.id());
			synchronized(owner.mappingsLock) {
				owner.gatewayMappings.putMapping(mapping);
			}
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	@Override
	public void onChildRemoved(DataSnapshot snapshot) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isDebugEnabled())
				debug(TAG, "removed: " + mapping.id());
			synchronized(owner.mappingsLock) {
				owner.gatewayMappings.removeMapping(mapping.id());
			}
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	@Override
	public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isWarnEnabled())
				logWarning(TAG, "moved: " + mapping.id());
		}
	}
	
	@Override
	public void onCancelled(DatabaseError error) {
		// Nothing resubscribes here, so after a cancel the in-memory list stops following the
		// database.
		if(isErrorsEnabled())
			logError(TAG, "cancelled: databaseError=" + error.toString());
	}
}
