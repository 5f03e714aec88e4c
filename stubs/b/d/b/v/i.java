// Stand-in for Firebase's FirebaseRemoteConfig (com.google.firebase:firebase-config): default, fetched and activated values.
package b.d.b.v;

import android.content.Context;

import b.d.b.v.s.ConfigCacheClient;
import b.d.b.v.s.ConfigFetchHandler;
import b.d.b.v.s.k;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class i {
    private static i instance;

    // the app's context
    public final Context a;
    // the executor that config work runs on
    public final Executor c = Runnable::run;
    // defaults
    public final ConfigCacheClient f = new ConfigCacheClient();
    // fetch handler
    public final ConfigFetchHandler g;
    // getter over the activated values and the defaults
    public final k h;
    private final ConfigCacheClient fetched = new ConfigCacheClient();
    private final ConfigCacheClient activated = new ConfigCacheClient();
    private volatile n settings = new n(new n.b_2(), null);

    private i(Context context) {
        this.a = context;
        this.g = new ConfigFetchHandler(fetched);
        this.h = new k(activated, f);
    }

    // getInstance
    public static synchronized i d() {
        Context context = com.google.firebase.FirebaseApp.getInstance().applicationContext;
        if (instance == null || instance.a != context) {
            instance = new i(context);
        }
        return instance;
    }

    // activate: true when a fetch not yet activated became the active values
    public synchronized Task<Boolean> a() {
        b.d.b.v.s.f_2 configs = fetched.get();
        if (configs == null || configs == activated.get()) {
            return Tasks.forResult(false);
        }
        activated.a(configs);
        return Tasks.forResult(true);
    }

    // fetch, at most once per minimum fetch interval
    public Task<Void> b() {
        return g.a(settings.minimumFetchIntervalInSeconds).onSuccessTask(f_2.a);
    }

    // getAll: the active value of each key, else its default
    public Map<String, String> c() {
        Map<String, String> all = new TreeMap<>();
        for (ConfigCacheClient cache : Arrays.asList(f, activated)) {
            b.d.b.v.s.f_2 configs = cache.get();
            if (configs != null) {
                for (Iterator<String> keys = configs.configs.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, configs.configs.optString(key));
                }
            }
        }
        return all;
    }

    void setConfigSettings(n settings) {
        this.settings = settings;
    }

    synchronized void reset() {
        f.clear();
        fetched.clear();
        activated.clear();
        settings = new n(new n.b_2(), null);
    }
}
