/*
 * Runs one add-or-update request for port mappings against a UPnP gateway and mirrors the outcome
 * into the client's local database. It tags the client with the request type, snapshots the
 * gateway's mappings and asks the router to add the given ones. On success it records every
 * requested mapping. On failure it reconciles the database against a fresh gateway read. Both
 * branches notify listeners and finish the callback. An exception instead becomes a result code,
 * is applied to the client state and is reported through onRouterError.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient.AddCallback;
import app.service.gateway.GatewayClient.ResultCode;
import app.resources.CollectionUtil;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import upnp.gateway.Device;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AddMappingsTask implements Runnable {

    public final LocalUpnpClient client;
    /**
     * This is a raw collection, and each element is cast to UpnpMapping while being recorded, so
     * an element of any other type raises ClassCastException inside the try and takes the
     * exception path.
     */
    public final Collection mappings;
    public final AddCallback callback;

    public AddMappingsTask(final LocalUpnpClient client, final Collection mappings, final AddCallback callback) {
        this.client = client;
        this.mappings = mappings;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Logger.isDebugEnabled()) {
            Logs.debug("local_client", "add mappings: " + CollectionUtil.describe(mappings));
        }

        LocalUpnpClient.applyRequestType(client, GatewayAction.AddOrUpdateMappings);

        Exception exception = null;
        try {
            // current gateway port-mappings, compared with the new ones if the request fails
            List<UpnpMapping> oldMappings = client.getMappings("");

            Device gatewayParams = client.findGatewayParams();
            // A false return without an exception selects the reconcile branch, and ok reflects
            // only the router's single answer for the whole batch.
            boolean ok = client.router.addPortMappings(gatewayParams, mappings);
            if (Logger.isDebugEnabled()) {
                Logs.debug("local_client", String.format(Locale.US, "%s to map %d ports", ok? "succeeded": "failed", mappings.size()));
            }

            if (ok) {
                // success, all requested mapping-rules registered at the gateway
                for (final Iterator i = mappings.iterator(); i.hasNext(); ) {
                    final UpnpMapping newVersion = (UpnpMapping)i.next();

                    // store the disabled version of the mapping as preset
                    final UpnpMapping disabledVersion = client.toDisabledMapping(newVersion);
                    // toDisabledMapping is called while the mapping's enabled flag is still as the
                    // caller passed it, because the flag is changed only afterwards.
                    client.database.writePresetMapping(client.gatewayInfo.uuid, disabledVersion);

                    // store the mapping in enabled state
                    newVersion.enabled = true;
                    // The flag is set on the caller's own object, so the passed collection also
                    // sees enabled as true once this returns.
                    client.database.writeGatewayMapping(client.gatewayInfo.uuid, newVersion);
                }

                // notify listeners
                CollectionUtil.notifyMappingsAdded(client.listeners, "");

                // everything successful
                CollectionUtil.finish(callback, client.listeners, ResultCode.None);
            } else {
                // failed
                // read the mappings now present at the gateway
                final List<UpnpMapping> newMappings = client.getMappings("");

                // compare the mapping lists from before and after the request
                final Collection idsToRemove = client.computeIdsToRemove(CollectionUtil.mappingIds(oldMappings), CollectionUtil.mappingIds(newMappings), new HashSet());

                // Each id returned by computeIdsToRemove, given the old ids, the new ids and an
                // empty third set, is looked up in the post-request list and written as both a
                // gateway mapping and a disabled preset, as in the success branch.
                for (final Iterator i = idsToRemove.iterator(); i.hasNext(); ) {
                    final String id = (String)i.next();
                    // fetch the mapping with this id from the new list
                    UpnpMapping m = CollectionUtil.findMapping(newMappings, id);

                    client.database.writeGatewayMapping(client.gatewayInfo.uuid, m);

                    client.database.writePresetMapping(client.gatewayInfo.uuid, client.toDisabledMapping(m));
                }

                // notify current state
                CollectionUtil.notifyMappingsAdded(client.listeners, "");

                // also notify listeners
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
            // This runs only when the try block threw; the result code comes from the exception
            // and is applied to the client before listeners and callback hear it, and
            // onRouterError is called last.
            ResultCode result = CollectionUtil.resultOf(exception);
            LocalUpnpClient.applyStateReason(client, result);

            CollectionUtil.notifyMappingsAdded(client.listeners, "");
            CollectionUtil.finish(callback, client.listeners, result);

            client.onRouterError(exception);
        }
    }

}//end: AddMappingsTask
