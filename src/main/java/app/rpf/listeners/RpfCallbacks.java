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

/**
 * Types nested in an interface are implicitly public and static, AppMode included.
 */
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
    void notifyAvailabilityChanged(boolean state);
    void notifyModeInProgress(boolean state);
    void notifyModeChanged(String mode);
    void notifyLabelChanged(String label, Callback callback);
    void notifyFlagChanged(boolean flag);
    void unbindLocalService();
    GatewayClient clientForMode();
    ModeTraits modeTraits();
    UpnpGatewayClient upnpGatewayClient();
    DeviceRegistry deviceRegistry();
    GatewayClient.GatewayState gatewayState();
    GatewayListeners.ToggleMode toggleMode();
    boolean isModeAllowed(String mode);
    String currentAppMode();
    GatewayListeners gatewayListeners();

    public interface StateListener {

        void onAvailabilityChanged(boolean available);
        void onFlagChanged(boolean newState);
        void onLabelChanged(String newLabel);
        void onModeInProgress(boolean newState);
        void onModeChanged(String modeValue);
    }

    public interface Callback {
        void onAction();
    }

    enum AppMode {
        None,
        Local,
        Server,
        Remote
    }
}
