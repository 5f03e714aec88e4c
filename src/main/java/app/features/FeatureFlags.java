/*
 * Answers the app's feature questions: most return a fixed false, and the rest read a boolean
 * resource on each call, giving false when that resource is missing. It also tracks start-up
 * readiness, which needs both markNetworkReady and markBatteryReady to have been called.
 */
package app.features;

import android.content.Context;
import android.content.res.Resources;

import com.ixtaria.rpf_app.prod.R;

public class FeatureFlags {
    public Context context;
    /**
     * Volatile so a mark made on one thread is seen by isStarted on another; these flags are only
     * ever set to true here.
     */
    public volatile boolean networkReady;
    public volatile boolean batteryReady;

    public FeatureFlags(Context context) {
        this.context = context;
    }

    /**
     * Flags are read from the resources on every call, so there is nothing to load or refresh.
     */
    public void load() {}

    public void refresh() {}

    public void markNetworkReady() { networkReady = true; }

    public void markBatteryReady() { batteryReady = true; }

    /**
     * False until both marks have been made, in either order; nothing here clears them again.
     */
    public boolean isStarted() { return networkReady && batteryReady; }

    public synchronized boolean hasOfflineMode() {
        return false;
    }

    public synchronized boolean hasBiometricLogin() {
        return false;
    }

    public synchronized boolean hasMultipleServers() {
        return false;
    }

    public synchronized boolean hasContextMenuButton() {
        return readBooleanResource(R.bool.appconfig__feature__ui__mappings_activity__server_has_context_menu_button);
    }

    public synchronized boolean hasDarkTheme() {
        return false;
    }

    public synchronized boolean hasPushNotifications() {
        return false;
    }

    public synchronized boolean hasAnalytics() {
        return false;
    }

    public synchronized boolean hasUpnpSupport() {
        return false;
    }

    public synchronized boolean hasNfcSupport() {
        return false;
    }

    public synchronized boolean showsAlternativeServersButton() {
        return readBooleanResource(R.bool.appconfig__feature__ui__mappings_activity__show_alternative_servers_button);
    }

    public synchronized boolean hasGatewayStateProgressbar() {
        return readBooleanResource(R.bool.appconfig__feature__ui__server_mode_activity__has_gateway_state_progressbar);
    }

    public synchronized boolean hideUnavailableActions() {
        return false;
    }

    public synchronized boolean showsSignInWithEmailButton() {
        return readBooleanResource(R.bool.appconfig__feature__ui__show_sign_in_with_email_button);
    }

    /**
     * A resource id not defined in the app's resources yields false instead of throwing
     * Resources.NotFoundException, so a missing flag reads as disabled.
     */
    public final boolean readBooleanResource(int resourceId) {
        try {
            return context.getResources().getBoolean(resourceId);
        }
        catch (Resources.NotFoundException e) {
            return false;
        }
    }


}
