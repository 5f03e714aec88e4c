/*
 * Reads and writes a fixed set of app configuration values in a Context's default
 * SharedPreferences, taking each key name and each default value from Android resources. The
 * constructor immediately calls writeDefaults, which stores the resource default under every key
 * and commits. So stored values are replaced by the resource values each time an instance is made.
 * The getters read those keys back and fall back to the same resource defaults when a key is
 * absent. Every method is synchronized on the instance, so reads and the default write on one
 * object do not interleave.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtaria.rpf_app.prod.R;

/**
 * Holds no cached values: each getter calls getDefaultSharedPreferences and reads the current
 * stored value, so a change committed elsewhere is seen on the next call.
 */
public class ConfigPreferences {


    /**
     * Used by every method to look up the preference file, the key strings and the default
     * resources. It must be set before writeDefaults runs, which is why the constructor assigns it
     * first.
     */
    public Context context;



    /**
     * A null context makes the writeDefaults call below throw NullPointerException, because that
     * method dereferences the field at once.
     */
    public ConfigPreferences(final Context context) {
        super();

        this.context = context;

        // Runs on every construction and overwrites any value already stored under the listed
        // keys. Settings written to those keys before this point do not survive the creation of a
        // new instance.
        writeDefaults();
    }


    /**
     * Each long getter passes an int resource as the default, widened to long; for example, a
     * resource integer of 30 gives 30L when the key is missing. Since writeDefaults stores these
     * keys with putLong, getLong reads them back. SharedPreferences throws ClassCastException if a
     * key was stored with another type.
     */
    public synchronized long getAppModeOperatorShutdownTimeoutSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                		context.getString(
                				R.string.prefkey___config___app_mode_operator_shutdown_timeout_seconds),
                		context.getResources().getInteger(
                				R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___APP_MODE_OPERATOR_SHUTDOWN_TIMEOUT_SECONDS)
                );
    }

    public synchronized long getAppModeOperatorStartTimeoutSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                		context.getString(
                				R.string.prefkey___config___app_mode_operator_start_timeout_seconds),
                		context.getResources().getInteger(
                				R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___APP_MODE_OPERATOR_START_TIMEOUT_SECONDS)
                );
    }

    /**
     * String getters read the policy keys that writeDefaults fills with putString. The returned
     * text is whatever the resource or a later writer stored, with no check here against a set of
     * allowed values.
     */
    public synchronized String getRemoteClientNonResponsiveServerPolicy() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                context.getString(
                        R.string.prefkey___config___remote_client_non_responsive_server_policy),
                context.getResources().getString(
                        R.string.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_NON_RESPONSIVE_SERVER_POLICY)
                );
    }

    public synchronized String getRemoteClientOutdatedServerStatePolicy() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                context.getString(
                        R.string.prefkey___config___remote_client_outdated_server_state_policy),
                context.getResources().getString(
                        R.string.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_OUTDATED_SERVER_STATE_POLICY)
                );
    }

    public synchronized long getRemoteClientRequestTimeoutSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                		context.getString(
                				R.string.prefkey___config___remote_client_request_timeout_seconds),
                		context.getResources().getInteger(
                				R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_REQUEST_TIMEOUT_SECONDS)
                );
    }

    /**
     * Reads the remote-client server-state age limit. This key is separate from
     * server_state_record_max_age_seconds, which writeDefaults stores but no getter in this class
     * reads.
     */
    public synchronized long getRemoteClientServerStateMaxAgeSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                		context.getString(
                				R.string.prefkey___config___remote_client_server_state_max_age_seconds),
                		context.getResources().getInteger(
                				R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_SERVER_STATE_MAX_AGE_SECONDS)
                );
    }

    /**
     * Boolean getters take their fallback from a bool resource through getResources().getBoolean,
     * matching the putBoolean calls in writeDefaults.
     */
    public synchronized boolean getServerAutoRefreshEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                		context.getString(
                				R.string.prefkey___config___server_auto_refresh_enabled),
                		context.getResources().getBoolean(
                				R.bool.PREFERENCE_DEFAULT_VALUE___CONFIG___SERVER_AUTO_REFRESH_ENABLED)
                );
    }

    public synchronized long getServerAutoRefreshIntervalSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                context.getString(
                        R.string.prefkey___config___server_auto_refresh_interval_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___SERVER_AUTO_REFRESH_INTERVAL_SECONDS)
                );
    }

    public synchronized long getUiActivitySplashMinimumDurationSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                context.getString(
                        R.string.prefkey___config___ui_activity_splash_minimum_duration_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UI_ACTIVITY_SPLASH_MINIMUM_DURATION_SECONDS)
                );
    }

    /**
     * Uses its own key and resource default, independent of the splash minimum duration read by
     * the getter above.
     */
    public synchronized long getUiActivitySplashTimeoutSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                context.getString(
                        R.string.prefkey___config___ui_activity_splash_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UI_ACTIVITY_SPLASH_TIMEOUT_SECONDS)
                );
    }

    /**
     * Read like the other long settings: the stored long if present, otherwise the int resource
     * default widened to long.
     */
    public synchronized long getUpnpIgdFinderTimeoutSeconds() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                context.getString(
                        R.string.prefkey___config___upnp_igd_finder_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UPNP_IGD_FINDER_TIMEOUT_SECONDS)
                );
    }

    public synchronized boolean getUseAppModeManager() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(
                context.getString(
                        R.string.prefkey___config___use_app_mode_manager),
                context.getResources().getBoolean(
                        R.bool.PREFERENCE_DEFAULT_VALUE___CONFIG___USE_APP_MODE_MANAGER)
                );
    }

    /**
     * Stages fourteen entries, one per key, each set to its resource default, and persists them
     * all with a single commit. Two of them, the delete-non-responsive-server-states flag and the
     * server-state-record max age, have no matching getter in this class. The method is public, so
     * a caller can reset every value to its default at any time.
     */
    public synchronized void writeDefaults() {
        // All puts go into one Editor, and nothing is stored until the commit at the end. An
        // exception thrown before then leaves the stored values as they were.
        SharedPreferences.Editor preferencesEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();

        // Integer resources are widened to long here so the stored type matches the getLong calls
        // in the getters.
        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___app_mode_operator_shutdown_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___APP_MODE_OPERATOR_SHUTDOWN_TIMEOUT_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___app_mode_operator_start_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___APP_MODE_OPERATOR_START_TIMEOUT_SECONDS)
                );

        // The two policy strings are staged in the opposite order from their getters. Order among
        // puts on one Editor does not matter, since they are all committed together.
        preferencesEditor.putString(
                context.getString(
                        R.string.prefkey___config___remote_client_outdated_server_state_policy),
                context.getResources().getString(
                        R.string.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_OUTDATED_SERVER_STATE_POLICY)
                );

        preferencesEditor.putString(
                context.getString(
                        R.string.prefkey___config___remote_client_non_responsive_server_policy),
                context.getResources().getString(
                        R.string.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_NON_RESPONSIVE_SERVER_POLICY)
                );

        preferencesEditor.putBoolean(
                context.getString(
                        R.string.prefkey___config___remote_client_delete_non_responsive_server_states_enabled),
                context.getResources().getBoolean(
                        R.bool.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_DELETE_NON_RESPONSIVE_SERVER_STATES_ENABLED)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___remote_client_server_state_max_age_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_SERVER_STATE_MAX_AGE_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___remote_client_request_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___REMOTE_CLIENT_REQUEST_TIMEOUT_SECONDS)
                );

        preferencesEditor.putBoolean(
                context.getString(
                        R.string.prefkey___config___server_auto_refresh_enabled),
                context.getResources().getBoolean(
                        R.bool.PREFERENCE_DEFAULT_VALUE___CONFIG___SERVER_AUTO_REFRESH_ENABLED)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___server_auto_refresh_interval_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___SERVER_AUTO_REFRESH_INTERVAL_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___ui_activity_splash_minimum_duration_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UI_ACTIVITY_SPLASH_MINIMUM_DURATION_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___ui_activity_splash_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UI_ACTIVITY_SPLASH_TIMEOUT_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___upnp_igd_finder_timeout_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___UPNP_IGD_FINDER_TIMEOUT_SECONDS)
                );

        preferencesEditor.putLong(
                context.getString(
                        R.string.prefkey___config___server_state_record_max_age_seconds),
                context.getResources().getInteger(
                        R.integer.PREFERENCE_DEFAULT_VALUE___CONFIG___SERVER_STATE_RECORD_MAX_AGE_SECONDS)
                );

        preferencesEditor.putBoolean(
                context.getString(
                        R.string.prefkey___config___use_app_mode_manager),
                context.getResources().getBoolean(
                        R.bool.PREFERENCE_DEFAULT_VALUE___CONFIG___USE_APP_MODE_MANAGER)
                );

        // commit writes synchronously on the calling thread, unlike apply. The defaults are
        // therefore stored by the time the constructor returns, and its boolean result is not used
        // here.
        preferencesEditor.commit();

    }

}
