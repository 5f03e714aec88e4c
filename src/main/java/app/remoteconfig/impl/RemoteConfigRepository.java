/*
 * Wraps Firebase Remote Config. The constructor installs defaults parsed from a bundled XML
 * resource and sets fetch settings, activate applies fetched values, and loadRemoteConfig turns
 * the app-versions JSON parameter into a RemoteConfig1 object. Fetch results come back through
 * FetchCompleteListener, which calls notifyListeners; that posts a pass over the shared listeners
 * list to the main thread. needsDbUpgrade uses loadRemoteConfig to compare the database version of
 * the running build with that of the newest production build. The listeners list is the lock
 * shared by registration and notification.
 */
package app.remoteconfig.impl;

import app.util.AppHelpers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;
import app.mode.manager.ModeTraits;
import app.remoteconfig.api.RemoteConfigApi;
import app.settings.InternalSettings;
import app.ui.listeners.SplashRemoteConfigListener;
import app.text.MessageBuilder;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import com.ixtaria.rpf_app.core.data.remote_config.impl.models.RemoteConfig1;
import com.ixtaria.rpf_app.prod.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteConfigRepository implements RemoteConfigApi {

    /**
     * Set once in the constructor from FirebaseRemoteConfig.getInstance(); every read and
     * activation in this class goes through it.
     */
    public FirebaseRemoteConfig firebaseConfig = null;
    /**
     * Receives the time of the last successful fetch from FetchCompleteListener.
     */
    public InternalSettings settings = null;
    /**
     * Read twice: once in the constructor to choose the fetch interval, and again in
     * needsDbUpgrade for the running version code.
     */
    public ModeTraits appInfo = null;

    /**
     * Loads the defaults from R.xml.remote_config_defaults into Firebase's default cache, then
     * applies the fetch settings; neither write is awaited here.
     */
    public RemoteConfigRepository(ModeTraits appInfo, InternalSettings settings) {
        this.appInfo = appInfo;
        this.settings = settings;
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        Context context = firebaseConfig.context;

        // Defaults from the XML resource, read as <entry><key/><value/></entry> pairs
        Map<String, String> defaultsMap = new HashMap<>();
        try {
            Resources resources = context.getResources();
            // With no resources the map stays empty, and an empty container is still stored as the
            // defaults.
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Example: <entry><key>a</key><value>b</value></entry> gives START entry, START
                // key, TEXT a, END key, START value, TEXT b, END value, END entry, and adds a to
                // b.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Remembers the innermost open tag so the next TEXT event goes to key or
                        // value.
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // At each closing entry the pair is stored only if both parts were seen,
                        // and then cleared so one entry's key cannot pair with the next entry's
                        // value.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaultsMap.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Cleared on every closing tag, so text after a closing key or value tag
                        // is not assigned to anything.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = xml.getText();
                        } else if (tagName.equals("value")) {
                            value = xml.getText();
                        } else {
                            Log.w("FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                }
                xml.close();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        // Stays null if the builder throws JSONException, and then the cache write is skipped.
        ConfigContainer defaults = null;
        try {
            ConfigContainer.Builder defaultsBuilder = ConfigContainer.newBuilder();
            defaultsBuilder.replaceConfigsWith(defaultsMap);
            defaults = defaultsBuilder.build();
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            Tasks.forResult(null);
        }
        if (defaults != null) {
            // put returns a Task that is not waited on, so the defaults land in the cache
            // asynchronously.
            firebaseConfig.defaultConfigsCache.put(defaults).onSuccessTask(configs -> Tasks.forResult(null));
        }
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();

        // builder.setMinimumFetchIntervalInSeconds(30L) applies only when appInfo reports not available; otherwise the builder's
        // own values are kept.
        if (!appInfo.isAvailable()) {
            builder.setMinimumFetchIntervalInSeconds(30L);
        }
        FirebaseRemoteConfigSettings configSettings = builder.build();
        firebaseConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * Final so it can act as the lock for addListener, removeListener and the posted notification
     * pass; FetchCompleteListener passes this list to notifyListeners.
     */
    public final List<RemoteConfigApi.RemoteConfigListener> listeners = new ArrayList<>();

    /**
     * A listener that is already registered is not added a second time.
     */
    public synchronized void addListener(RemoteConfigApi.RemoteConfigListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            return;
        }
    }

    public synchronized void removeListener(RemoteConfigApi.RemoteConfigListener listener) {
        synchronized (listeners) {
            // Removing a listener that is not registered does nothing.
            listeners.remove(listener);
            return;
        }
    }

    /**
     * Posts a single task to the main looper; the list is read when the task runs, so listeners
     * added or removed before then are taken into account.
     */
    public final void notifyListeners(final RemoteConfigApi.RemoteConfigDispatcher dispatcher,
                                 final Collection<RemoteConfigApi.RemoteConfigListener> listeners,
                                 final boolean fetched) {
        // UI thread
        final Runnable task = new Runnable() {
            public void run() {
                synchronized (listeners) {
                    for (RemoteConfigApi.RemoteConfigListener ls : listeners) {
                        SplashRemoteConfigListener splashListener;
                        // Every registered listener must be a SplashRemoteConfigListener; any
                        // other type ends the pass with IllegalMonitorStateException on the main
                        // thread, and the listeners after it are not called.
                        try {
                            splashListener = (SplashRemoteConfigListener) ls;
                        } catch (Throwable t) {
                            throw new IllegalMonitorStateException();
                        }
                        splashListener.onRemoteConfigFetched(fetched);
                    }
                }
            }
        };
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(task);
    }

    /**
     * Serializes firebaseConfig.getAll() before and after firebaseConfig.activate(), then logs both and
     * whether the JSON text changed.
     */
    public void activate() {

        Gson gson0 = new Gson();
        // The snapshots are built even with debug logging off; only the logging is gated.
        String jsonBefore = gson0.toJson(firebaseConfig.getAll());
        String prettyBefore = JsonFormatter.prettyPrint(jsonBefore);

        if (Logger.isDebugEnabled()) {
            MessageBuilder.logWithTag("activate: pre-activate: ", prettyBefore, "remote_config_firebase_impl");
        }

        firebaseConfig.activate();

        Gson gson = new Gson();
        String jsonAfter = gson.toJson(firebaseConfig.getAll());
        String prettyAfter = JsonFormatter.prettyPrint(jsonAfter);

        if (Logger.isDebugEnabled()) {
            MessageBuilder.logWithTag("activate: post-activate: ", prettyAfter, "remote_config_firebase_impl");
        }

        if (Logger.isDebugEnabled()) {
            Logs.debug("remote_config_firebase_impl", prettyBefore.equals(prettyAfter) ? "activate: no changes" : "activate: got changes");
        }
    }

    /**
     * Looks up "app_versions__json" in handler.activatedConfigsCache, then handler.defaultConfigsCache. If both miss or the value is
     * empty, the built-in document is returned, so the result is never null or empty.
     */
    public String getAppVersionsJson() {

        // The activated cache is tried before the default cache, so a fetched and activated value
        // overrides the XML default.
        ConfigGetParameterHandler handler = firebaseConfig.getHandler;
        String pj = ConfigGetParameterHandler.getStringFromCache(handler.activatedConfigsCache, "app_versions__json");
        if (pj == null) {
            pj = ConfigGetParameterHandler.getStringFromCache(handler.defaultConfigsCache, "app_versions__json");
            if (pj == null) {
                ConfigGetParameterHandler.logParameterValueDoesNotExist("app_versions__json", "String");
                // An empty string stands for a missing key, so the single isEmpty check below
                // covers both a missing and an empty value.
                pj = "";
            }
        }
        if (pj.isEmpty()) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("remote_config_firebase_impl", "resolve remote-config-1's app-versions text: using default");
            }
            // Fallback: app version 1 maps to DB version 1 and is the only production version,
            // with nothing deprecated and no upcoming version.
            pj = "{\n  \"app_to_db_version\": {\"1\": 1},\n  \"deprecated\": [],\n  \"deprecated_soon\": [],\n  \"production\": [1],\n  \"production_soon\": 0\n}";
        }
        Logger.isDebugEnabled();
        return pj;
    }

    /**
     * Parses the app-versions JSON with Gson into a new RemoteConfig1 and then runs consistency
     * passes over it; none of them changes or rejects the object, which is returned as parsed.
     * Malformed JSON makes Gson throw.
     */
    public final RemoteConfig1 loadRemoteConfig() {

        RemoteConfig1 cf = new RemoteConfig1();

        Gson gson = new Gson();
        cf.appVersions = gson.fromJson(getAppVersionsJson(), RemoteConfig1.AppVersions.class);

        if (Logger.isDebugEnabled()) {
            final String logsId = "remote_config_firebase_impl";
            Logs.debug(logsId, MessageBuilder.of("resolve remote-config-1: ").append(JsonFormatter.prettyPrint(cf.toString())).toString());
        }
        final RemoteConfig1.AppVersions appVersions = cf.appVersions;
        int userNum = AppHelpers.toSet(appVersions.deprecated).size();
        userNum = AppHelpers.toSet(appVersions.deprecated_soon).size();
        userNum = AppHelpers.toSet(appVersions.production).size();
        int appNum = appVersions.production_soon;

        AppHelpers.isAscending(appVersions.deprecated);
        AppHelpers.isAscending(appVersions.deprecated_soon);
        AppHelpers.isAscending(appVersions.production);
        userNum = appVersions.production.size();
        appNum = appVersions.production_soon;
        // The max-of and min-of pairs compare neighbouring groups only when the groups they read
        // are non-empty.
        if (appVersions.deprecated.size()>0 && appVersions.deprecated_soon.size()>0) {

            AppHelpers.maxOf(appVersions.deprecated);
            AppHelpers.minOf(appVersions.deprecated_soon);
        }

        if (appVersions.deprecated.size() > 0) {

            AppHelpers.maxOf(appVersions.deprecated);
            AppHelpers.minOf(appVersions.production);
        }

        // A production_soon of zero or less means no upcoming version, which is why each branch
        // that uses it tests for > 0.
        if (appVersions.deprecated.size() > 0 && appVersions.production_soon > 0) {
            AppHelpers.maxOf(appVersions.deprecated);
            appNum = appVersions.production_soon;
        }

        if (appVersions.deprecated_soon.size() > 0) {

            AppHelpers.maxOf(appVersions.deprecated_soon);
            AppHelpers.minOf(appVersions.production);
        }

        if (appVersions.deprecated_soon.size() > 0 && appVersions.production_soon > 0) {

            AppHelpers.maxOf(appVersions.deprecated);
            appNum = appVersions.production_soon;
        }

        if (appVersions.production_soon > 0) {

            AppHelpers.maxOf(appVersions.production);
            appNum = appVersions.production_soon;
        }


        // TreeSet sorts and removes duplicates; for example, deprecated [1,2], production [2,3]
        // and production_soon 4 give {1,2,3,4}.
        Set<Integer> allUserFacingAppVersionCodes = new TreeSet<>();
        allUserFacingAppVersionCodes.addAll(appVersions.deprecated);
        allUserFacingAppVersionCodes.addAll(appVersions.deprecated_soon);
        allUserFacingAppVersionCodes.addAll(appVersions.production);
        int productionSoon = appVersions.production_soon;
        if (productionSoon > 0) {

            allUserFacingAppVersionCodes.add(productionSoon);
        }

        // Consistency checks; their messages are built but not reported.
        for (Integer x : allUserFacingAppVersionCodes) {
            // Each version named in the lists, or as production_soon, is checked against the keys
            // of app_to_db_version.
            boolean doesAppearAsKey = appVersions.app_to_db_version.keySet().contains(x);

            // Values of 'deprecated', 'deprecated_soon', 'production' and
            // 'production_soon' are expected as keys in 'app_to_db_version'
            if (!doesAppearAsKey) {
                String fmt = "value %d does not appear as key in 'app_to_db_version'", m = String.format(fmt, x);
            }
        }

        // The reverse check: each key in app_to_db_version is looked up in the three lists and
        // compared with production_soon.
        for (Integer appVersionCode : appVersions.app_to_db_version.keySet()) {
            final int appVersionCodeValue = appVersionCode;

            AppHelpers.containsVersion(appVersionCodeValue, appVersions.deprecated);
            AppHelpers.containsVersion(appVersionCodeValue, appVersions.deprecated_soon);
            AppHelpers.containsVersion(appVersionCodeValue, appVersions.production);
            final int production_soon = appVersions.production_soon;

            String fmt = "'app_to_db_version': unknown key: %d", m = String.format(fmt, appVersionCode);
        }

        for (Integer k : appVersions.app_to_db_version.keySet()) {

            String fmt = "'app_to_db_version' invalid key-value pair: %d -> %d";
            // Unboxing the value here throws NullPointerException if a key maps to null.
            int DB_Version = appVersions.app_to_db_version.get(k);
            String m = String.format(fmt, k, appVersions.app_to_db_version.get(k));
        }

        // The messages name the rule for walking the keys: each app version is higher than the
        // previous one, and each DB version is equal to or higher than the previous one.
        for (Integer k : appVersions.app_to_db_version.keySet()) {
            final int appVersionCode = k;
            final int new_DB_Version = appVersions.app_to_db_version.get(k);

            String fmt0 = "'app_to_db_version': app version value is nor higher than previous: %d";
            String fmt1 = "'app_to_db_version': DB version value is nor equal or higher than previous: %d";
            String m0 = String.format(fmt0, appVersionCode);
            String m1 = String.format(fmt1, new_DB_Version);
        }

        return cf;
    }

    /**
     * Reparses the config on every call and reports whether the running build and the highest
     * production build map to different DB versions; for example, map {1:1, 2:2} with running
     * version 1 and highest production 2 gives 1 against 2, so it returns true.
     */
    public boolean needsDbUpgrade() {
        RemoteConfig1 remoteConfig1 = loadRemoteConfig();
        // appInfo.getPriority() serves as the running build's version code.
        int current_version = appInfo.getPriority();
        int high_version_code = remoteConfig1.appVersions.getHighestProductionVersionCode();
        boolean differs = remoteConfig1.appVersions.getDbVersion(current_version) != remoteConfig1.appVersions.getDbVersion(high_version_code);

        return differs;
    }
}
