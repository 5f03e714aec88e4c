package app.remote.client;

import app.util.AppHelpers;
import app.dispatch.ResponseFactory;
import app.service.gateway.GatewayClient;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;

/**
 * Answers a Disable request. The reply carries only the gateway's result code, with nothing in
 * data2.
 */
public class CompletionReplyCallback implements GatewayClient.DisableCallback {
  public final RequestDispatcher dispatcher;

  public CompletionReplyCallback(RequestDispatcher dispatcher) {
    super();
    this.dispatcher = dispatcher;
  }

  @Override
  public void onFinished(final GatewayClient.ResultCode resultCode) {
    RpfServerImpl server = dispatcher.server;
    MessagingRequest request = dispatcher.request;
    // create reply and send that reply to the messaging-client
    // The reply is built from the dispatcher's origin request and this server's id.
    MessagingResponse reply = ResponseFactory.createResponse(request, server.serverId, resultCode);
    server.messagingServer.sendResponse(reply);
    // Runs after sendResponse, so AppHelpers.notifyRequestResponse always receives a reply that has already been handed to the
    // messaging server.
    AppHelpers.notifyRequestResponse(server.listeners, request, reply);
  }
}
