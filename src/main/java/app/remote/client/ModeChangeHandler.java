/*
 * Forwards each gateway action result to RemoteClientImpl.updateRequest together with the client
 * given at construction.
 */
package app.remote.client;

import app.dispatch.RequestCallbacks;
import app.service.gateway.GatewayAction;

public class ModeChangeHandler implements RequestCallbacks.ResultListener {
  public final RemoteClientImpl owner;

  public ModeChangeHandler(RemoteClientImpl client) {
    super();
    owner = client;
  }

  @Override
  public void onResult(GatewayAction action) {
    RemoteClientImpl.updateRequest(owner, action);
  }
}
