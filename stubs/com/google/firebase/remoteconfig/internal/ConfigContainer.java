// Stand-in for Firebase Remote Config's ConfigContainer: a set of values and when they were fetched (0 for defaults).
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    public final JSONObject configs;
    public final long fetchTime;

    ConfigContainer(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    // newBuilder
    public static b_2 a() {
        return new b_2();
    }

    // Builder
    public static class b_2 {
        // configs
        public JSONObject a = new JSONObject();

        // build, from a copy of the configs
        public ConfigContainer a() throws JSONException {
            return new ConfigContainer(new JSONObject(a.toString()), 0);
        }
    }
}
