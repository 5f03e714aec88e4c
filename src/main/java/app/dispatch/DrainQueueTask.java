/*
 * Handles one queued request per run on the dispatcher's executor: takes the queue head,
 * dispatches it, and reports GatewayAction.None to the listener once the queue is empty.
 */
package app.dispatch;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayAction;

public class DrainQueueTask implements Runnable {

  public final RequestDispatcher dispatcher;

  public DrainQueueTask(RequestDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override public void run() {
    QueuedRequest request;
    synchronized (this.dispatcher.queue) {
      request = this.dispatcher.queue.remove();
      if (Logger.isDebugEnabled()) {
        Logs.debug("client_requests_service_impl",
            "requests queue size changed: " + this.dispatcher.queue.size() + ", out -> "
                + request.type);
      }
    }
    // Runs outside the queue lock, so enqueue can keep adding requests while the action runs.
    dispatcher.dispatch(request);
    synchronized (this.dispatcher.queue) {
      if (this.dispatcher.queue.isEmpty()) {
        this.dispatcher.listener.onResult(GatewayAction.None);
      }
    }
  }
}
