// Stand-in for Firebase's FirebaseRemoteConfig (com.google.firebase:firebase-config): default, fetched and activated values.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    // the app's context
    public final Context context;
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();
    // getter over the activated values and the defaults
    public final ConfigGetParameterHandler getHandler;
    // the executor that config work runs on
    private final Executor executor = Runnable::run;
    private final ConfigFetchHandler fetchHandler;
    private final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    private final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetchHandler(fetchedConfigsCache);
        this.getHandler = new ConfigGetParameterHandler(activatedConfigsCache, defaultConfigsCache);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().applicationContext;
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    // true when a fetch not yet activated became the active values
    public synchronized Task<Boolean> activate() {
        ConfigContainer configs = fetchedConfigsCache.get();
        if (configs == null || configs == activatedConfigsCache.get()) {
            return Tasks.forResult(false);
        }
        activatedConfigsCache.put(configs);
        return Tasks.forResult(true);
    }

    // at most once per minimum fetch interval
    public Task<Void> fetch() {
        return fetch(settings.minimumFetchIntervalInSeconds);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return fetchHandler.fetch(minimumFetchIntervalInSeconds).onSuccessTask(configs -> Tasks.forResult(null));
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(executor, unused -> activate());
    }

    // the active value of each key, else its default
    public Map<String, String> getAll() {
        // Values come back as strings, where Firebase's getAll maps each key to a
        // FirebaseRemoteConfigValue.
        Map<String, String> all = new TreeMap<>();
        for (ConfigCacheClient cache : Arrays.asList(defaultConfigsCache, activatedConfigsCache)) {
            ConfigContainer configs = cache.get();
            if (configs != null) {
                for (Iterator<String> keys = configs.configs.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, configs.configs.optString(key));
                }
            }
        }
        return all;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The executor is Runnable::run, so the settings change on the calling thread before the
        // task returns; Firebase runs this on a background executor.
        return Tasks.call(executor, () -> {
            this.settings = settings;
            return null;
        });
    }

    // clears the default, fetched and activated values and the settings
    public Task<Void> reset() {
        return Tasks.call(executor, () -> {
            synchronized (this) {
                defaultConfigsCache.clear();
                fetchedConfigsCache.clear();
                activatedConfigsCache.clear();
                settings = new FirebaseRemoteConfigSettings.Builder().build();
            }
            return null;
        });
    }
}
