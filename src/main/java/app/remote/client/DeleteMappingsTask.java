/*
 * Runnable that deletes the given mapping ids from the router and then from the stored gateway and
 * preset lists, reporting through listeners and a delete callback. It records DeleteMappings as
 * the owner's action, resolves the ids to mappings, and asks the router to delete them. When the
 * router reports full success, every resolved mapping and every requested id is dropped from
 * storage. When it does not, only the ids that computeIdsToRemove returns are dropped. Every path
 * ends with a mappings-deleted notice and one result code.
 */
package app.remote.client;

import static app.log.Logger.debug;
import static app.log.Logs.isDebugEnabled;

import app.db.firebase.FirebaseDbOperator;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.util.AppHelpers;
import upnp.gateway.Device;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.List;

public class DeleteMappingsTask implements Runnable {
	private static final String TAG = "local_client";
	
	public final LocalUpnpClient owner;
	public final Collection<String> mappingIds;
	public final GatewayClient.DeleteCallback callback;
	
	@Override
	public void run() {
		if(isDebugEnabled())
			debug(TAG, "delete mappings: " + new Gson().toJson(mappingIds));
		// Set before the try so the action is recorded even when the gateway call throws.
		LocalUpnpClient.applyRequestType(owner, GatewayAction.DeleteMappings);
		try {
			// iterate required mappings and try to delete them from the gateway
			final Collection<UpnpMapping> requiredMappings =
					owner.gatewayMappings.getMappingsByIds(mappingIds);
			final Device params = owner.findGatewayParams();
			// False means not every mapping was deleted; the router's current list is then fetched
			// to decide which stored entries to drop.
			boolean routerMappingsconsistent =
					owner.router.deleteMappings(params, requiredMappings);
			if(routerMappingsconsistent) {
				if(isDebugEnabled())
					debug(TAG, "successfully deleted " + requiredMappings.size() + " mapping(s) in gateway");
				// remove the deleted ones from the stored gateway mappings
				for(final UpnpMapping mi : requiredMappings)
					owner.database.deleteGatewayMapping(owner.gatewayInfo.uuid, mi.id());
				// remove the requested ones from the stored preset mappings
				for(final String id : mappingIds)
					((FirebaseDbOperator) owner.database).deletePresetMapping(owner.gatewayInfo.uuid, id);
				AppHelpers.notifyMappingsDeleted(owner.listeners, "");
				AppHelpers.notifyDeleteMappingsResult(callback, owner.listeners, GatewayClient.ResultCode.None);
			} else {
				if(isDebugEnabled())
					debug(TAG, "failed to delete all " + requiredMappings.size() + " mapping(s) in gateway");
				
				// get the current mapping list
				final List<UpnpMapping> currentServerMappings = owner.getMappings("");
				
				// Takes the stored ids, the requested ids and the ids the router still reports;
				// each id it returns is removed from both stores below.
				final Collection<String> missingMappingIds =
						owner.computeIdsToRemove(
								AppHelpers.mappingIds(currentServerMappings),
								mappingIds,
								AppHelpers.mappingIds(owner.router.getMappings(params)));
				
				// remove the affected mappings from both stored lists
				for(final String id : missingMappingIds) {
					// The cast on the next line needs database to be a FirebaseDbOperator; a
					// ClassCastException there falls into the catch below.
					owner.database.deleteGatewayMapping(owner.gatewayInfo.uuid, id);
					((FirebaseDbOperator) owner.database).deletePresetMapping(owner.gatewayInfo.uuid, id);
				}
				AppHelpers.notifyMappingsDeleted(owner.listeners, "");
				// Failure is sent even if some entries were removed, since the router's answer
				// covers the batch as a whole.
				AppHelpers.notifyDeleteMappingsResult(callback, owner.listeners, GatewayClient.ResultCode.Failure);
			}
		} catch(final Exception e) {
			if(isDebugEnabled()) {
				debug(TAG, "EXCEPTION: " + e.toString());
				e.printStackTrace();
			}
			final GatewayClient.ResultCode rc = AppHelpers.resultCodeOf(e);
			LocalUpnpClient.applyStateReason(owner, rc);
			AppHelpers.notifyMappingsDeleted(owner.listeners, "");
			AppHelpers.notifyDeleteMappingsResult(callback, owner.listeners, rc);
			// Called last, after listeners and callback already have the result code.
			owner.onRouterError(e);
		}
	}
	
	public DeleteMappingsTask(LocalUpnpClient owner, Collection<String> mappingIds,
	                   GatewayClient.DeleteCallback callback) {
		this.owner = owner;
		this.mappingIds = mappingIds;
		this.callback = callback;
	}
}
