/*
 * Decides, on the UI thread, which screen the home activity opens next. It refreshes the home
 * views, then stops unless the device is connected, the user is signed in, no mode change is
 * running and the connection-derived target mode is active. The current app mode string then picks
 * the screen: "none" opens pick mode, "local" opens mappings, "remote" opens mappings once the
 * gateway is Ready, and "server" opens server mode once the toggle is On. When the gateway or
 * toggle is not ready, it reschedules itself through scheduleStartCheck after 250 ms.
 */
package com.ixtaria.rpf_app.ui.activities;

import android.content.Intent;

import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayListeners;
import app.log.Logger;
import app.log.Logs;

public class ReadyCheckTask implements Runnable {
    /**
     * The activity whose state, flags and launch methods the checks read and call.
     */
    public final HomeActivity homeActivity;

    public ReadyCheckTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        // The views are refreshed first, so they stay current even when a check below returns
        // early.
        HomeActivity.updateViews(homeActivity);

        if (!this.homeActivity.app.getConnectionMonitor().isConnected()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "start activity if ready: no network connection");
            }
            return;
        }

        if (!this.homeActivity.app.isSignedIn()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "start activity if ready: not signed in");
            }
            return;
        }

        if (this.homeActivity.app.isModeChangeInProgress()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("home_activity", "start activity if ready: mode change in progress");
            }
            return;
        }

        String targetMode = this.homeActivity.currentAppMode();

        // The target from currentAppMode must already be active; otherwise this run ends without
        // launching anything.
        if (!this.homeActivity.app.isModeActive(targetMode)) {
            if (Logger.isDebugEnabled()) {
                String modeString = targetMode.isEmpty() ? "(empty)" : targetMode;
                Logs.debug("home_activity", "start activity if ready: not ready for target app-mode: " + modeString);
            }
            return;
        }

        if (Logger.isDebugEnabled()) {
            String modeString = targetMode.isEmpty() ? "(empty)" : targetMode;
            Logs.debug("home_activity", "start activity if ready: target mode is " + modeString);
        }

        // The dispatch below uses the app's current mode, not the target checked above.
        String appMode = this.homeActivity.app.getAppMode();

        this.homeActivity.app.internalSettings().getAppMode();
        this.homeActivity.app.getConnectionMonitor().getConnectionState();
        this.homeActivity.app.getConnectionMonitor().getConnectionType();

        int modeIndex = -1;

        // Mode strings not listed here leave modeIndex at -1, so the default branch below does
        // nothing.
        switch (appMode)
        {
        case "remote":
            modeIndex = 2;
            break;
        case "server":
            modeIndex = 3;
            break;
        case "none":
            modeIndex = 0;
            break;
        case "local":
            modeIndex = 1;
            break;
        default:
            break;
        }

        switch (modeIndex)
        {
        case 0:
            this.homeActivity.startPickMode();
            break;
        case 1:
            HomeActivity.startMappings(homeActivity);
            break;
        case 2:
            // Remote mode needs the gateway to be Ready before mappings open. Otherwise the check
            // reruns 250 ms later, and keeps doing so until the gateway is Ready or an earlier
            // gate stops it.
            if (this.homeActivity.app.gatewayState() != GatewayClient.GatewayState.Ready) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start activity if ready: skipped starting mappings-activity, remote-client is not ready yet, try again in a moment");
                }
                this.homeActivity.scheduleStartCheck(250L);
                break;
            }
            HomeActivity.startMappings(homeActivity);
            break;
        case 3:
            if (this.homeActivity.app.toggleMode() == GatewayListeners.ToggleMode.On)
            {
                // Server mode checks the launch guard itself here, because it starts
                // ServerModeActivity directly with code 1006. Its result is stored as
                // pendingResultCode for the next resume.
                if (homeActivity.activityStarting) {
                    if (Logger.isDebugEnabled()) {
                        Logs.debug("home_activity", "start server-mode-activity: already starting another activity, skip!");
                    }

                    return;
                }

                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start server-mode-activity");
                }

                final Intent intent = new Intent(this.homeActivity, ServerModeActivity.class);

                this.homeActivity.startActivityForResult(intent, 1006);
                this.homeActivity.activityStarting = true;
            }
            else {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("home_activity", "start activity if ready: skipped starting server-activity, server is not ready yet, try again in a moment");
                }
                this.homeActivity.scheduleStartCheck(250L);
            }
            break;
        default:
            break;
        }
    }
}
