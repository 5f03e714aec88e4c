/*
 * Contract for enqueueing requests; the nested interfaces let the dispatcher read the current
 * gateway state and report a result action.
 */
package app.dispatch;

import app.service.gateway.GatewayAction;
import app.service.gateway.GatewayClient;

public interface RequestCallbacks {
  public interface StateSupplier {
    GatewayClient.GatewayState get();
  }

  public interface ResultListener {
    void onResult(GatewayAction action);
  }

  void enqueue(QueuedRequest request);
}
