/*
 * Removes port mappings, chosen by id, from a UPnP gateway and deletes their gateway records from
 * the local database. The ids are resolved through the client's known gateway mappings and the
 * router removes them. The outcome decides whether all resolved records are deleted or only the
 * ids picked by a three-way comparison. Listeners get a disabled notification and the callback a
 * result code after success, failure or an exception in the try block.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient.DisableCallback;
import app.service.gateway.GatewayClient.ResultCode;
import app.resources.CollectionUtil;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;
import upnp.gateway.Device;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DisableMappingsTask implements Runnable {

    public final LocalUpnpClient client;
    public final Collection mappingIds;
    public final DisableCallback callback;

    public DisableMappingsTask(final LocalUpnpClient client, final Collection mappingIds, final DisableCallback callback) {
        this.client = client;
        this.mappingIds = mappingIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        LocalUpnpClient.applyRequestType(client, GatewayAction.DisableMappings);

        if (Logger.isDebugEnabled()) {
            Logs.debug("local_client", "disable mappings: " + new Gson().toJson(mappingIds));
        }

        // mappings at the gateway before the request is processed
        final List<UpnpMapping> oldMappings = client.getMappings("");

        // The snapshot taken just above is used only by the failure branch, where its ids are
        // compared with the pending ones and with a fresh router read.
        Exception exception = null;
        try {
            // look up the known gateway mappings for the requested ones
            Collection<UpnpMapping> pendingMappings = client.gatewayMappings.getMappingsByIds(mappingIds);

            // remove the mappings from the gateway
            final Device gatewayParams = client.findGatewayParams();
            // The ids are resolved through client.gatewayMappings, and the resulting mapping
            // objects, not the raw ids, go to the router and drive both branches.
            if (client.router.removePortMappings(gatewayParams, pendingMappings)) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("local_client", "succeeded to disable mapping(s)");
                }

                for (final Iterator i = pendingMappings.iterator(); i.hasNext(); ) {
                    final UpnpMapping m = (UpnpMapping)i.next();

                    // Only the gateway record is deleted; no preset is written or removed here.
                    client.database.deleteGatewayMapping(client.gatewayInfo.uuid, m.id());
                }

                CollectionUtil.notifyMappingsDisabled(client.listeners, "");
                CollectionUtil.finish(callback, client.listeners, ResultCode.None);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("local_client", "failed to disable mapping(s)");
                }

                // compute difference
                Collection idsToRemove = client.computeIdsToRemove(CollectionUtil.mappingIds(oldMappings), CollectionUtil.mappingIds(pendingMappings), CollectionUtil.mappingIds(client.router.getPortMappings(gatewayParams)));

                // push any removal to database
                for (final Iterator i = idsToRemove.iterator(); i.hasNext(); ) {
                    final String id = (String)i.next();

                    // Here the third argument to computeIdsToRemove is a fresh getPortMappings
                    // read from the router, where the add and enable tasks pass an empty set; each
                    // returned id is deleted from the database by id alone.
                    client.database.deleteGatewayMapping(client.gatewayInfo.uuid, id);
                }

                CollectionUtil.notifyMappingsDisabled(client.listeners, "");
                CollectionUtil.finish(callback, client.listeners, ResultCode.Failure);
            }
        } catch (Exception e) {
            exception = e;

            if (Logger.isDebugEnabled()) {
                Logs.debug("local_client", "EXCEPTION: " + e.toString());
                e.printStackTrace();
            }
        }

        if (exception != null) {
            // This runs only when the try block threw; the result code is derived from the
            // exception and applied to the client before the disabled notification, the callback
            // finish and finally onRouterError.
            ResultCode result = CollectionUtil.resultOf(exception);
            LocalUpnpClient.applyStateReason(client, result);

            CollectionUtil.notifyMappingsDisabled(client.listeners, "");
            CollectionUtil.finish(callback, client.listeners, result);

            client.onRouterError(exception);
        }
    }

}//end: DisableMappingsTask
