// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (com.google.firebase:firebase-config).
package com.google.firebase.remoteconfig.internal;

import android.util.Log;

public class ConfigGetParameterHandler {
    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;

    public ConfigGetParameterHandler(ConfigCacheClient activatedConfigsCache, ConfigCacheClient defaultConfigsCache) {
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
    }

    // the cache's value for the key as text, or null
    public static String getStringFromCache(ConfigCacheClient cache, String key) {
        ConfigContainer configs = cache.get();
        return configs == null ? null : configs.configs.optString(key, null);
    }

    // logs that no value exists
    public static void logParameterValueDoesNotExist(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }
}
