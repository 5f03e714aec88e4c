/*
 * Refreshes the server mode activity's display for each gateway server event it receives. Each
 * handler logs its arguments at debug level when that level is on and then calls
 * views.updateDisplay; no handler stores or acts on its arguments otherwise. The handlers are
 * plain public methods without @Override, so the compiler does not check their names or signatures
 * against the HandlerMarker interface, and a rename is not caught there.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;

import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayListeners;
import app.text.MessageBuilder;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.data.db.pojos.ServerState;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.ixtaria.rpf_app.ui.activities.ServerModeActivity;

/**
 * Listener for server events of the server mode activity; refreshes the displayed state on every event.
 */
public class ServerModeServerListener implements GatewayListeners.HandlerMarker
{
    /**
     * Tag passed with every debug message from this listener.
     */
    private static final String CLASS_ID = "server_mode_activity__server_listener";

    @NonNull
    public final ServerModeActivity activity;

    public ServerModeServerListener(@NonNull final ServerModeActivity activity)
    {
        this.activity = activity;
    }

    public void onClientRequest(final GatewayAction type, @NonNull final String client)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "client request: from=" + client + ", type=" + type);
        }

        activity.views.updateDisplay();
    }

    /**
     * With debug logging on, both request and response must be non-null, since their fields are
     * read to build the message.
     */
    public void onRequestResponse(final MessagingRequest request, final MessagingResponse response)
    {
        if(Logger.isDebugEnabled())
        {
            // The message reports request.arg1 as the request type and response.data1 as the error
            // code; other fields are left out.
            Logs.debug
            (
                CLASS_ID,
                MessageBuilder.start("on request request response: request-from: ").append(request.from)
                    .append(", request-type=").append(request.arg1).append(", response-=").append(response.code)
                    .append(", response-errorCode=").append(response.data1).toString()
            );
        }

        activity.views.updateDisplay();
        activity.views.updateDisplay();
    }

    public void onExternalIpUpdate(@NonNull final String externalIp)
    {
        if(Logger.isDebugEnabled())
        {
            MessageBuilder.log("on external-ip-update: external-ip=", externalIp, CLASS_ID);
        }

        activity.views.updateDisplay();
    }

    public void onServerStateChanged(@NonNull final ServerState state)
    {
        if(Logger.isDebugEnabled())
        {
            // The state's toString output is passed through JsonFormatter.prettyPrint, work done
            // only when debug logging is on.
            Logs.debug(CLASS_ID, MessageBuilder.start("state changed: ").append(JsonFormatter.prettyPrint(state.toString())).toString());
        }

        activity.views.updateDisplay();
    }

    public void onStateChanged(@NonNull final GatewayListeners.ToggleMode state)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "state changed: " + state);
        }

        activity.views.updateDisplay();
    }

    /**
     * The display refreshes whether the update succeeded or not; result is used only in the log
     * message.
     */
    public void onUpdateGatewayResult(final boolean result, @NonNull final GatewayInfo gatewayInfo)
    {
        if(Logger.isDebugEnabled())
        {
            Logs.debug(CLASS_ID, "on update-gateway result: succeeded=" + result + ", gateway-info=" + gatewayInfo);
        }

        activity.views.updateDisplay();
    }

    public void onUpdateGatewayStateChanged(final boolean searching)
    {
        if(Logger.isDebugEnabled())
        {
            // logFlag takes the boolean directly, so no string is built here for the searching
            // flag.
            MessageBuilder.logFlag("on update gateway state changed: ", searching, CLASS_ID);
        }

        activity.views.updateDisplay();
    }
}
