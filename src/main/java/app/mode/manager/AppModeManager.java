/*
 * Decides which app mode the app should be in and announces it. start() registers three listeners
 * on the application, its internal settings and its network watcher, and each of them calls
 * scheduleUpdate(), which queues a ModeUpdateTask on a single-thread executor. That task takes a
 * Snapshot of sign-in, network type, the valid mode choice, the active mode and the operator's
 * busy flag. It runs resolveMode on the snapshot and, if the result differs from the active mode,
 * calls notifyStateListeners, which posts the new mode to every registered StateListener on the
 * main thread. stop() unregisters the three listeners again.
 */
package app.mode.manager;

import app.util.AppHelpers;

import app.log.Logger;
import app.log.Logs;
import app.network.AppUtils;
import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.rpf.listeners.RpfCallbacks;
import app.settings.InternalSettings;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppModeManager implements AppModeApi {
    private static final String APP_MODE_MANAGER = "app_mode_manager";

    public RpfApplication app;
    public ModeOperatorApi operator;

    public final RpfCallbacks.StateListener modeListener;
    public final NetworkStateWatcher.Callback networkListener;
    public final InternalSettings.InternalSettingsListener choiceListener;
    public final List<StateListener> stateListeners = new ArrayList<>();

    public RunState state = RunState.Off;
    /**
     * Single worker thread, so queued update tasks run one at a time in submission order and never
     * overlap.
     */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public AppModeManager(RpfApplication app, ModeOperatorApi operator) {
        this.modeListener = new ModeListener(this);
        this.networkListener = new NetworkStateListener(this);
        this.choiceListener = new ChoiceListener(this);
        this.app = app;
        this.operator = operator;
    }

    /**
     * Idempotent: a second call while On only logs. Listeners are registered before the first task
     * is queued, so an event arriving in between just queues another pass.
     */
    public synchronized void start() {
        if (state == RunState.On) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_MANAGER, "start: already started, do nothing");
            }
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "start ...");
        }
        app.addStateListener(modeListener);
        app.getInternalSettings().addListener(choiceListener);
        app.getNetworkStateWatcher().addCallback(networkListener);
        state = RunState.On;
        // Queues one evaluation right away, so the mode is resolved against the current state
        // without waiting for the first listener event.
        executor.submit(new ModeUpdateTask(this));

        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "start - done");
        }
    }

    /**
     * Idempotent like start(), and it unregisters in the reverse order of start(). Tasks already
     * queued on the executor are left in place and still run.
     */
    public synchronized void stop() {
        if (state == RunState.Off) {
            if (Logger.isDebugEnabled()) {
                Logs.debug(APP_MODE_MANAGER, "stop: already stopped, do nothing");
            }
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "stop ...");
        }
        app.getNetworkStateWatcher().removeCallback(networkListener);
        app.getInternalSettings().removeListener(choiceListener);
        app.removeStateListener(modeListener);
        state = RunState.Off;
        if (Logger.isDebugEnabled()) {
            Logs.debug(APP_MODE_MANAGER, "stop - done");
        }
    }

    /**
     * Duplicates are ignored.
     */
    public synchronized void addStateListener(StateListener listener) {
        // The method lock serialises add and remove calls. The list lock is the one the
        // main-thread notification loop takes, so the list is not changed by these methods while
        // it is being walked.
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public synchronized void removeStateListener(StateListener listener) {
        synchronized (stateListeners) {
            if (stateListeners.contains(listener)) {
                stateListeners.remove(listener);
            }
        }
    }

    /**
     * Can be called from any thread. Each call queues a separate task, so a burst of events gives
     * one full re-evaluation per event.
     */
    public final void scheduleUpdate() {
        executor.submit(new ModeUpdateTask(this));
    }

    /**
     * Reads every input fresh from the application at call time. networkAvailable is derived
     * rather than queried: type None gives false, and Wifi gives true.
     */
    public final Snapshot createSnapshot() {
        Snapshot snapshot = new Snapshot();
        snapshot.signedIn = app.isSignedIn();
        snapshot.networkType = app.getNetworkConnectionOperator().getConnectionType();
        snapshot.networkAvailable = snapshot.networkType != NetworkConnectionOperator.ConnectionType.None;
        snapshot.choice = app.getValidAppMode();
        snapshot.currentMode = app.currentAppMode();
        // Requires the operator passed to the constructor to be a ModeOperator, since its updating
        // flag is read through this cast.
        snapshot.changeInProgress = ((ModeOperator) operator).updating.get();
        return snapshot;
    }

    /**
     * Depends only on the snapshot. Example: signed in, network Mobile, choice "local", and
     * networkSuitsMode false for that pair gives "remote"; the same inputs with Wifi give "local".
     * Not signed in, or type None, gives "none" whatever the choice.
     */
    public final String resolveMode(Snapshot snapshot) {
        String target;
        if (snapshot.networkAvailable && snapshot.signedIn) {
            String choice = snapshot.choice;
            // If AppHelpers.networkSuitsMode(choice, networkType) is true the choice is kept. Otherwise the type's ordinal
            // decides, and None gives "none".
            if (!AppHelpers.networkSuitsMode(choice, snapshot.networkType)) {
                // Wifi and WifiAndMobile keep the chosen mode, Mobile forces remote mode
                switch (snapshot.networkType) {
                    case Wifi:
                    case WifiAndMobile:
                        target = choice;
                        break;
                    case Mobile:
                        target = "remote";
                        break;
                    default:
                        target = "none";
                        break;
                }
            } else {
                target = choice;
            }
        } else {
            // Either there is no network or no one is signed in, so the only possible target is
            // "none".
            target = "none";
        }
        return target;
    }

    /**
     * The anonymous Runnable captures mode, so each post carries the value resolved at the time of
     * the call, even if later passes resolve something else.
     */
    public final void notifyStateListeners(final String mode) {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // This is the same lock as in add/removeStateListener, so calls from other threads
                // wait until this pass over the list ends.
                synchronized (stateListeners) {
                    for (StateListener listener : stateListeners) {
                        listener.onAppModeChanged(mode);
                    }
                }
            }
        });
    }

    /**
     * Mutable value holder filled field by field in createSnapshot. The defaults (not signed in,
     * no network, empty strings) show only in an instance that has not been filled.
     */
    public class Snapshot {
        public boolean signedIn = false;
        public boolean networkAvailable = false;
        public NetworkConnectionOperator.ConnectionType networkType = NetworkConnectionOperator.ConnectionType.None;
        public String choice = "";
        public String currentMode = "";
        public boolean changeInProgress = false;

        @Override
        public String toString() {
            // Builds a JSON string from the public fields for use in log lines.
            return new Gson().toJson(this);
        }
    }
}
