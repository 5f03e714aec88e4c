/*
 * Shows the settings screen from the preferences XML and wires listeners to nine of its entries.
 * onCreate loads the screen and keeps it. Each onResume builds a fresh PreferenceBinder, which
 * finds the entries by key, attaches one shared click listener and one shared change listener, and
 * posts a refresh to the UI thread. It then registers a shared-preferences change listener that
 * onPause unregisters. The binder can also schedule a delayed refresh from a background thread,
 * and the toolbar home action returns to HomeActivity.
 */
package com.ixtaria.rpf_app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import app.log.Logger;
import app.log.Logs;
import app.ui.listeners.PreferenceClickListener;
import app.ui.listeners.PreferenceValueChangeListener;
import app.ui.listeners.PreferencesChangeListener;
import app.ui.listeners.PreferencesRefreshTask;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PreferencesActivity extends PreferenceActivity {

    public static final String LOG_TAG = "preferences_activity";

    public RpfApplication app;

    public Activity activity;

    public PreferenceScreen preferenceScreen;

    public PreferenceBinder preferenceBinder;

    /**
     * Created once with the activity, so onPause unregisters the same instance that onResume
     * registered.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener
            = new PreferencesChangeListener(this);

    @Override
    public void onPause() {
        super.onPause();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on pause");
        }

        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on resume");
        }

        // A new binder on every resume, stored in the field that scheduleRefresh later reads.
        preferenceBinder = new PreferenceBinder();

        preferenceBinder.bindListeners(preferenceBinder.askDeleteMappingsPref);
        preferenceBinder.bindListeners(preferenceBinder.askSignOutPref);
        preferenceBinder.bindListeners(preferenceBinder.warnMobileDataPref);
        preferenceBinder.bindListeners(preferenceBinder.warnSoftwareMappingsPref);
        preferenceBinder.bindListeners(preferenceBinder.warnIpAddressPref);
        preferenceBinder.bindListeners(preferenceBinder.warnUpdatePref);
        preferenceBinder.bindListeners(preferenceBinder.warnPlugDevicePref);
        preferenceBinder.bindListeners(preferenceBinder.showMyDataPref);
        preferenceBinder.bindListeners(preferenceBinder.deleteAllDataPref);

        // The refresh is posted after all listeners are bound and before the shared-preferences
        // listener is registered.
        PreferenceBinder.refreshOnUiThread(preferenceBinder);

        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on create");
        }

        // init layout
        addPreferencesFromResource(R.xml.preferences);
        // PreferenceBinder's constructor reads this field; the binder is only created in onResume,
        // which runs after onCreate.
        preferenceScreen = getPreferenceScreen();

        // init application
        app = (RpfApplication) getApplication();

        activity = this;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on stop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on destroy");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Logger.isVerboseEnabled()) {
            Logs.verbose(LOG_TAG, "on options item selected");
        }

        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent navigateToHomeActivity = new Intent(this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it,
                // this one included, are finished instead of a second copy being stacked.
                navigateToHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigateToHomeActivity);
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public class PreferenceBinder {

        public final PreferencesActivity activity = PreferencesActivity.this;

        public CheckBoxPreference askDeleteMappingsPref;

        public CheckBoxPreference askSignOutPref;

        public CheckBoxPreference warnMobileDataPref;

        public CheckBoxPreference warnSoftwareMappingsPref;

        public CheckBoxPreference warnIpAddressPref;

        public CheckBoxPreference warnUpdatePref;

        public CheckBoxPreference warnPlugDevicePref;

        public Preference showMyDataPref;

        public Preference deleteAllDataPref;

        public Preference.OnPreferenceChangeListener changeListener
                = new PreferenceValueChangeListener(this);

        public Preference.OnPreferenceClickListener clickListener
                = new PreferenceClickListener(this);

        public PreferenceBinder() {
            if (Logger.isVerboseEnabled()) {
                Logs.verbose(LOG_TAG, "init");
            }

            // findPreference returns null for a key missing from the screen, which
            // setCheckedSafely and bindListeners tolerate; a key bound to a preference that is not
            // a checkbox would throw ClassCastException at this cast.
            askDeleteMappingsPref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___ask_user_confirmation_to_delete_mappings));

            askSignOutPref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___ask_user_confirmation_to_sign_out));

            warnMobileDataPref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___warn_user_when_mobile_data_connection_forces_remote_app_mode));

            warnSoftwareMappingsPref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___warn_user_about_software_created_mappings_when_renaming_or_deleting));

            warnIpAddressPref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___warn_user_about_ip_addresss_temporary_stored_in_backend_database));

            warnUpdatePref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___warn_user_about_update_available));

            warnPlugDevicePref = (CheckBoxPreference) preferenceScreen
                    .findPreference(getString(R.string.prefkey___user___warn_user_about_need_to_plug_device_when_in_server_mode));

            // These two are looked up through the activity and kept as plain Preference, so they
            // need no cast.
            showMyDataPref = findPreference(getString(R.string.pref_key__user__show_my_data));

            deleteAllDataPref = findPreference(getString(R.string.pref_key__user__delete_all_user_data));
        }

        public final void setCheckedSafely(CheckBoxPreference preference, boolean checked) {
            if (preference != null) {
                preference.setChecked(checked);
            }
        }

        /**
         * Every entry gets the same two listener instances; a null preference is skipped.
         */
        public final void bindListeners(Preference preference) {
            if (preference != null) {
                preference.setOnPreferenceClickListener(clickListener);
                preference.setOnPreferenceChangeListener(changeListener);
            }
        }

        private PreferencesActivity getPreferencesActivity() {
            return PreferencesActivity.this;
        }

        /**
         * runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
         */
        public static void refreshOnUiThread(PreferenceBinder binder) {
            binder.getPreferencesActivity().runOnUiThread(new PreferencesRefreshTask(binder));
        }

        /**
         * Each call creates its own one-thread pool. After delayMillis, for example 500, it
         * refreshes through the activity's preferenceBinder field as it stands then, which may be
         * a newer binder than this one if onResume ran in between.
         */
        public final void scheduleRefresh(long delayMillis) {
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor
                    .schedule(
                            () -> refreshOnUiThread(preferenceBinder),
                            delayMillis,
                            TimeUnit.MILLISECONDS
                    );
            // The scheduled refresh still runs; the pool's thread ends after it.
            executor.shutdown();
        }
    }
}
