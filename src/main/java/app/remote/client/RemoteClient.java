/*
 * Groups two nested callback interfaces. MessageHandler adds request, response and timeout events
 * to MessagingClient's client listener. EnabledCallback reports whether a gateway is enabled,
 * together with its GatewayInfo.
 */
package app.remote.client;

import app.portmap.messaging.MessagingClient;
import app.service.gateway.GatewayListeners;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;

/**
 * Callbacks of the remote client's messaging and of the server's gateway-enabled notice.
 */
public interface RemoteClient {

    interface MessageHandler extends MessagingClient.ClientListener {
        void onRequest(MessagingRequest request);

        void onResponse(MessagingResponse response);

        void onTimeout(MessagingRequest request);
    }

    interface EnabledCallback extends GatewayListeners.CallbackMarker {
        void onGatewayEnabled(boolean enabled, GatewayInfo gateway);
    }
}
