/*
 * Brings the stored mappings in line with what the current gateway reports. It marks the ongoing
 * action as UpdateMappings, finds the device for the stored gateway uuid, lists its live mappings
 * through the router and rewrites the database: stored gateway entries missing from the answer are
 * deleted, and every live mapping is written as a gateway entry and as a disabled preset.
 * Listeners and the callback hear the outcome on success and on failure.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;

import app.util.AppHelpers;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import upnp.gateway.Device;

import java.util.Collection;
import java.util.List;

public class MappingsUpdateTask implements Runnable {
    public final LocalUpnpClient owner;
    public final GatewayClient.RequestDeleteCallback callback;

    public MappingsUpdateTask(LocalUpnpClient owner, GatewayClient.RequestDeleteCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) Logs.debug("local_client", "update mappings");
        Exception mappingUpdateException = null;
        LocalUpnpClient.applyRequestType(owner, GatewayAction.UpdateMappings);
        try {
            // Throws when the gateway uuid is unknown or absent from the last scan; any exception
            // from here on lands in the catch below.
            Device params = owner.findGatewayParams();
            List<UpnpMapping> liveMappings = this.owner.router.listMappings(params);

            Collection<String> openIds = AppHelpers.mappingIds(liveMappings);
            if (Logger.isDebugEnabled()) Logs.debug("local_client", "found " + liveMappings.size() + " mappings(s): " + AppHelpers.mappingIdsText(liveMappings));

            //on gateway side: remove entries that are not found in gateway's answer
            for (UpnpMapping gm : this.owner.gatewayMappings.getAllMappings()) {
                if (!openIds.contains(gm.id())) {
                    this.owner.database.deleteGatewayMapping(this.owner.gatewayInfo.uuid, gm.id());
                }
            }
            //store each mapping of the gateway, plus a disabled preset copy of it
            for (UpnpMapping liveM : liveMappings) {
                this.owner.database.writeGatewayMapping(this.owner.gatewayInfo.uuid, liveM);
                this.owner.database.writePresetMapping(this.owner.gatewayInfo.uuid, this.owner.toDisabledMapping(liveM));
            }
            AppHelpers.notifyMappingsUpdated(owner.listeners, "");
            AppHelpers.notifyUpdateMappingsResult(this.callback, owner.listeners, GatewayClient.ResultCode.None);
            // Returning here leaves the handling below to the exception path only.
            return;

        } catch (Exception e) {
            if (Logger.isDebugEnabled()) Logs.debug("local_client", "EXCEPTION: " + e.toString());
            if (Logger.isDebugEnabled()) e.printStackTrace();
            mappingUpdateException = e;
        }
        // The exception picks the result code; applyStateReason can flip upnpEnabled from it, and
        // onRouterError then queues a gateway rescan when the device was unknown.
        GatewayClient.ResultCode reason = AppHelpers.resultCodeOf(mappingUpdateException);
        LocalUpnpClient.applyStateReason(this.owner, reason);
        AppHelpers.notifyMappingsUpdated(owner.listeners, "");
        AppHelpers.notifyUpdateMappingsResult(this.callback, owner.listeners, reason);
        this.owner.onRouterError(mappingUpdateException);

    }

}
