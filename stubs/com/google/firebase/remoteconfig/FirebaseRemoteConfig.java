// Stand-in for Firebase's FirebaseRemoteConfig (com.google.firebase:firebase-config): default, fetched and activated values.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    // the app's context
    public final Context a;
    // the executor that config work runs on
    public final Executor c = Runnable::run;
    // defaults
    public final ConfigCacheClient f = new ConfigCacheClient();
    // fetch handler
    public final ConfigFetchHandler g;
    // getter over the activated values and the defaults
    public final ConfigGetParameterHandler h;
    private final ConfigCacheClient fetched = new ConfigCacheClient();
    private final ConfigCacheClient activated = new ConfigCacheClient();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(new FirebaseRemoteConfigSettings.b_2(), null);

    private FirebaseRemoteConfig(Context context) {
        this.a = context;
        this.g = new ConfigFetchHandler(fetched);
        this.h = new ConfigGetParameterHandler(activated, f);
    }

    // getInstance
    public static synchronized FirebaseRemoteConfig d() {
        Context context = com.google.firebase.FirebaseApp.getInstance().applicationContext;
        if (instance == null || instance.a != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    // activate: true when a fetch not yet activated became the active values
    public synchronized Task<Boolean> a() {
        ConfigContainer configs = fetched.get();
        if (configs == null || configs == activated.get()) {
            return Tasks.forResult(false);
        }
        activated.a(configs);
        return Tasks.forResult(true);
    }

    // fetch, at most once per minimum fetch interval
    public Task<Void> b() {
        return g.a(settings.minimumFetchIntervalInSeconds).onSuccessTask(b.d.b.v.f_2.a);
    }

    // getAll: the active value of each key, else its default
    public Map<String, String> c() {
        Map<String, String> all = new TreeMap<>();
        for (ConfigCacheClient cache : Arrays.asList(f, activated)) {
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

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void reset() {
        f.clear();
        fetched.clear();
        activated.clear();
        settings = new FirebaseRemoteConfigSettings(new FirebaseRemoteConfigSettings.b_2(), null);
    }
}
