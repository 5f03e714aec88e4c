/*
 * Passes each request received by the messaging server straight to the server's dispatchRequest,
 * logging it first when debug logging is on.
 */
package app.remote.client;

import app.log.Logger;
import app.log.Logs;
import app.portmap.messaging.MessagingServer;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;

public class RequestHandler implements MessagingServer.ServerListener {
  public final RpfServerImpl server;

  public RequestHandler(RpfServerImpl server) {
    super();
    this.server = server;
  }

  @Override
  public void onRequest(MessagingRequest request) {
    if (Logger.isDebugEnabled()) Logs.debug("rpf_server", "request: " + request);
    server.dispatchRequest(request);
  }
}
