// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (com.google.firebase:firebase-config).
package com.google.firebase.remoteconfig.internal;

import android.util.Log;

public class ConfigGetParameterHandler {
    // activated values
    public final ConfigCacheClient a;
    // defaults
    public final ConfigCacheClient b;

    public ConfigGetParameterHandler(ConfigCacheClient activated, ConfigCacheClient defaults) {
        this.a = activated;
        this.b = defaults;
    }

    // the cache's value for the key as text, or null
    public static String a(ConfigCacheClient cache, String key) {
        ConfigContainer configs = cache.get();
        return configs == null ? null : configs.configs.optString(key, null);
    }

    // logs that no value exists
    public static void a(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }
}
