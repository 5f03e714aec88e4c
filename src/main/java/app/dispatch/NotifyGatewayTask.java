/*
 * Delivers a result code with its GatewayInfo, first to an optional InfoCallback through
 * onFinished and then to each GatewayListener through onInfo; both receive the same two objects.
 */
package app.dispatch;

import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;

import java.util.Collection;
import java.util.Iterator;

final public class NotifyGatewayTask implements Runnable {

  public final GatewayClient.InfoCallback callback;
  public final GatewayClient.ResultCode resultCode;
  public final GatewayInfo gateway;
  public final Collection listeners;

  public NotifyGatewayTask(GatewayClient.InfoCallback callback, GatewayClient.ResultCode resultCode,
                           GatewayInfo gateway, Collection listeners) {
    this.callback = callback;
    this.resultCode = resultCode;
    this.gateway = gateway;
    this.listeners = listeners;
  }

  @Override public void run() {
    // When the callback is null only listeners are told; if it throws, no listener is.
    if (callback != null) {
      callback.onFinished(resultCode, gateway);
    }
    // The shared collection is locked while iterating.
    synchronized (listeners) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((GatewayClient.GatewayListener) iterator.next()).onInfo(resultCode, gateway);
      }
    }
  }
}
