/*
 * Carries out a switch of the active app mode on its own single worker thread. When the target
 * differs from the active mode, changeMode queues a run that validates the target and tears down
 * whichever of the local client, remote client and foreground service exist. The run then waits
 * until no mode is active, checks sign-in and network, starts the target's component and waits for
 * it to appear. Each wait polls every 250 ms up to a configured timeout. While a run is under way
 * the public updating flag is true, which the manager's snapshot reads to hold off new decisions,
 * and the ModeStateListener hears the start, the resulting mode and the end.
 */
package app.mode.manager;

import app.util.AppHelpers;

import android.os.SystemClock;

import app.log.Logger;
import app.log.Logs;
import app.network.AppUtils;
import app.remote.client.LocalUpnpClient;
import app.remote.client.MappingDeletePolicy;
import app.remote.client.OutdatedMode;
import app.remote.client.RemoteClientImpl;
import app.service.gateway.GatewayClient;
import app.util.Condition;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.service.MyForegroundService;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModeOperator implements ModeOperatorApi {
    private static final String APP_MODE_OPERATOR = "app_mode_operator";
    private static final String WAIT_FOR_CONDITION = "wait_for_condition";

    /**
     * The four names accepted as targets; checkTransition rejects any other string, and matching
     * is case-sensitive.
     */
    public static final List<String> MODES = Arrays.asList("local", "remote", "server", "none");

    public RpfApplication app;
    public long startTimeoutMs;
    public long shutdownTimeoutMs;
    /**
     * Receives in-progress and mode-value events from every run. It must not be null, because
     * changeMode calls it without a check.
     */
    public ModeStateListener callback;

    /**
     * True from the start of a run until just before the in-progress=false event. It is atomic so
     * the manager's executor thread can read it without locking.
     */
    public AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Single thread, so runs queued by changeMode execute strictly one after another and two mode
     * changes never interleave.
     */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public ModeOperator(RpfApplication app, long startTimeoutSeconds, long shutdownTimeoutSeconds, ModeOperatorApi.ModeStateListener callback) {
        this.app = app;
        // Seconds are converted to milliseconds here, so 30 becomes 30000; both wait loops compare
        // against System.currentTimeMillis().
        this.startTimeoutMs = startTimeoutSeconds * 1000L;
        this.shutdownTimeoutMs = shutdownTimeoutSeconds * 1000;
        this.callback = callback;
    }

    /**
     * Returns at once and the work happens on the executor. A target equal to the current mode
     * results only in the finally-block notifications. Any exception from the steps is logged and
     * swallowed, so the outcome has to be read from onModeValueChanged, which reports what is
     * actually active afterwards.
     */
    public void changeMode(final String targetMode, final Callback doneCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String currentMode = currentModeName();
                if (Logger.isDebugEnabled()) {
                    Logs.debug(APP_MODE_OPERATOR, "update mode: \""
                            + currentMode + "\" -> \""
                            + targetMode + "\"");
                }
                // lock out other commands
                updating.set(true);
                // let listeners know that a (potentially long) run has started
                callback.onModeChangeInProgress(true);
                try {
                    // do an early check on whether target mode is sensibly set
                    if (!targetMode.equals(currentMode)) {
                        // Rejects unknown names before anything is torn down, so a bad target
                        // never drops the running mode.
                        checkTransition(targetMode);
                        // shutdown current mode
                        shutdownCurrentMode();
                        // verify that no mode is active anymore
                        if (!app.isAppModeActive("none")) {
                            throw new Exception("Failed to shutdown current mode");
                        }
                        // check if target mode can be set up
                        checkStartupPreconditions(targetMode);
                        // startup target mode
                        startTargetMode(targetMode);
                        // verify that the target mode is active
                        if (!app.isAppModeActive(targetMode)) {
                            throw new Exception("Failed to start up target mode");
                        }
                    }
                } catch (Exception e) {
                    // Only the message is logged. If the failure came after shutdown, the mode
                    // left behind is whatever is active at that point, possibly "none".
                    if (Logger.isEnabled()) {
                        Logs.error(APP_MODE_OPERATOR, "update mode:   exception: " + e.getMessage());
                    }
                } finally {
                    // final update about state of the system
                    callback.onModeValueChanged(currentModeName());
                    // unlock
                    updating.set(false);
                    // let listeners know that change procedure has finished
                    callback.onModeChangeInProgress(false);
                    // notify initiator about outcome
                    if (doneCallback != null) {
                        ((CompletionCallback) doneCallback).onComplete();
                    }
                }
            }
        });

    }

    /**
     * Checks local, then remote, then server and returns the first active one, so the earlier name
     * wins if more than one reports active; if none is active the result is "none".
     */
    public final String currentModeName() {
        String mode = "none";
        if (app.isAppModeActive("local")) {
            mode = "local";
        } else if (app.isAppModeActive("remote")) {
            mode = "remote";
        } else if (app.isAppModeActive("server")) {
            mode = "server";
        }
        return mode;
    }

    /**
     * Throws rather than returning a flag, so changeMode's catch ends the run before shutdown.
     * Example: "Remote" fails the first check because MODES is matched case-sensitively.
     */
    public final void checkTransition(String targetMode) throws Exception {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_OPERATOR, "update mode:   pre-shutdown checks");
        }
        // verify that target is a valid mode
        if (!MODES.contains(targetMode)) {
            throw new Exception("\"" + targetMode + "\" is not a valid app mode");
        }
        // check that current app-mode does not match target mode
        if (targetMode.equals(currentModeName())) {
            throw new Exception("\"" + targetMode + "\" matches current app-mode, do nothing");
        }
    }

    /**
     * Runs after shutdown, so a failure here leaves the app in "none". A "none" target skips the
     * sign-in and connectivity checks, but not the final AppHelpers.networkSuitsMode check.
     */
    public final void checkStartupPreconditions(String targetMode) throws Exception {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_OPERATOR, "update mode:   pre-startup checks");
        }
        boolean requestForEmpty = targetMode.equals("none");
        if (!requestForEmpty && !app.isSignedIn()) {
            throw new Exception("not signed in");
        }
        boolean connected = app.getNetworkConnectionOperator().isConnected();
        if (!requestForEmpty && !connected) {
            throw new Exception("network connection is required to set app-mode to \"" + targetMode + "\"");
        }
        // Applies to every target, including "none"; which network types suit a mode is decided by
        // AppHelpers.
        if (!AppHelpers.networkSuitsMode(targetMode, app.getNetworkConnectionOperator().getConnectionType())) {
            throw new Exception("current network connection type '" + app.getNetworkConnectionOperator().getConnectionType() + "/ is not good for app-mode \"" + targetMode + "\"");
        }
    }

    /**
     * Asks each component to stop, then waits for the application to report "none". The wait is
     * needed because the remote client may stop asynchronously through StopRemoteCallback and the
     * service is stopped on the main thread. Returns false on interrupt or timeout and true once
     * nothing is active; changeMode checks isAppModeActive itself afterwards.
     */
    public final boolean shutdownCurrentMode() {
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_OPERATOR, "update mode:   shutdown current mode");
        }
        boolean hasLocalClient = app.getLocalClient() != null;

        // stop local client
        if (hasLocalClient) {
            if (app.getLocalClient() == null) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug(APP_MODE_OPERATOR, "stop local client - already stopped, ignore");
                }
            } else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug(APP_MODE_OPERATOR, "stop local client");
                }
                // Stopping the local client means clearing the application's reference to it.
                app.setLocalClient(null);
            }
        }
        boolean hasRemoteClient = app.getRemoteClient() != null;
        // stop remote client
        if (hasRemoteClient) {
            if (app.getRemoteClient() == null) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug(APP_MODE_OPERATOR, "stop remote client - client is a null object, ignore");
                }
            } else {
                // A client already Off is simply dropped. Any other state gets an asynchronous
                // stop, and its callback clears the reference later.
                if (app.getRemoteClient().getState() == GatewayClient.GatewayState.Off) {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug(APP_MODE_OPERATOR, "stop remote client - already stopped, deleting ...");
                    }
                    app.setRemoteClient(null);
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug(APP_MODE_OPERATOR, "stop remote client - stopping ...");
                    }
                    app.getRemoteClient().stop(new StopRemoteCallback(this));
                }
            }
        }
        // Checked on the calling thread. The stop itself is posted to the main thread, where
        // StopServerTask checks isRunning again.
        boolean hasServerProcess = MyForegroundService.instance != null && MyForegroundService.isRunning();
        // stop server process
        if (hasServerProcess) {
            AppUtils.runOnMainThread(new StopServerTask(this));
        }
        // wait until no mode is active anymore
        // Polls every 250 ms and checks the deadline after each sleep, so it can overrun by up to
        // 250 ms. For example, a 5000 ms timeout allows about 20 polls.
        long deadline = System.currentTimeMillis() + shutdownTimeoutMs;
        while (!app.isAppModeActive("none")) {
            // The interrupt flag is tested before each sleep. SystemClock.sleep does not throw on
            // interrupt, so this test is the way a cancelled run leaves the loop.
            if (Thread.currentThread().isInterrupted()) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug(WAIT_FOR_CONDITION, "thread has been interrupted");
                }
                // bail out immediately, don't clean-up here
                return false;
            }
            SystemClock.sleep(250L);
            if (System.currentTimeMillis() < deadline) {
                continue;
            }
            if (Logger.isDebugEnabled()) {
                Logs.debug(WAIT_FOR_CONDITION, "timeout");
            }
            return false;
        }
        if (Logger.isDebugEnabled()) {
            Logs.debug(WAIT_FOR_CONDITION, "condition has been met");
        }
        return true;
    }

    /**
     * Starts the component for the target, then polls until the component exists. Returns true
     * when the condition holds and false on interrupt or timeout. "none" or an unknown name starts
     * nothing and succeeds on the first check.
     */
    public final boolean startTargetMode(final String targetMode) {
        boolean wasSuccessful = false;
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_OPERATOR, "update mode:   startup target mode");
        }
        switch (targetMode) {
            case "none":
                break;
            case "local":
                // Local mode needs only a new client object; an existing one is kept as it is.
                if (app.getLocalClient() == null) {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug(APP_MODE_OPERATOR, "start local client - create object");
                    }
                    app.setLocalClient(new LocalUpnpClient(app.getApplicationContext(), app.dbOperator(), app.deviceRegistry(), app.upnpGatewayClient()));
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug(APP_MODE_OPERATOR, "start local client - already started, ignore");
                    }
                }
                break;
            case "remote":
                // Acts unless a client exists and is already Ready. It creates a client if none
                // exists, then starts it only if it is Off, so a client in any other non-Ready
                // state is left as it is.
                if (app.getRemoteClient() == null || app.getRemoteClient().getState() != GatewayClient.GatewayState.Ready) {
                    if (app.getRemoteClient() == null) {
                        if (Logger.isDebugEnabled()) {
                            Logs.debug(APP_MODE_OPERATOR, "start remote client - create object");
                        }
                        // The two policies are looked up by enum name from config preferences.
                        // valueOf throws IllegalArgumentException for an unknown name, which
                        // changeMode's catch turns into a logged failure.
                        app.setRemoteClient(new RemoteClientImpl(app.getApplicationContext(),
                                app.dbOperator(), app.accountStore().uid,
                                OutdatedMode.valueOf(app.configPreferences().getRemoteClientOutdatedServerStatePolicy()),
                                MappingDeletePolicy.valueOf(app.configPreferences().getRemoteClientNonResponsiveServerPolicy()),
                                app.configPreferences().getRemoteClientServerStateMaxAgeSeconds(), app.configPreferences().getRemoteClientRequestTimeoutSeconds()));
                    }
                    if (app.getRemoteClient().getState() == GatewayClient.GatewayState.Off) {
                        if (Logger.isDebugEnabled()) {
                            Logs.debug(APP_MODE_OPERATOR, "start remote client - start");
                        }
                        app.getRemoteClient().start();
                    }
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug(APP_MODE_OPERATOR, "start remote client - already started, ignore");
                    }
                }
                break;
            case "server":
                // The service start is posted to the main thread without waiting here; the polling
                // loop below does the waiting.
                AppUtils.runOnMainThread(new StartForegroundTask(this));
                break;
            default: {
                break;
            }
        }
        // Success test for each target: local and remote only need the client object to exist, not
        // to be Ready, while server needs the running service.
        Condition condition = new Condition() {
            @Override
            public boolean check() {
                switch (targetMode) {
                    case "local": {
                        return hasLocalClient(ModeOperator.this);
                    }
                    case "remote": {
                        return hasRemoteClient(ModeOperator.this);
                    }
                    case "server": {
                        return isServerRunningFor(ModeOperator.this);
                    }
                    case "none": {
                        return true;
                    }
                    default: {
                        return true;
                    }
                }
            }
        };
        // wait until the target mode is up
        // Same 250 ms polling as the shutdown wait. It ends on the first check when the component
        // already exists.
        long deadline = System.currentTimeMillis() + startTimeoutMs;
        while (!condition.check()) {
            if (Thread.currentThread().isInterrupted()) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug(WAIT_FOR_CONDITION, "thread has been interrupted");
                }
                // bail out immediately, don't clean-up here
                return wasSuccessful;
            }
            SystemClock.sleep(250L);
            if (System.currentTimeMillis() < deadline) {
                continue;
            }
            if (Logger.isDebugEnabled()) {
                Logs.debug(WAIT_FOR_CONDITION, "timeout");
            }
            return wasSuccessful;
        }
        if (Logger.isDebugEnabled()) {
            Logs.debug(WAIT_FOR_CONDITION, "condition has been met");
        }
        wasSuccessful = true;
        return wasSuccessful;
    }

    /**
     * Static helpers that take the operator, which the anonymous Condition passes as
     * ModeOperator.this.
     */
    public static boolean hasLocalClient(ModeOperator operator) {
        return operator.app.getLocalClient() != null;
    }

    public static boolean hasRemoteClient(ModeOperator operator) {
        return operator.app.getRemoteClient() != null;
    }

    public static boolean isServerRunningFor(ModeOperator operator) {
        return operator.isServerRunning();
    }

    /**
     * The same test used before shutting the service down: an instance must exist and must report
     * running.
     */
    public final boolean isServerRunning() {
        return MyForegroundService.instance != null && MyForegroundService.isRunning();
    }

}
