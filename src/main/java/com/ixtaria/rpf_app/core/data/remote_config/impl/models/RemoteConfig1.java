/*
 * Wraps version rules parsed from JSON: which app version code maps to which database version, and
 * which codes are in production, deprecated or due to become either. The two-argument constructor
 * parses its first argument with Gson into AppVersions, and the no-argument one starts with empty
 * collections and zero.
 */
package com.ixtaria.rpf_app.core.data.remote_config.impl.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfig1 {
    public AppVersions appVersions;
    public RemoteConfig1(){
        appVersions = new AppVersions();
    }
    public RemoteConfig1(String appVersions, String lastUpdateTimestamp) {
        this.appVersions = new Gson().fromJson(appVersions, AppVersions.class);
    }
    @Override
    public String toString() {return new Gson().toJson(this);}

    public class AppVersions {
        public Map<Integer, Integer> app_to_db_version;
        public Collection<Integer> deprecated;
        public Collection<Integer> deprecated_soon;
        public Collection<Integer> production;
        public int production_soon;
        public AppVersions() {
            app_to_db_version = new HashMap<>();
            deprecated = new ArrayList<>();
            deprecated_soon = new ArrayList<>();
            production = new ArrayList<>();
            production_soon = 0;
        }
        /**
         * Returns 0 for a code with no mapping; with the map {12: 3}, code 12 gives 3 and code 13
         * gives 0.
         */
        public synchronized int getDbVersion(int appVersionCode) {
            Integer v = app_to_db_version.get(appVersionCode);
            return (v == null) ? 0 : v;
        }
        /**
         * Starts at 0, so an empty list, or one holding only non-positive codes, yields 0; for
         * [10, 14, 12] the result is 14. Shares the AppVersions lock with getDbVersion.
         */
        public synchronized int getHighestProductionVersionCode() {
            int max = 0;
            for (int v : production)
                if (v > max)
                    max = v;
            return max;
        }
    }
}
