/*
 * Renames a group of mappings, picked by a description matching oldName, to newName. It collects
 * the group from both the gateway and preset stores and builds renamed versions. On the router it
 * then deletes the old gateway mappings and adds the renamed ones. The renamed entries are written
 * to storage only if both router steps succeed; otherwise a Failure result is sent and a full
 * mappings update is queued. An exception yields a code from resultCodeOf and a call to
 * owner.onRouterError.
 */
package app.remote.client;

import static app.log.Logger.debug;
import static app.log.Logs.isDebugEnabled;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.dispatch.QueuedRequest;
import app.util.AppHelpers;
import upnp.gateway.Device;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;
import java.util.List;

public class RenameGroupTask implements Runnable {
	private static final String TAG = "local_client";
	
	public final LocalUpnpClient owner;
	public final String oldName, newName;
	public final GatewayClient.AddMappingCallback listener;
	
	@Override
	public void run() {
		if(isDebugEnabled())
			debug(TAG, "rename group: " + oldName + " -> " + newName);
		LocalUpnpClient.applyRequestType(owner, GatewayAction.RenameGroup);
		
		// The group is chosen by description, so every mapping matching oldName in either store
		// moves to newName.
		final List<UpnpMapping> groupGatewayMappings =
				owner.gatewayMappings.getMappingsByDescription(oldName);
		final Collection<UpnpMapping> groupPresetMappings =
				owner.presetMappings.getMappingsByDescription(oldName);
		final Collection<UpnpMapping> renamedGatewayMappings =
				owner.withDescription(groupGatewayMappings, newName);
		final Collection<UpnpMapping> renamedPresetMappings =
				owner.withDescription(groupPresetMappings, newName);
		
		try {
			final Device gatewayParams = owner.findGatewayParams();
			
			// both steps run even if the first one fails
			boolean mappingsRemoved = owner.router.deleteMappings(gatewayParams, groupGatewayMappings);
			boolean mappingsAdded = owner.router.addMappings(gatewayParams, renamedGatewayMappings);
			
			// Either step failing takes this branch: for example, delete true and add false gives
			// !(true && false), which is true.
			if(!(mappingsRemoved && mappingsAdded)) {
				if(isDebugEnabled())
					debug(TAG, "failed to rename all " + groupPresetMappings.size() + " mapping(s) " +
							           "in gateway, schedule mappings update");
				// let a full mappings update bring the gateway state back in line
				AppHelpers.notifyRenameGroupResult(listener, owner.listeners, GatewayClient.ResultCode.Failure);
				// The queued MappingsUpdateTask gets a null callback; the caller's listener
				// already has its Failure result.
				owner.taskQueue.enqueue(new QueuedRequest(QueuedRequest.RequestType.UpdateMappings, new MappingsUpdateTask(owner, null)));
				// Returns before any store write, so storage keeps the old descriptions.
				return;
			}
			
			// store the renamed gateway mappings
			for(final UpnpMapping mi : renamedGatewayMappings)
				owner.database.writeGatewayMapping(owner.gatewayInfo.uuid, mi);
			// store the renamed preset mappings
			for(final UpnpMapping mi : renamedPresetMappings)
				owner.database.writePresetMapping(owner.gatewayInfo.uuid, mi);
			if(isDebugEnabled())
				debug(TAG, "successfully renamed " + renamedPresetMappings.size() + " mapping(s) in gateway");
			// Success is reported only after all store writes have been issued.
			AppHelpers.notifyRenameGroupResult(listener, owner.listeners, GatewayClient.ResultCode.None);
		} catch(final Exception e) {
			if(isDebugEnabled()) {
				debug(TAG, "EXCEPTION: " + e.toString());
				e.printStackTrace();
			}
			final GatewayClient.ResultCode rc = AppHelpers.resultCodeOf(e);
			LocalUpnpClient.applyStateReason(owner, rc);
			AppHelpers.notifyRenameGroupResult(listener, owner.listeners, rc);
			owner.onRouterError(e);
		}
	}
	
	public RenameGroupTask(LocalUpnpClient owner, String oldName,
	                String newName,
	                GatewayClient.AddMappingCallback cb) {
		this.owner = owner;
		this.oldName = oldName;
		this.newName = newName;
		listener = cb;
	}
}
