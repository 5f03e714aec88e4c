package app.dispatch;

import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reports one gateway info result, first to the optional callback and then to every registered
 * listener.
 */
final public class NotifyGatewayTask implements Runnable {

  public final GatewayClient.InfoCallback listener;
  public final GatewayClient.ResultCode stateSupplier;
  public final GatewayInfo gateway;
  public final Collection listeners;

  public NotifyGatewayTask(GatewayClient.InfoCallback listener, GatewayClient.ResultCode stateSupplier,
                           GatewayInfo gateway, Collection listeners) {
    this.listener = listener;
    this.stateSupplier = stateSupplier;
    this.gateway = gateway;
    this.listeners = listeners;
  }

  @Override public void run() {
    // The single callback is optional and runs outside the lock on listeners.
    if (listener != null) {
      listener.onFinished(stateSupplier, gateway);
    }
    // Locks the collection itself, so code that changes it must synchronize on the same object;
    // every element must be a GatewayListener or the cast throws.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onInfo(stateSupplier, gateway);
      }
    }
  }
}
