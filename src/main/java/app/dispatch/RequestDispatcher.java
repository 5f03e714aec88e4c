/*
 * Serializes gateway requests: enqueue appends to a blocking queue and submits one DrainQueueTask
 * per request to a single-thread executor, so actions run one at a time in arrival order. dispatch
 * drops a request after shutdown, when the state is Off and the type is not Start, when the state
 * is Ready and the type is Start, or when its type is deduplicated and another of that type is
 * still queued.
 */
package app.dispatch;

import app.log.Logger;
import app.log.Logs;
import app.service.gateway.GatewayClient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

public class RequestDispatcher implements RequestCallbacks {
  // request types that are skipped while another request of the same type is still queued
  public static List<QueuedRequest.RequestType> dedupedTypes = Arrays.asList(
      QueuedRequest.RequestType.PingActiveServers, QueuedRequest.RequestType.UpdateGateways,
      QueuedRequest.RequestType.UpdateMappings);
  public RequestCallbacks.StateSupplier stateSupplier;
  public RequestCallbacks.ResultListener listener;
  public final BlockingQueue<QueuedRequest> queue = new LinkedBlockingQueue<>();
  public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  public final Object lock = new Object();
  public boolean shutdown;

  /**
   * Scans the queue under its monitor and reports whether any waiting request has the given type;
   * an empty queue gives false.
   */
  public final boolean isQueued(QueuedRequest.RequestType type) {
    synchronized (this.queue) {
      Iterator i = this.queue.iterator();
      do {
        if (!i.hasNext()) {
          return false;
        }
      } while (((QueuedRequest) i.next()).type != type);
      return true;
    }
  }

  /**
   * Returns without running anything for a null request or once shutdown is set; the caller gets
   * no indication of which path was taken.
   */
  public final void dispatch(QueuedRequest request) {
    if (request == null) {
      if (Logger.isDebugEnabled()) {
        Logs.debug("client_requests_service_impl", "dispatch queued request: null");
      }
    } else if (this.shutdown) {
      if (Logger.isDebugEnabled()) {
        Logs.debug("client_requests_service_impl",
            "dispatch request: cancel due to shutdown-flag enabled");
      }
    } else {
      if (Logger.isDebugEnabled()) {
        Logs.debug("client_requests_service_impl",
            "dispatch queued request: " + request.type);
      }
      // The state checks read the supplier under lock; the dedupe check and the action run after
      // it is released.
      synchronized (this.lock) {
        if (this.stateSupplier.get() == GatewayClient.GatewayState.Off && request.type != QueuedRequest.RequestType.Start) {
          if (Logger.isDebugEnabled()) {
            Logs.debug("client_requests_service_impl",
                "  -> state is off, skip dispatching request");
          }
          return;
        }
        if (this.stateSupplier.get() == GatewayClient.GatewayState.Ready && request.type == QueuedRequest.RequestType.Start) {
          if (Logger.isDebugEnabled()) {
            Logs.debug("client_requests_service_impl",
                "  -> state is already on, start request is redundant");
          }
          return;
        }
      }
      // The dispatched request was already removed by DrainQueueTask, so only later ones count.
      // With two UpdateMappings queued, the first sees the second still waiting and is skipped;
      // the second then finds none and runs.
      if (dedupedTypes.contains(request.type) && this.isQueued(request.type)) {
        if (Logger.isDebugEnabled()) {
          Logs.debug("client_requests_service_impl", "  -> duplicated, skip");
        }
      } else {
        request.action.run();
        if (Logger.isDebugEnabled()) {
          Logs.debug("client_requests_service_impl", "  -> done");
        }
      }
    }
  }

  /**
   * Adding under the queue monitor orders it against DrainQueueTask's removal; a request refused
   * because of shutdown submits no task.
   */
  public void enqueue(QueuedRequest request) {
    synchronized (this.queue) {
      if (this.shutdown) {
        if (Logger.isDebugEnabled()) {
          Logs.debug("client_requests_service_impl",
              "queue request: cancel due to shutdown-flag enabled");
        }
        return;
      }
      this.queue.add(request);
      if (Logger.isDebugEnabled()) {
        Logs.debug("client_requests_service_impl",
            "requests queue size changed: " + this.queue.size() + ", in  <- " + request.type);
      }
    }
    // Submitted outside the monitor; each accepted request gets exactly one drain task, which
    // removes one head element.
    this.executor.submit(new DrainQueueTask(this));
  }

  public RequestDispatcher(RequestCallbacks.StateSupplier stateSupplier, RequestCallbacks.ResultListener listener) {
    this.shutdown = false;
    this.stateSupplier = stateSupplier;
    this.listener = listener;
  }
}
