// Stand-in for Firebase Remote Config's ConfigCacheClient: one set of values, in memory.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCacheClient {
    private volatile ConfigContainer configs;

    /**
     * Values live only in memory, unlike Firebase's file-backed cache.
     */
    public Task<ConfigContainer> put(ConfigContainer configs) {
        this.configs = configs;
        return Tasks.forResult(configs);
    }

    public ConfigContainer get() {
        return configs;
    }

    public void clear() {
        configs = null;
    }
}
