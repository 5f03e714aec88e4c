/*
 * Supplies the gateway state on demand by reading the wrapped client's current state on every get
 * call, with no caching.
 */
package app.remote.client;

import app.dispatch.RequestCallbacks;
import app.service.gateway.GatewayClient;

public class ServerStateSupplier implements RequestCallbacks.StateSupplier {
  public final RemoteClientImpl client;

  public ServerStateSupplier(RemoteClientImpl client) {
    super();
    this.client = client;
  }

  @Override
  public GatewayClient.GatewayState get() {
    return client.getState();
  }
}
