package app.remote.client;

import app.util.AppHelpers;
import app.dispatch.ResponseFactory;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;

/**
 * Answers an UpdateExternalIp request, passing the gateway's refresh data back to the messaging client.
 */
public class DataReplyCallback implements GatewayClient.RefreshCallback {
  public final RequestDispatcher dispatcher;

  public DataReplyCallback(RequestDispatcher dispatcher) {
    super();
    this.dispatcher = dispatcher;
  }

  @Override
  public void onFinished(final GatewayClient.ResultCode resultCode, final String data) {
    RpfServerImpl server = dispatcher.server;
    MessagingRequest request = dispatcher.request;
    // create reply and send that reply to the messaging-client
    MessagingResponse reply = ResponseFactory.createResponse(request, server.serverId, resultCode);
    // The string is stored as is, with no JSON wrapping; a null data leaves data2 null.
    reply.data2 = data;
    server.messagingServer.sendResponse(reply);
    // Runs after sendResponse, so AppHelpers.notifyRequestResponse always receives a reply that has already been handed to the
    // messaging server.
    AppHelpers.notifyRequestResponse(server.listeners, request, reply);
  }
}
