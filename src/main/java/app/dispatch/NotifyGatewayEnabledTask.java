/*
 * Reports whether a gateway was enabled, together with its GatewayInfo, first to an optional
 * callback and then to each server-mode listener in the shared collection.
 */
package app.dispatch;

import app.remote.client.RemoteClient;
import app.service.gateway.GatewayListeners;
import app.ui.listeners.ServerModeServerListener;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;

import java.util.Collection;
import java.util.Iterator;

public final class NotifyGatewayEnabledTask implements Runnable {
  public final GatewayListeners.CallbackMarker callback;
  public final boolean enabled;
  public final GatewayInfo gateway;
  public final Collection listeners;

  public NotifyGatewayEnabledTask(GatewayListeners.CallbackMarker callback,
                                  boolean enabled, GatewayInfo gateway, Collection listeners) {
    this.callback = callback;
    this.enabled = enabled;
    this.gateway = gateway;
    this.listeners = listeners;
  }

  public final void run() {
    // The field's declared type is CallbackMarker, but a non-null value must also be a
    // RemoteClient.EnabledCallback or the cast throws ClassCastException before any listener is
    // told.
    if (callback != null) {
      ((RemoteClient.EnabledCallback) callback).onGatewayEnabled(enabled, gateway);
    }
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onUpdateGatewayResult(enabled, gateway);
      }
    }
  }
}
