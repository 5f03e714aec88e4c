/*
 * Hands one messaging request and its response to every server-mode listener through
 * onRequestResponse, under the lock of the shared collection; both objects are passed as stored.
 */
package app.dispatch;

import app.ui.listeners.ServerModeServerListener;

import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingRequest;
import com.ixtaria.rpf_app.core.helpers.messaging.pojos.MessagingResponse;

import java.util.Collection;
import java.util.Iterator;

public final class NotifyMessagingTask implements Runnable {
  public final Collection listeners;
  public final MessagingRequest request;
  public final MessagingResponse response;

  public NotifyMessagingTask(Collection listeners, MessagingRequest request, MessagingResponse response) {
    this.listeners = listeners;
    this.request = request;
    this.response = response;
  }

  public final void run() {
    // A listener that throws stops delivery to the ones after it.
    synchronized (this.listeners) {
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ((ServerModeServerListener) iterator.next()).onRequestResponse(request, response);
      }
    }
  }
}
