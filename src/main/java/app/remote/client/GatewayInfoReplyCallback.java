package app.remote.client;

import app.util.AppHelpers;
import app.dispatch.ResponseFactory;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;
import com.google.gson.Gson;

/**
 * Answers an UpdateGateway request by replying to the messaging client with the gateway's info serialized
 * as JSON in data2.
 */
public class GatewayInfoReplyCallback implements GatewayClient.InfoCallback {
  public final RequestDispatcher dispatcher;

  public GatewayInfoReplyCallback(RequestDispatcher dispatcher) {
    super();
    this.dispatcher = dispatcher;
  }

  @Override
  public void onFinished(final GatewayClient.ResultCode resultCode, GatewayInfo info) {
    RpfServerImpl server = dispatcher.server;
    MessagingRequest request = dispatcher.request;
    // State is refreshed before the reply is built and published only after the reply has gone out
    // and the listener step has run.
    server.refreshState();
    // create reply and send that reply to the messaging-client
    MessagingResponse reply = ResponseFactory.createResponse(request, server.serverId, resultCode);
    // Gson writes a null info as the JSON text "null", so data2 is always set.
    reply.data2 = new Gson().toJson(info);
    server.messagingServer.sendResponse(reply);
    AppHelpers.notifyRequestResponse(server.listeners, request, reply);
    server.publishState();
  }
}
