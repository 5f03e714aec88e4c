package app.remote.client;

import com.ixtaria.rpf_app.core.service.LocalBoundService;

/**
 * Reports stop completion on the main thread.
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
      // calling onDone from the MAIN thread!!!
      stopTask.listener.onDone();
    }
  }
}
