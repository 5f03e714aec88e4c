// Stand-in for Firebase Remote Config's ConfigContainer: a set of values and when they were fetched (0 for defaults).
package com.google.firebase.remoteconfig.internal;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigContainer {
    public final JSONObject configs;
    /**
     * Epoch milliseconds as a long here; Firebase's container keeps a Date behind getFetchTime().
     */
    public final long fetchTime;

    ConfigContainer(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private JSONObject builderConfigsJson = new JSONObject();

        public Builder replaceConfigsWith(Map<String, String> configsMap) {
            this.builderConfigsJson = new JSONObject(configsMap);
            return this;
        }

        // from a copy of the configs
        public ConfigContainer build() throws JSONException {
            return new ConfigContainer(new JSONObject(builderConfigsJson.toString()), 0);
        }
    }
}
