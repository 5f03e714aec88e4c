/*
 * Receives mode changes from the mode manager and hands the new mode to the application's
 * changeMode, logging it first when debug logging is on.
 */
package app.rpf.listeners;

import app.log.Logger;
import app.log.Logs;
import app.mode.manager.AppModeApi;

import com.ixtaria.rpf_app.core.RpfApplication;

public class AppModeSetListener implements AppModeApi.StateListener {

    private final RpfApplication application;

    public  AppModeSetListener(RpfApplication application) {
        this.application = application;
    }

    @Override
    public void onAppModeChanged(String newMode) {

        if (Logger.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("need to set app-mode: ").append(newMode);
            Logs.debug("rpf_application__app_mode_manager_listener", builder.toString());
        }

        // The value is passed on unchanged.
        application.changeMode(newMode);
    }

}
