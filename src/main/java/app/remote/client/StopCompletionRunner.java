package app.remote.client;

import com.ixtaria.rpf_app.core.service.LocalBoundService;

/**
 * Reports stop completion on the main thread. The listener must be a
 * LocalBoundService.ListenerImpl or the cast fails.
 */
public class StopCompletionRunner implements Runnable {
  public final ServerStopTask stopTask;

  public StopCompletionRunner(ServerStopTask stopTask) {
    super();
    this.stopTask = stopTask;
  }

  @Override
  public void run() {
    // A null listener means no one is waiting, and nothing is called.
    if (stopTask.listener != null) {
      // calling onComplete from the MAIN thread!!!
      ((LocalBoundService.ListenerImpl)stopTask.listener).onComplete();
    }
  }
}
