/*
 * Declares what an application object offers the rest of the app. It has accessors for
 * collaborators such as the account store, database operator, settings, watchers and gateway
 * clients, setters for the local and remote clients, mode queries and a listener registry. Each of
 * the five notify methods pairs with the StateListener callback for the same event.
 */
package app.rpf.listeners;

import android.app.Activity;

import app.account.AccountStore;
import app.db.api.DbOperator;
import app.features.FeatureFlags;
import app.mode.manager.ModeTraits;
import app.network.BatteryStateWatcher;
import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.remoteconfig.api.RemoteConfigApi;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayListeners;
import app.settings.ConfigPreferences;
import app.settings.InternalSettings;
import app.upnp.UpnpGatewayClient;
import upnp.gateway.DeviceRegistry;

public interface RpfCallbacks {
    void changeMode(String mode);
    FeatureFlags featureFlags();
    void setMockNetworkState(NetworkConnectionOperator.ConnectionState connState, NetworkConnectionOperator.ConnectionType connType, Activity activity);
    NetworkConnectionOperator networkConnectionOperator();
    NetworkStateWatcher networkStateWatcher();
    AccountStore accountStore();
    boolean isDbAuthenticated();
    DbOperator dbOperator();
    ConfigPreferences configPreferences();
    GatewayClient remoteClient();
    BatteryStateWatcher batteryStateWatcher();
    InternalSettings internalSettings();
    GatewayClient localClient();
    void setLocalClient(GatewayClient client);
    void setRemoteClient(GatewayClient client);
    boolean isReady();
    RemoteConfigApi remoteConfig();
    void addStateListener(StateListener stateListener);
    void removeStateListener(StateListener stateListener);
    void notifySignedInChanged(boolean signedIn);
    void notifyServiceConnectionChanged(boolean connected);
    void notifyModeChanged(String mode);
    /**
     * Unlike the other notify methods, this one also takes a Callback, whose single onAction
     * method has no arguments and no result.
     */
    void notifyModeChangeCompleted(String mode, Callback callback);
    void notifyModeChangeInProgress(boolean inProgress);
    void unbindLocalService();
    GatewayClient clientForMode();
    ModeTraits modeTraits();
    UpnpGatewayClient upnpGatewayClient();
    DeviceRegistry deviceRegistry();
    GatewayClient.GatewayState gatewayState();
    GatewayListeners.ToggleMode toggleMode();
    boolean isModeActive(String mode);
    String currentAppMode();
    GatewayListeners gatewayListeners();

    /**
     * Listeners registered through addStateListener; each method matches one notify method above.
     */
    public interface StateListener {

        void onSignedInChanged(boolean signedIn);
        void onModeChangeInProgress(boolean inProgress);
        void onModeChangeCompleted(String mode);
        void onServiceConnectionChanged(boolean connected);
        void onModeChanged(String modeValue);
    }

    public interface Callback {
        void onAction();
    }

    /**
     * Four modes, None among them; like every member of an interface, this nested enum is
     * implicitly public and static.
     */
    enum AppMode {
        None,
        Local,
        Server,
        Remote
    }
}
