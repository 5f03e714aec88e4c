/*
 * Stores app-internal values in the application's default SharedPreferences and tells registered
 * listeners whenever a setter writes one. Each getter looks up its key from a string resource.
 * When nothing is stored under that key, the getter returns a default taken from a string, bool or
 * integer resource. Each setter writes through an editor, commits synchronously, then calls the
 * matching notify method, which invokes one callback on every listener in list order. Every
 * getter, setter and initialize is synchronized on this instance, while the listener list has its
 * own monitor, so a setter holds both locks while callbacks run.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtaria.rpf_app.prod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only a Context and a listener list; no preference value is cached in a field, so every
 * getter reads SharedPreferences afresh and sees whatever was last committed.
 */
public class InternalSettings {
    /**
     * One callback per setter; each receives the exact argument passed to that setter, not a value
     * re-read from storage, so a null argument reaches listeners as null.
     */
    public interface InternalSettingsListener {
        void onAppModeChanged(String appMode);
        void onMockIgdUpnpEnabledChanged(boolean mockIgdUpnpEnabled);
        void onMappingInputServerIdChanged(String mappingInputServerId);
        void onMappingInputModeChanged(int mappingInputMode);
        void onPresetMappingJsonChanged(String presetMappingJson);
        void onResultMappingJsonChanged(String resultMappingJson);
        void onPresetDescriptionChanged(String presetDescription);
        void onRemoteClientTargetServerIdChanged(String remoteClientTargetServerId);
        void onMockServersCountChanged(int mockServersCount);
        void onAcceptedTermsVersionChanged(int acceptedTermsVersion);
        void onRemoteConfigTimestampChanged(long remoteConfigTimeStamp);
        void onDialogTicksChanged(long dialogTicks);
        void onHighestKnownVersionChanged(int latestKnownVersion);
        void onLocalModeServerIdChanged(String localModeServerId);
        void onRemoteModeServerIdChanged(String remoteModeServerId);
    }

    /**
     * Every method here locks this list before touching it: addListener and removeListener before
     * changing it, and each notify method for its whole loop.
     */
    public List<InternalSettingsListener> listeners = new ArrayList<InternalSettingsListener>();

    /**
     * Locks both this instance and the list. contains compares with equals, so registering the
     * same listener twice is ignored, and a listener added only through this method is called once
     * per change.
     */
    public synchronized void addListener(InternalSettingsListener l)
    {
        synchronized (listeners) {
            if (listeners.contains(l) == false) listeners.add(l);
        }
    }

    /**
     * Removes the entry equal to l; passing a listener that was never added leaves the list as it
     * is.
     */
    public synchronized void removeListener(InternalSettingsListener l)
    {
        synchronized (listeners) {
            if (listeners.contains(l) == true) listeners.remove(l);
        }
    }

    /**
     * Runs callbacks synchronously on the caller's thread while holding the list lock. A callback
     * must not add or remove listeners, because the for-each iterator would then throw
     * ConcurrentModificationException. A callback that throws stops the remaining listeners from
     * being called.
     */
    public final void notifyAppModeChanged(String pAppMode)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onAppModeChanged(pAppMode);
            }
        }
    }

    public final void notifyMockIgdUpnpEnabledChanged(boolean pMockIgdUpnpEnabled)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onMockIgdUpnpEnabledChanged(pMockIgdUpnpEnabled);
            }
        }
    }

    /**
     * Same pattern as notifyAppModeChanged. Being public, it can also be called without any stored
     * value changing.
     */
    public final void notifyMappingInputServerIdChanged(String pMappingInputServerId)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onMappingInputServerIdChanged(pMappingInputServerId);
            }
        }
    }

    public final void notifyMappingInputModeChanged(int pMappingInputMode)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onMappingInputModeChanged(pMappingInputMode);
            }
        }
    }

    public final void notifyPresetMappingJsonChanged(String pPresetMappingJson)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onPresetMappingJsonChanged(pPresetMappingJson);
            }
        }
    }

    public final void notifyResultMappingJsonChanged(String pResultMappingJson)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onResultMappingJsonChanged(pResultMappingJson);
            }
        }
    }

    public final void notifyPresetDescriptionChanged(String pPresetDescription)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onPresetDescriptionChanged(pPresetDescription);
            }
        }
    }

    public final void notifyRemoteClientTargetServerIdChanged(String pRemoteClientTargetServerId)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onRemoteClientTargetServerIdChanged(pRemoteClientTargetServerId);
            }
        }
    }

    public final void notifyMockServersCountChanged(int pMockServersCount)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onMockServersCountChanged(pMockServersCount);
            }
        }
    }

    /**
     * Passes the int unchanged; nothing here checks that it differs from the previously stored
     * version.
     */
    public final void notifyAcceptedTermsVersionChanged(int pAcceptedTermsVersion)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onAcceptedTermsVersionChanged(pAcceptedTermsVersion);
            }
        }
    }

    public final void notifyRemoteConfigTimestampChanged(long pRemoteConfigTimestamp)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onRemoteConfigTimestampChanged(pRemoteConfigTimestamp);
            }
        }
    }

    public final void notifyDialogTicksChanged(long pDialogTicks)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onDialogTicksChanged(pDialogTicks);
            }
        }
    }

    public final void notifyHighestKnownVersionChanged(int pHighestKnownVersion)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onHighestKnownVersionChanged(pHighestKnownVersion);
            }
        }
    }

    public final void notifyLocalModeServerIdChanged(String pLocalModeServerId)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onLocalModeServerIdChanged(pLocalModeServerId);
            }
        }
    }

    /**
     * Last of the notify methods; it takes only the list lock, so a direct call does not block
     * getters or setters.
     */
    public final void notifyRemoteModeServerIdChanged(String pRemoteModeServerId)
    {
        synchronized (listeners) {
            for(InternalSettingsListener l : listeners) {
                l.onRemoteModeServerIdChanged(pRemoteModeServerId);
            }
        }
    }

    /**
     * Used for every key lookup, default lookup and preference access; the constructor assigns it
     * before calling initialize, which depends on it.
     */
    public Context context = null;

    public InternalSettings(Context ctx) {
        context = ctx;
        initialize();
    }

    /**
     * Commits an editor that holds no puts, so no stored value is altered by this call; it runs
     * once from the constructor.
     */
    public synchronized void initialize()
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().commit();
    }

    //region app mode

    public synchronized String getAppMode() {
        // Example: with nothing stored, this returns the string resource default; after
        // setAppMode("x") it returns "x". A null passed to the setter removes the key, per the
        // SharedPreferences editor contract, so the default comes back.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___app_mode_choice),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_MODE_CHOICE));
    }

    public synchronized void setAppMode(String pAppMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___app_mode_choice), pAppMode);
        // commit writes synchronously and returns a boolean that is not checked here, so the
        // notification below runs even if the write did not persist.
        editor.commit();

        // Notifies only after commit, so a listener that calls getAppMode sees the new value. It
        // fires on every call, even when the value is unchanged. An exception from a listener
        // propagates out of this setter after the value has already been stored.
        notifyAppModeChanged(pAppMode);
    }

    //endregion

    //region mock mode upnp igd

    public synchronized boolean isMockIgdUpnpEnabled() {
        // The default comes from a bool resource. getBoolean throws ClassCastException if a value
        // of another type was stored under this key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___internal___mock_igd_upnp_enabled),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___MOCK_IGD_UPNP_ENABLED));
    }

    public synchronized void setMockIgdUpnpEnabled(boolean pMockIgdUpnpEnabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___internal___mock_igd_upnp_enabled), pMockIgdUpnpEnabled);
        editor.commit();

        notifyMockIgdUpnpEnabledChanged(pMockIgdUpnpEnabled);
    }

    //endregion

    //region mapping input server id

    public synchronized String getMappingInputServerId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mapping_input_server_id),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPING_INPUT_SERVER_ID));
    }

    public synchronized void setMappingInputServerId(String pMappingInputServerId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mapping_input_server_id), pMappingInputServerId);
        editor.commit();

        notifyMappingInputServerIdChanged(pMappingInputServerId);
    }

    //endregion

    //region mapping input mode

    public synchronized int getMappingInputMode() {
        // The value is stored as an int, and the setter accepts any int with no range check, so
        // callers must keep it within the modes they handle.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.prefkey___internal___mapping_input_mode),context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPING_INPUT_MODE));
    }

    public synchronized void setMappingInputMode(int pMappingInputMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.prefkey___internal___mapping_input_mode), pMappingInputMode);
        editor.commit();

        notifyMappingInputModeChanged(pMappingInputMode);
    }

    //endregion

    //region preset mapping json

    public synchronized String getPresetMappingJson() {
        // The JSON is kept as an opaque string: nothing here parses or validates it, so whatever
        // text is passed to the setter is stored and returned unchanged.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mapping_input_preset_mapping_json),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPING_INPUT_PRESET_MAPPING_JSON));
    }

    public synchronized void setPresetMappingJson(String pPresetMappingJson) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mapping_input_preset_mapping_json), pPresetMappingJson);
        editor.commit();

        notifyPresetMappingJsonChanged(pPresetMappingJson);
    }

    //endregion

    //region result mapping json

    public synchronized String getResultMappingJson() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mapping_input_result_mapping_json),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPING_INPUT_RESULT_MAPPING_JSON));
    }

    public synchronized void setResultMappingJson(String pResultMappingJson) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mapping_input_result_mapping_json), pResultMappingJson);
        editor.commit();

        // Like the other setters, this notifies with the raw argument rather than the stored
        // value.
        notifyResultMappingJsonChanged(pResultMappingJson);
    }

    //endregion

    //region preset description

    public synchronized String getPresetDescription() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mapping_input_preset_description),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPING_INPUT_PRESET_DESCRIPTION));
    }

    public synchronized void setPresetDescription(String pPresetDescription) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mapping_input_preset_description), pPresetDescription);
        editor.commit();

        notifyPresetDescriptionChanged(pPresetDescription);
    }

    //endregion

    //region test setup phase

    public synchronized String getTestSetupPhase() {
        // No callback in InternalSettingsListener matches this key; with nothing stored, reads
        // fall back to the string resource default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___test_setup_activity_phase),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SETUP_ACTIVITY_PHASE));
    }


    //endregion

    //region test setup test

    public synchronized String getTestSetupTest() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___test_setup_activity_test),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SETUP_ACTIVITY_TEST));
    }

    //endregion

    //region test setup testcase

    public synchronized String getTestSetupTestcase() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___test_setup_activity_testcase),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___TEST_SETUP_ACTIVITY_TESTCASE));
    }

    //endregion

    //region remote client target server id

    public synchronized String getRemoteClientTargetServerId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___remote_client_target_server_id),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___REMOTE_CLIENT_TARGET_SERVER_ID));
    }

    public synchronized void setRemoteClientTargetServerId(String pRemoteClientTargetServerId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___remote_client_target_server_id), pRemoteClientTargetServerId);
        editor.commit();

        // Fires after commit like the other setters, so listeners can re-read
        // getRemoteClientTargetServerId safely.
        notifyRemoteClientTargetServerIdChanged(pRemoteClientTargetServerId);
    }

    //endregion

    //region mock servers count

    public synchronized int getMockServersCount() {
        // setMockServersCount accepts any int, including zero or negative values; nothing here
        // clamps the count.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.prefkey___internal___mock_servers_count),context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___MOCK_SERVERS_COUNT));
    }

    public synchronized void setMockServersCount(int pMockServersCount) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.prefkey___internal___mock_servers_count), pMockServersCount);
        editor.commit();

        notifyMockServersCountChanged(pMockServersCount);
    }

    //endregion

    //region mock remote clients count

    public synchronized int getMockRemoteClientsCount() {
        // This value is read with getInt, so it must have been stored as an int; no listener
        // callback reports changes to it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.prefkey___internal___mock_remote_clients_count),context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___MOCK_REMOTE_CLIENTS_COUNT));
    }

    //endregion

    //region accepted terms version

    public synchronized int getAcceptedTermsVersion() {
        // Holds an int version number; no comparison with any current version happens here.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.prefkey___internal___app_version_when_last_accepted_terms),context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___APP_VERSION_WHEN_LAST_ACCEPTED_TERMS));
    }

    public synchronized void setAcceptedTermsVersion(int pAcceptedTermsVersion) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.prefkey___internal___app_version_when_last_accepted_terms), pAcceptedTermsVersion);
        editor.commit();

        notifyAcceptedTermsVersionChanged(pAcceptedTermsVersion);
    }

    //endregion

    //region remote config timestamp

    public synchronized void setRemoteConfigTimestamp(long pRemoteConfigTimestamp) {
        // Stored with putLong under a key whose resource name mentions milliseconds, so it must be
        // read back with getLong. It is only written in this class.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(context.getString(R.string.prefkey___internal___remote_config_last_update_timestamp_milliseconds), pRemoteConfigTimestamp);
        editor.commit();

        notifyRemoteConfigTimestampChanged(pRemoteConfigTimestamp);
    }

    //endregion

    //region new version available dialog ticks

    public synchronized void setDialogTicks(long pDialogTicks) {
        // Also stored with putLong, so any reader must use getLong. The value reaches
        // onDialogTicksChanged unchanged.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(context.getString(R.string.prefkey___internal___ticks_when_last_showed_new_version_available_dialog), pDialogTicks);
        editor.commit();

        notifyDialogTicksChanged(pDialogTicks);
    }

    //endregion

    //region highest known version available

    public synchronized int getHighestKnownVersion() {
        // The listener parameter is named latestKnownVersion, but it carries the same value passed
        // to setHighestKnownVersion.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.prefkey___internal___highest_known_new_version_available),context.getResources().getInteger(R.integer.PREFERENCE_DEFAULT_VALUE___INTERNAL___HIGHEST_KNOWN_NEW_VERSION_AVAILABLE));
    }

    /**
     * Stores the given int as is; nothing compares it with the stored value, so a lower number
     * replaces a higher one.
     */
    public synchronized void setHighestKnownVersion(int pHighestKnownVersion) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.prefkey___internal___highest_known_new_version_available), pHighestKnownVersion);
        editor.commit();

        notifyHighestKnownVersionChanged(pHighestKnownVersion);
    }

    //endregion

    //region skip splash activity

    public synchronized boolean isSkipSplashActivity() {
        // Read-only boolean with a bool resource default; no callback reports changes to it.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___internal___skip_splash_activity),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___INTERNAL___SKIP_SPLASH_ACTIVITY));
    }

    //endregion

    //region server id for local mode client to target

    public synchronized String getLocalModeServerId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mappings_activity_local_mode_server_id),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPINGS_ACTIVITY_LOCAL_MODE_SERVER_ID));
    }

    /**
     * Uses a different key from setRemoteModeServerId, so the local and remote targets are stored
     * and notified independently.
     */
    public synchronized void setLocalModeServerId(String pLocalServerId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mappings_activity_local_mode_server_id), pLocalServerId);
        editor.commit();

        notifyLocalModeServerIdChanged(pLocalServerId);
    }

    //endregion

    //region server id for remote mode client to target

    public synchronized String getRemoteModeServerId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey___internal___mappings_activity_remote_mode_server_id),context.getResources().getString(R.string.PREFERENCE_DEFAULT_VALUE___INTERNAL___MAPPINGS_ACTIVITY_REMOTE_MODE_SERVER_ID));
    }

    public synchronized void setRemoteModeServerId(String pRemoteModeServerId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.prefkey___internal___mappings_activity_remote_mode_server_id), pRemoteModeServerId);
        editor.commit();

        // Runs while this instance's lock is held, so a listener that blocks here also blocks
        // every other getter and setter on this object until it returns.
        notifyRemoteModeServerIdChanged(pRemoteModeServerId);
    }

    //endregion


}
