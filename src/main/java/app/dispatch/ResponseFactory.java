/*
 * Builds a messaging response from the local id and the request's sender and id.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;

public class ResponseFactory {
  public ResponseFactory() {

  }

  public static MessagingResponse createResponse(MessagingRequest request, String localId, GatewayClient.ResultCode resultCode) {
    // Only ordinal 0 counts as Success; every other result code becomes Error.
    return new MessagingResponse(localId, request.from, request.id, resultCode.ordinal() != 0 ? MessagingResponse.Code.Error : MessagingResponse.Code.Success, resultCode.name(), "");
  }
}
