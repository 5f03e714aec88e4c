/*
 * Application object that builds and owns the app's shared services: settings, Firebase auth,
 * network and battery watchers, UPnP gateway discovery, remote config and the mode operator that
 * switches between "local", "remote", "server" and "none". The constructor creates the listener
 * objects, onCreate wires them into the services in dependency order, and onTerminate unregisters
 * them. The active mode is not stored but derived from live state: which gateway clients are
 * non-null and whether the foreground service's server is running. State changes reach registered
 * StateListeners through Runnables handed to AppUtils.runOnMainThread, and the static helpers let
 * the listener classes read and write fields.
 */
package com.ixtaria.rpf_app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import app.account.AccountStore;
import app.db.api.DbOperator;
import app.db.firebase.FirebaseDbOperator;
import app.features.FeatureFlags;
import app.log.Logger;
import app.log.Logs;
import app.mock.network.MockNetworkConnectionOperator;
import app.mock.network.MockNetworkStateWatcher;
import app.mode.manager.AppModeApi;
import app.mode.manager.AppModeManager;
import app.mode.manager.DefaultModeTraits;
import app.mode.manager.ModeOperator;
import app.mode.manager.ModeOperatorApi;
import app.mode.manager.ModeTraits;
import app.network.AppUtils;
import app.network.BatteryStateWatcher;
import app.network.BatteryStateWatcherImpl;
import app.network.NetworkConnectionOperator;
import app.network.NetworkConnectionOperatorImpl;
import app.network.NetworkStateWatcher;
import app.network.NetworkStateWatcherImpl;
import app.network.Toaster;
import app.remote.client.RpfServerImpl;
import app.remoteconfig.api.RemoteConfigApi;
import app.remoteconfig.impl.RemoteConfigRepository;
import app.rpf.listeners.AppModeSetListener;
import app.rpf.listeners.AuthStateListener;
import app.rpf.listeners.BatteryStateListener;
import app.rpf.listeners.LocalServiceConnection;
import app.rpf.listeners.NetworkStateListener;
import app.rpf.listeners.OperatorModeListener;
import app.rpf.listeners.RpfCallbacks;
import app.service.gateway.GatewayClient;
import app.service.gateway.GatewayListeners;
import app.settings.ConfigPreferences;
import app.settings.InternalSettings;
import app.settings.UserSettings;
import upnp.gateway.DeviceRegistry;
import app.upnp.UpnpGatewayClient;
import app.upnp.igd.IgdFinder;
import app.upnp.igd.IgdGatewayClient;
import app.text.MessageBuilder;

import com.ixtaria.rpf_app.core.service.LocalBoundService;
import com.ixtaria.rpf_app.core.service.MyForegroundService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RpfApplication extends androidx.multidex.MultiDexApplication implements RpfCallbacks {
  private static final String TAG = "rpf_application";
  /**
   * The accepted mode strings for the stored setting, matched case-sensitively with equals, so
   * "Local" or null is rejected. The list is fixed-size because it comes from Arrays.asList.
   */
  public static final List<String> VALID_MODES = Arrays.asList("local", "remote", "server", "none");
  public FirebaseAuth.AuthStateListener authStateListener;
  public Context appContext;
  public AppModeApi appModeApi;
  public AppModeApi.StateListener appModeStateListener;
  public GatewayClient localClient;
  public DeviceRegistry deviceRegistry;
  public UpnpGatewayClient gatewayClient;
  public InternalSettings internalSettings;
  public GatewayClient remoteClient;
  public BatteryStateWatcher.BatteryStateListener batteryListener;
  public BatteryStateWatcher batteryStateWatcher;
  public FeatureFlags featureFlags;
  public FirebaseAuth auth;
  public NetworkStateWatcher.Callback networkCallback;
  public DbOperator dbOperator;
  public AccountStore accountStore;
  public NetworkConnectionOperator networkConnectionOperator;
  public NetworkStateWatcher networkStateWatcher;
  public ModeTraits modeTraits;
  public ServiceConnection serviceConnection;
  public LocalBoundService localBoundService;
  public ModeOperatorApi modeOperator;
  public ModeOperatorApi.ModeStateListener modeCallback;
  public RemoteConfigApi remoteConfig;
  public UserSettings userSettings;
  public ConfigPreferences configPreferences;


  /**
   * Registered state listeners; every read and write of this list synchronizes on the list itself,
   * and add/remove keep it free of duplicates.
   */
  public final List<RpfCallbacks.StateListener> stateListeners = new ArrayList<>();
  /**
   * Monitor that setSignedIn holds while writing ready.
   */
  public final Object lock = new Object();
  public boolean ready = false;
  public final Object modeLock = new Object();
  /**
   * Passed to notifyModeChangeCompleted when a mode change finishes; changeMode only reads it and
   * never assigns it.
   */
  public String currentMode = "none";
  public final Object modeChangeLock = new Object();
  public boolean modeChangeInProgress;
  public String targetMode = "none";


  /**
   * Each listener receives this application and is kept in a field, so onCreate registers the same
   * instance that onTerminate later removes; removal only works with that identical reference.
   */
  public RpfApplication() {
    authStateListener = new AuthStateListener(this);
    serviceConnection = new LocalServiceConnection(this);
    networkCallback = new NetworkStateListener(this);
    batteryListener = new BatteryStateListener(this);
    appModeStateListener = new AppModeSetListener(this);
    modeCallback = new OperatorModeListener(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The application context is cached once here and reused by every settings and watcher object
    // built below.
    appContext = getApplicationContext();
    featureFlags = new FeatureFlags(appContext);
    featureFlags.load();
    modeTraits = new DefaultModeTraits();
    Logs.setTag("rpf_app");
    Logs.setIncludeThread(true);
    Logs.setPadTag(false);
    Logs.setPadThread(false);
    // The log level depends on the mode traits: ERROR when isAvailable() is true, otherwise
    // VERBOSE, which enables the verbose and debug logging further down.
    Logger.setLevel(modeTraits.isAvailable() ? Log.ERROR : Log.VERBOSE);
    if (Logger.isVerboseEnabled()) { Logs.verbose(TAG, "on create"); }
    if (Logger.isDebugEnabled()) {
      ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
      long memoryClass = activityManager.getMemoryClass();
      long maxMemory = Runtime.getRuntime().maxMemory();
      // maxMemory is in bytes, and dividing by 0x100000 (1048576) gives whole MiB; for example
      // 268435456 bytes logs "max-memory=256".
      Logs.verbose(TAG, MessageBuilder.build("max-memory=").append(maxMemory / 0x100000).toString());
      Logs.verbose(TAG, "memory-class=" + memoryClass);
    }
    accountStore = new AccountStore();
    // The account uid comes from the Firebase instance id returned by fetchInstanceToken.
    accountStore.setUid(fetchInstanceToken());
    configPreferences = new ConfigPreferences(appContext);
    internalSettings = new InternalSettings(appContext);
    // Mock IGD UPnP is switched off and the mock server count reset to zero on every launch, so
    // these test settings never carry over from a previous run.
    internalSettings.setMockIgdUpnpEnabled(false);
    internalSettings.setMockServersCount(0);
    userSettings = new UserSettings(appContext);
    // Firebase is initialized explicitly before the database and auth singletons are requested and
    // the auth listener is attached.
    com.google.firebase.FirebaseApp.initializeApp(this);
    FirebaseDatabase.getInstance();
    auth = FirebaseAuth.getInstance();
    auth.addAuthStateListener(authStateListener);
    featureFlags.refresh();
    networkConnectionOperator = new NetworkConnectionOperatorImpl(appContext);
    networkStateWatcher = new NetworkStateWatcherImpl(appContext);
    featureFlags.markNetworkReady();
    // The IGD finder uses its discovery timeout in seconds from the config preferences, and the
    // gateway client is built on top of that registry, so the two lines must stay in this order.
    deviceRegistry = new IgdFinder(configPreferences.getUpnpIgdFinderTimeoutSeconds());
    gatewayClient = new IgdGatewayClient(deviceRegistry);
    // The callback is added before start() so it is already registered when the watcher begins
    // running; the battery watcher below follows the same order.
    networkStateWatcher.addCallback(networkCallback);
    networkStateWatcher.start();
    batteryStateWatcher = new BatteryStateWatcherImpl(getApplicationContext());
    batteryStateWatcher.addListener(batteryListener);
    batteryStateWatcher.start();
    featureFlags.markBatteryReady();
    // internalSettings() returns the field assigned above, so this line must come after the
    // settings objects are created.
    remoteConfig = new RemoteConfigRepository(modeTraits, internalSettings());

    if (modeTraits.isOneShot()) { AppUtils.getAndroidId(appContext); }

    // The operator gets its start and shutdown timeouts in seconds from the config preferences,
    // plus the mode callback created in the constructor.
    modeOperator = new ModeOperator(this, configPreferences.getAppModeOperatorStartTimeoutSeconds(), configPreferences.getAppModeOperatorShutdownTimeoutSeconds(), modeCallback);
    requestGcmToken();
    boolean useAppModeManager = configPreferences.getUseAppModeManager();
    // The app-mode manager is created and started only when the config preference enables it;
    // otherwise appModeApi stays null.
    if (useAppModeManager) {
      appModeApi = new AppModeManager(this, modeOperator);
      appModeApi.addStateListener(appModeStateListener);
      appModeApi.start();
    }
  }
  /**
   * Stores the requested mode only when it is one of VALID_MODES; any other value, including null,
   * is logged as a warning and the stored setting keeps its previous value.
   */
  public void setModeChoice(String mode) {
    if (VALID_MODES.contains(mode)) {
      internalSettings.setAppMode(mode);
    } else if (Logger.isWarnEnabled()) {
      Logs.warn(TAG, "set mode choice: invalid value \"" + mode + "\"");
    }

  }

  /**
   * Returns the stored mode, but first repairs it: a stored value outside VALID_MODES is
   * overwritten with "none" and "none" is returned, so later reads see a valid value.
   */
  public String getValidAppMode() {
    String valid = internalSettings.getAppMode();
    if (!VALID_MODES.contains(valid)) {
      internalSettings.setAppMode("none");
      if (Logger.isWarnEnabled()) { Logs.warn(TAG, "detected invalid app-mode value: \"" + valid + "\", cleared value"); }
      valid = "none";
    }

    return valid;
  }
  /**
   * targetMode is recorded before delegating. On completion, the mode sent is currentMode as it
   * stands at that moment, not the requested mode. The callback may be null.
   */
  public void changeMode(String mode, final Callback callback) {
    targetMode = mode;
    ModeOperatorApi.CompletionCallback operatorCallback = new ModeOperatorApi.CompletionCallback() {
      @Override
      public void onComplete() {
        notifyModeChangeCompleted(currentMode, callback);
      }
    };

    // The operator receives the targetMode field, which was set from the argument just above.
    modeOperator.changeMode(targetMode, operatorCallback);
  }

  @Override
  public void changeMode(String mode) {
    changeMode(mode, null);
  }

  /**
   * Sign-out first switches the mode to "none"; the AuthUI sign-out runs in the completion
   * callback on the main thread, so it happens only after the mode operator reports that the
   * change is complete.
   */
  public void signOut() {
    if (Logger.isDebugEnabled()) { Logs.debug(TAG, "sign out - begin"); }
    changeMode("none", new Callback() {
      @Override
      public void onAction() {
        com.firebase.ui.auth.AuthUI.getInstance().signOut(RpfApplication.this.appContext);
        if (Logger.isDebugEnabled()) { Logs.debug(TAG, "sign out - end"); }
      }
    });
  }

  public String fetchInstanceToken() {
    return FirebaseInstanceId.getInstance().getId();
  }
  /**
   * The instance-id request runs asynchronously. On failure the exception is logged and nothing
   * else happens; on success the token is only logged when debug logging is on and is not stored
   * anywhere.
   */
  public final void requestGcmToken() {
    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult>() {
      @Override
      public void onComplete(com.google.android.gms.tasks.Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
          Log.w(TAG, "Get GCM token: getInstanceId failed", task.getException());
          return;
        }
        String gcm = task.getResult().getToken();
        if (Logger.isDebugEnabled()) {
          MessageBuilder.log("Get GCM token: ", gcm, TAG);
        }

      }
    });
  }

  @Override
  public void onLowMemory() {
    if (Logger.isVerboseEnabled()) {
      Logs.verbose(TAG, "on low memory");
    }
    super.onLowMemory();
  }
  @Override
  public void onConfigurationChanged(Configuration config) {
    if (Logger.isVerboseEnabled()) {
      Logs.verbose(TAG, "on configuration changed");
    }

    super.onConfigurationChanged(config);
  }

  @Override
  public void onTerminate() {
    if (Logger.isVerboseEnabled()) {
      Logs.verbose(TAG, "on terminate");
    }
    // the app-mode manager only exists when enabled in the config preferences
    if (appModeApi != null) {
      appModeApi.removeStateListener(appModeStateListener);
      appModeApi.stop();
    }
    auth.removeAuthStateListener(authStateListener);
    // Unbinding is a no-op when no local service was assigned.
    unbindLocalService();
    // Each watcher is stopped before its callback is removed, matching the add-then-start order
    // used in onCreate.
    networkStateWatcher.stop();
    networkStateWatcher.removeCallback(networkCallback);
    batteryStateWatcher.stop();
    batteryStateWatcher.removeListener(batteryListener);
    super.onTerminate();
  }

  public UserSettings userSettings() { return userSettings; }
  @Override
  public FeatureFlags featureFlags() { return featureFlags; }
  @Override
  public void setMockNetworkState(NetworkConnectionOperator.ConnectionState connState, NetworkConnectionOperator.ConnectionType connType, Activity activity) {
    modeTraits.isAvailable();
    featureFlags.refresh();
    // install() receives the current operator and watcher, and whatever it returns replaces the
    // fields; the casts below assume install returns the mock types and would throw
    // ClassCastException otherwise.
    networkConnectionOperator = MockNetworkConnectionOperator.install(networkConnectionOperator);
    networkStateWatcher = MockNetworkStateWatcher.install(networkStateWatcher);
    MockNetworkConnectionOperator mockNetworkConnection = (MockNetworkConnectionOperator)networkConnectionOperator;
    MockNetworkStateWatcher mockNetworkWatcher = (MockNetworkStateWatcher)networkStateWatcher;
    mockNetworkConnection.setState(connState);
    mockNetworkConnection.setType(connType);
    // trigger() is called only after both state and type are set, so the mock watcher reports the
    // complete new state at once.
    mockNetworkWatcher.trigger();
    // The toast is optional; pass a null activity to change the state without any UI.
    if (activity != null) {
      Toaster.showToast(activity, "Mock network state: '" + connState + "', '" + connType + "'", Toast.LENGTH_SHORT);
    }
  }
  @Override
  public NetworkConnectionOperator networkConnectionOperator() { return networkConnectionOperator; }
  @Override
  public synchronized NetworkStateWatcher networkStateWatcher() { return networkStateWatcher; }
  @Override
  public AccountStore accountStore() { return accountStore; }
  @Override
  public boolean isDbAuthenticated() {
    // Holds this application's monitor while reading dbOperator. A null operator counts as not
    // authenticated, and a non-null one must be a FirebaseDbOperator, otherwise the cast throws
    // ClassCastException.
    boolean ok;
    synchronized (this) {
      ok = dbOperator != null && ((FirebaseDbOperator) dbOperator).isAuthenticated();
    }

    return ok;
  }
  @Override
  public DbOperator dbOperator() { return dbOperator; }
  @Override
  public ConfigPreferences configPreferences() { return configPreferences; }
  @Override
  public GatewayClient remoteClient() { return remoteClient; }
  @Override
  public synchronized BatteryStateWatcher batteryStateWatcher() { return batteryStateWatcher; }
  @Override
  public InternalSettings internalSettings() { return internalSettings; }
  @Override
  public GatewayClient localClient() { return localClient; }
  /**
   * Local and remote client setters hold this application's monitor, the same one used by the
   * synchronized watcher and gateway accessors.
   */
  @Override
  public synchronized void setLocalClient(GatewayClient client) { localClient = client; }
  @Override
  public synchronized void setRemoteClient(GatewayClient client) { remoteClient = client; }
  @Override
  public boolean isReady() { return ready; }
  @Override
  public RemoteConfigApi remoteConfig() { return remoteConfig; }

  @Override
  public void removeStateListener(StateListener stateListener) {
    // Removing a listener that was never added is a no-op.
    synchronized (stateListeners) {
      if (stateListeners.contains(stateListener)) {
        stateListeners.remove(stateListener);
      }
    }
  }
  @Override
  public final void notifySignedInChanged(final boolean state) {
    // Every notify method wraps its work in a Runnable for AppUtils.runOnMainThread and iterates
    // under the listener lock. A listener must not add or remove listeners from inside its
    // callback, because changing the ArrayList during the for-each would throw
    // ConcurrentModificationException.
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        synchronized (RpfApplication.this.stateListeners) {
          for (StateListener stateListener : stateListeners) {
            stateListener.onSignedInChanged(state);
          }

        }
      }
    });
  }
  @Override
  public final void notifyServiceConnectionChanged(final boolean state) {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        synchronized (RpfApplication.this.stateListeners) {
          for (StateListener stateListener : stateListeners) {
            stateListener.onServiceConnectionChanged(state);
          }

        }
      }
    });
  }
  @Override
  public final void notifyModeChanged(final String mode) {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        synchronized (RpfApplication.this.stateListeners) {
          for (StateListener stateListener : stateListeners) {
            stateListener.onModeChanged(mode);
          }

        }
      }
    });
  }
  @Override
  public final void notifyModeChangeCompleted(final String mode, final Callback callback) {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The caller's one-off callback runs before the registered listeners hear about the
        // completed change, so in signOut the AuthUI sign-out starts before onModeChangeCompleted
        // is delivered.
        if (callback != null) {
          callback.onAction();
        }

        synchronized (RpfApplication.this.stateListeners) {
          for (StateListener stateListener : stateListeners) {
            stateListener.onModeChangeCompleted(mode);
          }

        }
      }
    });
  }
  @Override
  public final void notifyModeChangeInProgress(final boolean inProgress) {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        synchronized (RpfApplication.this.stateListeners) {
          for (StateListener stateListener : stateListeners) {
            stateListener.onModeChangeInProgress(inProgress);
          }

        }
      }
    });
  }
  @Override
  public void addStateListener(StateListener stateListener) {
    synchronized (stateListeners) {
      // Adding a listener that is already registered is ignored, so each listener is called at
      // most once per notification.
      if (!stateListeners.contains(stateListener)) {
        stateListeners.add(stateListener);
      }
    }
  }
  @Override
  public final void unbindLocalService() {
    // localBoundService is set only through assignLocalBoundService. Clearing it after unbinding
    // makes a second call do nothing.
    if (localBoundService != null) {
      if (Logger.isDebugEnabled()) { Logs.debug(TAG, "unbinding local-service"); }

      unbindService(serviceConnection);
      localBoundService = null;
    }

  }

  @Override
  public GatewayClient clientForMode() {
    // The client is chosen from the live mode, not the stored setting: "local" gives localClient,
    // "remote" gives remoteClient, and "server", "none" or any other value gives null.
    String mode = currentAppMode();
    switch (mode) {
      case "local":
        return localClient;
      case "none":
        return null;
      case "remote":
        return remoteClient;
      case "server":
        return null;
    }

    return null;
  }
  @Override
  public ModeTraits modeTraits() {
    return modeTraits;
  }
  @Override
  public synchronized UpnpGatewayClient upnpGatewayClient() {
    return gatewayClient;
  }
  @Override
  public synchronized DeviceRegistry deviceRegistry() { return deviceRegistry; }
  @Override
  public GatewayClient.GatewayState gatewayState() {
    // Without a remote client the state is reported as Off; otherwise the remote client reports
    // its own state.
    GatewayClient.GatewayState state = GatewayClient.GatewayState.Off;
    if (remoteClient != null) {
      state = remoteClient.getState();
    }

    return state;
  }

  @Override
  public GatewayListeners.ToggleMode toggleMode() {
    // Off is returned unless the foreground service is running, has an instance and that instance
    // has a server; only then is the server cast to RpfServerImpl and asked for its mode.
    if (!MyForegroundService.isRunning() || (MyForegroundService.getInstance() == null)
        || (MyForegroundService.getInstance().getServer() == null)) {
      return GatewayListeners.ToggleMode.Off;
    }

    return ((RpfServerImpl)MyForegroundService.getInstance().getServer()).getMode();
  }

  /**
   * Checks the stored setting, not live state, and treats "none" as invalid, unlike VALID_MODES,
   * which includes it.
   */
  public boolean isValidMode() {
    return Arrays.asList("local", "remote", "server").contains(internalSettings.getAppMode());
  }
  @Override
  public boolean isModeActive(String mode) {
    // A mode counts as active only when exactly its own source is present and the other two are
    // absent. For example, with both localClient and remoteClient set, neither "local" nor
    // "remote" matches; unknown strings also return false.
    switch (mode) {
      case "local":
        return hasLocalClient() && !hasRemoteClient() && !isServerRunning();
      case "none":
        return !hasLocalClient() && !hasRemoteClient() && !isServerRunning();
      case "remote":
        return !hasLocalClient() && hasRemoteClient() && !isServerRunning();
      case "server":
        return !hasLocalClient() && !hasRemoteClient() && isServerRunning();
      default:
       String message = "invalid app-mode value: " + mode;
    }

    return false;
  }
  public final boolean hasLocalClient() {
    return localClient != null;
  }

  public final boolean hasRemoteClient() {
    return remoteClient != null;
  }

  /**
   * A missing service instance counts as not running.
   */
  public final boolean isServerRunning() { return (MyForegroundService.getInstance() != null) && (MyForegroundService.getInstance().isServerRunning()); }

  @Override
  public String currentAppMode() {
    // Because isModeActive conditions exclude each other, at most one of these checks can succeed.
    // A mixed state, such as two clients set at once, falls through to "none".
    if (isModeActive("local")) {
      return "local";
    }

    if (isModeActive("remote")) {
      return "remote";
    }

    if (isModeActive("server")) {
      return "server";
    }

    return "none";
  }

  @Override
  public GatewayListeners gatewayListeners() {
    // The running server is returned as the listener set; when no server is running the result is
    // null.
    return isServerRunning() ? MyForegroundService.getInstance().getServer() : null;
  }

  /**
   * The cast only succeeds when this class is the application class registered for the app.
   */
  public static RpfApplication from(Activity activity) {
    return (RpfApplication) activity.getApplication();
  }
  public String getAppMode() { return currentAppMode(); }
  public GatewayClient getRemoteClient() { return remoteClient(); }
  public GatewayClient getLocalClient() { return localClient(); }
  public InternalSettings getInternalSettings() { return internalSettings(); }
  public NetworkStateWatcher getNetworkStateWatcher() { return networkStateWatcher(); }
  public NetworkConnectionOperator getNetworkConnectionOperator() { return networkConnectionOperator(); }
  public NetworkConnectionOperator getConnectionMonitor() { return networkConnectionOperator(); }
  public void mockNetworkState(NetworkConnectionOperator.ConnectionState connState, NetworkConnectionOperator.ConnectionType connType, Activity activity) { setMockNetworkState(connState, connType, activity); }
  public GatewayListeners getGatewayListeners() { return gatewayListeners(); }
  public AccountStore getAccountStore() { return accountStore(); }
  /**
   * Signed-in status is the ready flag that setSignedIn writes.
   */
  public boolean isSignedIn() { return isReady(); }
  public boolean isAppModeActive(String mode) { return isModeActive(mode); }
  public boolean isModeChangeInProgress() { return modeChangeInProgress; }
  /**
   * ready is written under lock, and the notification is queued after the lock is released;
   * listeners receive it later on the main thread.
   */
  public static void setSignedIn(RpfApplication application, boolean signedIn) { synchronized (application.lock) { application.ready = signedIn; } notifyAvailability(application, signedIn); }
  public static DbOperator dbOperatorOf(RpfApplication application) { return application.dbOperator; }
  /**
   * Returns the operator it assigns, so callers can assign and use it in one expression.
   */
  public static DbOperator assignDbOperator(RpfApplication application, DbOperator operator) { return (application.dbOperator = operator); }
  public static LocalBoundService assignLocalBoundService(RpfApplication application, LocalBoundService service) { return (application.localBoundService = service); }
  public static void notifyAvailability(RpfApplication application, boolean available) { application.notifySignedInChanged(available); }
  public static ModeTraits modeTraitsOf(RpfApplication application) { return application.modeTraits; }
  public static AccountStore accountStoreOf(RpfApplication application) { return application.accountStore; }
  public static ConfigPreferences configPreferencesOf(RpfApplication application) { return application.configPreferences; }

}
