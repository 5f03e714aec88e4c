/*
 * Reacts to gateway client events for the mappings activity. Each callback logs at debug level
 * when enabled and then refreshes the activity in one of four ways: a plain views.update, a reload
 * of list items through the activity's static task helper, a rebuild of the server index from the
 * client's current server states, or, for server updates, a UI-thread check that may dismiss an
 * error snackbar and reload the mappings. The only state held is the activity given at
 * construction, whose fields such as snackbarState and lastUpdateTime are shared with the rest of
 * the screen.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;
import app.text.MessageBuilder;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import java.util.List;

/**
 * Listener for gateway client events of the mappings activity.
 */
public class MappingsClientListener implements GatewayClient.GatewayListener
{
    /**
     * Tag passed with every debug message from this listener.
     */
    private static final String CLASS_ID = "mappings_activity__client_listener";

    /**
     * Activity whose views, client and list items every callback refreshes; final, so each
     * listener serves exactly one activity.
     */
    @NonNull
    public final MappingsActivity activity;

    public MappingsClientListener(@NonNull final MappingsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The request-result callbacks for enable, add, disable, delete, update and rename all take
     * the same path: they only log the result code and redraw the views, leaving list contents to
     * the per-server callbacks such as onMappingsEnabled.
     */
    @Override
    public void onEnableMappingsResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "disable-mappings result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    @Override
    public void onAddMappingsResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "add-mappings result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    @Override
    public void onDisableMappingsResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "enabled-mappings result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    @Override
    public void onDeleteMappingsResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "delete-mappings result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    @Override
    public void onUpdateMappingsResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "update-mappings result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    @Override
    public void onRenameGroupResult(@NonNull final GatewayClient.ResultCode resultCode)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "rename-group result: error-code=" + resultCode);
        }

        activity.views.update();
    }

    /**
     * The id argument is not used; only the gateway info is logged before the redraw.
     */
    @Override
    public void onGatewayInfo(@NonNull final String id, @NonNull final GatewayInfo gatewayInfo)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, MessageBuilder.start("gateway-info update: ").append(gatewayInfo.toString()).toString());
        }

        activity.views.update();
    }

    @Override
    public void onServerUpdated(@NonNull final ServerState server)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, MessageBuilder.start("server state update: ").append(server.toString()).toString());
        }

        // The snackbar checks are posted to the UI thread because they touch views; the
        // views.update call below runs on the calling thread without waiting for the posted check.
        activity.runOnUiThread
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    // Only react to updates of the server currently shown
                    if(server.deviceId.length() <= 0 || !server.deviceId.equals(MappingsActivity.getCurrentServerIdFromTask(activity)))
                    {
                        // An empty device id returns early before the comparison, so a server
                        // without an id never counts as the one shown, even if the current id is
                        // also empty.
                        return;
                    }

                    // A connection-error snackbar is dismissed on any update for the shown server,
                    // without looking at the new state, and the mappings are reloaded.
                    if(activity.isSnackbarShown() && activity.snackbarState == MappingsActivity.SnackbarState.ConnectionError)
                    {
                        activity.hideSnackbar();
                        activity.loadMappings();
                    }
                    else if(activity.isSnackbarShown() && activity.snackbarState == MappingsActivity.SnackbarState.UpnpDisabledError)
                    {
                        // The UPnP error clears only when the update carries a gateway with a
                        // non-empty uuid and UPnP enabled; for example, uuid "" with upnpEnabled
                        // true leaves the snackbar in place.
                        if(server.gatewayInfo.uuid.length() > 0 && server.gatewayInfo.upnpEnabled)
                        {
                            activity.hideSnackbar();
                            activity.loadMappings();
                        }
                    }
                }
            }
        );

        activity.views.update();
    }

    @Override
    public void onMappingsDisabled(@NonNull final String serverId)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("disabled mappings: server-id=", serverId, CLASS_ID);
        }

        // Unlike the request-result callbacks, per-server change events rebuild the list items
        // through the static helper, passing the activity explicitly.
        MappingsActivity.updateListItemsFromTask(activity);
    }

    @Override
    public void onServerResult(@NonNull final String serverId, @NonNull final GatewayClient.ResultCode resultCode, @NonNull final ServerState server)
    {
        if(Logger.isDebugEnabled())
        {
            // Only the id and the server's string form are logged; the result code is not used.
            Logs.debug(CLASS_ID, "read server state result: id=" + serverId + ", state=" + server);
        }

        MappingsActivity.updateListItemsFromTask(activity);
    }

    @Override
    public void onMappingsUpdated(@NonNull final String serverId)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("mappings update: server-id=", serverId, CLASS_ID);
        }

        // Records when the mappings last changed, in epoch milliseconds, and then rebuilds the
        // list directly on the activity instead of through the task helper.
        activity.lastUpdateTime = System.currentTimeMillis();
        activity.updateListItems();
    }

    @Override
    public void onAction(@NonNull final GatewayAction action)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "ongoing request: " + action);
        }

        activity.views.update();
    }

    @Override
    public void onList(@NonNull final List<String> servers)
    {
        if(Logger.isDebugEnabled())
        {
            // The server list is used only in the log message; nothing here stores it.
            Logs.debug(CLASS_ID, "ping result:" + servers);
        }

        activity.views.update();
    }

    @Override
    public void onServerStateRemoved(@NonNull final ServerState server)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, MessageBuilder.start("server state removed: ").append(server.toString()).toString());
        }

        // The index is rebuilt from the key set of the client's current server-state map, so a
        // removed server is dropped by its absence from that map rather than from the argument.
        MappingsActivity.handleServersIndexUpdate(activity, activity.client.getServerStates().keySet());
    }

    @Override
    public void onServerStatesChanged()
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "server states update");
        }

        // Same rebuild as for a removed server, taken from the client's map at the moment of the
        // call.
        MappingsActivity.handleServersIndexUpdate(activity, activity.client.getServerStates().keySet());
    }

    @Override
    public void onState(@NonNull final GatewayClient.GatewayState state)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "state changed: " + state);
        }

        activity.views.update();
    }

    @Override
    public void onMappingsEnabled(@NonNull final String serverId)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("enabled mappings: server-id=", serverId, CLASS_ID);
        }

        MappingsActivity.updateListItemsFromTask(activity);
    }

    @Override
    public void onMappingsAdded(@NonNull final String serverId)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("added mappings: server-id=", serverId, CLASS_ID);
        }

        MappingsActivity.updateListItemsFromTask(activity);
    }

    @Override
    public void onRefreshResult(@NonNull final GatewayClient.ResultCode resultCode, @NonNull final String externalIp)
    {
        if(Logger.isDebugEnabled())
        {
            // The external address is only logged here; onExternalIpUpdated is the callback in
            // this class that reloads the list items.
            Logs.debug(CLASS_ID, "update-external-ip result: error-code=" + resultCode + ", external-ip=" + externalIp);
        }

        activity.views.update();
    }

    @Override
    public void onInfo(@NonNull final GatewayClient.ResultCode resultCode, @NonNull final GatewayInfo gatewayInfo)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "update-gateway result: error-code=" + resultCode + ", gateway-info=" + gatewayInfo.toString());
        }

        activity.views.update();
    }

    @Override
    public void onExternalIpUpdated(@NonNull final String serverId, @NonNull final String externalIp)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "updated external ip address: server-id=" + serverId + ", external-ip=" + externalIp);
        }

        MappingsActivity.updateListItemsFromTask(activity);
    }

    @Override
    public void onMappingsDeleted(@NonNull final String serverId)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("deleted mappings: server-id=", serverId, CLASS_ID);
        }

        MappingsActivity.updateListItemsFromTask(activity);
    }
}
