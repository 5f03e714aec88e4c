/*
 * Re-adds stored preset mappings, chosen by id, to a UPnP gateway and records them as enabled
 * gateway mappings in the local database. After tagging the client with the request type, it
 * snapshots the gateway, resolves the ids through client.presetMappings and asks the router to add
 * them. Success writes every pending mapping as enabled. Failure writes only the mappings picked
 * by comparing the gateway reads from before and after. Either outcome, or an exception, ends with
 * an enabled notification and a finished callback.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient.EnableCallback;
import app.service.gateway.GatewayClient.ResultCode;
import app.resources.CollectionUtil;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;
import upnp.gateway.Device;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EnableMappingsTask implements Runnable {

    public final LocalUpnpClient client;
    public final Collection mappingIds;
    public final EnableCallback callback;

    public EnableMappingsTask(final LocalUpnpClient client, final Collection mappingIds, final EnableCallback callback) {
        this.client = client;
        this.mappingIds = mappingIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) {
            Logs.debug("local_client", "enable mappings: " + new Gson().toJson(mappingIds));
        }

        LocalUpnpClient.applyRequestType(client, GatewayAction.EnableMappings);

        Exception exception = null;
        try {
            // This is read inside the try, so a failure here takes the exception path; only the
            // failure branch uses it.
            final List<UpnpMapping> oldMappings = client.getMappings("");

            // The caller supplies only ids; the mapping objects sent to the router come from
            // client.presetMappings.
            final List<UpnpMapping> pendingMappings = client.presetMappings.getMappingsByIds(mappingIds);
            final Device gatewayParams = client.findGatewayParams();
            final boolean ok = client.router.addPortMappings(gatewayParams, pendingMappings);

            if (Logger.isDebugEnabled()) {
                Logs.debug("local_client", String.format(Locale.US, "%s to map %d ports", ok? "succeeded": "failed", pendingMappings.size()));
            }

            if (ok) {
                // all requested mappings were registered at the gateway

                if (Logger.isDebugEnabled()) {
                    Logs.debug("local_client", "enable mappings: done");
                }

                for (final Iterator i = pendingMappings.iterator(); i.hasNext(); ) {
                    final UpnpMapping m = (UpnpMapping)i.next();
                    // The flag is set on the object returned by the preset lookup before it is
                    // written, so the stored gateway record is marked enabled.
                    m.enabled = true;

                    client.database.writeGatewayMapping(client.gatewayInfo.uuid, m);
                }

                CollectionUtil.notifyMappingsEnabled(client.listeners, "");
                CollectionUtil.finish(callback, client.listeners, ResultCode.None);
            } else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("local_client", "enable mappings: error");
                }

                // read the mappings now present at the gateway
                List<UpnpMapping> newMappings = client.getMappings("");

                // compare the mapping lists from before and after the request
                Collection idsToRemove = client.computeIdsToRemove(CollectionUtil.mappingIds(oldMappings), CollectionUtil.mappingIds(newMappings), new HashSet());

                // This is the same comparison as in the add task, with an empty third set; unlike
                // there, only the gateway record is written for each found mapping and no preset
                // is written.
                for (final Iterator i = idsToRemove.iterator(); i.hasNext(); ) {
                    final String id = (String)i.next();

                    // fetch the mapping with this id from the new list
                    UpnpMapping m = CollectionUtil.findMapping(newMappings, id);

                    client.database.writeGatewayMapping(client.gatewayInfo.uuid, m);
                }

                CollectionUtil.notifyMappingsEnabled(client.listeners, "");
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
            // This runs only when the try block threw; the result code from the exception is
            // applied to the client state, then listeners and callback are told, and onRouterError
            // runs last.
            ResultCode result = CollectionUtil.resultOf(exception);
            LocalUpnpClient.applyStateReason(client, result);

            CollectionUtil.notifyMappingsEnabled(client.listeners, "");
            CollectionUtil.finish(this.callback, client.listeners, result);

            client.onRouterError(exception);
        }
    }

}//end: EnableMappingsTask
