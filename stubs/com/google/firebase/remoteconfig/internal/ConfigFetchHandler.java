// Stand-in for Firebase Remote Config's ConfigFetchHandler: the "server" is the JSON file named by the system property rpf.remoteconfig.file.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetchHandler {
    private final ConfigCacheClient fetched;

    public ConfigFetchHandler(ConfigCacheClient fetched) {
        this.fetched = fetched;
    }

    // the last fetched values while they are younger than the interval, else the server's
    public synchronized Task<ConfigContainer> fetch(long minimumFetchIntervalInSeconds) {
        // Firebase's handler fetches from the Remote Config backend over HTTPS with throttling
        // backoff and yields a FetchResponse; this one reads a local file.
        ConfigContainer last = fetched.get();
        if (last != null && System.currentTimeMillis() - last.fetchTime < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(last);
        }
        String file = System.getProperty("rpf.remoteconfig.file");
        try {
            JSONObject values = file == null ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            return fetched.put(new ConfigContainer(values, System.currentTimeMillis()));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
