/*
 * Mirrors Firebase child events for a gateway's preset mappings into owner.presetMappings under
 * owner.mappingsLock, and sends a mappings-updated notice with an empty server id after each
 * change. Added and changed presets are stored as a new UpnpMapping built from the snapshot value,
 * with enabled forced to false. As a result, presets put in by this listener read as disabled
 * whatever the database holds. Removals go by id. Snapshots that give no UpnpMapping are skipped,
 * and moves and cancellation are only logged.
 */
package app.remote.client;

import static app.json.JsonFormatter.prettyPrint;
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

public class PresetMappingsListener implements ChildEventListener {
	private static final String TAG = "local_client__preset_mappings_listener";
	
	public final LocalUpnpClient owner;
	
	@Override
	public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isDebugEnabled())
				debug(TAG, "added:\n"+ prettyPrint(mapping.toString()));
			synchronized(owner.mappingsLock) {
				// enabled is cleared on the new object before putMapping, so readers holding the
				// lock see only the disabled form.
				UpnpMapping preset = new UpnpMapping(mapping);
				preset.enabled = false;
				owner.presetMappings.putMapping(preset);
			}
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	public PresetMappingsListener(LocalUpnpClient owner) {
		this.owner = owner;
	}
	
	@Override
	public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isDebugEnabled())
				debug(TAG, "updated: " + mapping.toString());
			synchronized(owner.mappingsLock) {
				final UpnpMapping preset = new UpnpMapping(mapping);
				preset.enabled = false;
				owner.presetMappings.putMapping(preset);
			}
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	@Override
	public void onChildRemoved(DataSnapshot snapshot) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			synchronized(owner.mappingsLock) {
				owner.presetMappings.removeMapping(mapping.id());
			}
			// Logged after the lock is released, whereas add and change log before taking it.
			if(isDebugEnabled())
				debug(TAG, "removed: " + mapping.id());
			AppHelpers.notifyMappingsUpdated(owner.listeners, "");
		}
	}
	
	@Override
	public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
		final UpnpMapping mapping = snapshot.getValue(UpnpMapping.class);
		if(mapping != null) {
			if(isWarnEnabled())
				logWarning(TAG, "moved: " + mapping.toString());
		}
	}
	
	@Override
	public void onCancelled(DatabaseError error) {
		if(isErrorsEnabled())
			logError(TAG, "cancelled: " + error.toString());
	}
}
