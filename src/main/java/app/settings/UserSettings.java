/*
 * Persists user-facing confirmation and warning toggles as booleans in the application's default
 * SharedPreferences, the same store InternalSettings uses, with keys and defaults taken from
 * resources. Each setter commits its value and then calls the matching notify method, which passes
 * the value to every entry in the public listener list. Getters, setters and initialize are
 * synchronized on this instance, while notify methods lock only the list. Listeners are registered
 * by changing the listeners field directly, which does not skip duplicates.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtaria.rpf_app.prod.R;

import java.util.ArrayList;
import java.util.List;

public class UserSettings {

    /**
     * Every callback receives the boolean just passed to the matching setter.
     */
    public interface UserSettingsListener {
        void onDeleteMappingsConfirmationChanged(boolean deleteMappingsConfirmation);
        void onSignOutConfirmationChanged(boolean signOutConfirmation);
        void onPlugDeviceWarningChanged(boolean plugDeviceWarning);
        void onIpAddressWarningChanged(boolean ipAddressWarning);
        void onMobileDataRemoteModeWarningChanged(boolean mobileDataRemoteModeWarning);
        void onSoftwareMappingsWarningChanged(boolean softwareMappingsWarning);
        void onUpdateAvailableWarningChanged(boolean updateAvailableWarning);
    }

    /**
     * Any change to this list must be made while holding its monitor. The notify methods iterate
     * it under that lock, and a change during iteration makes the for-each throw
     * ConcurrentModificationException.
     */
    public List<UserSettingsListener> listeners = new ArrayList<UserSettingsListener>();

    /**
     * Calls each listener in list order on the caller's thread. A listener present twice is called
     * twice, and an exception from one listener skips the rest.
     */
    public final void notifyDeleteMappingsConfirmationChanged(boolean pDeleteMappingsConfirmation)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onDeleteMappingsConfirmationChanged(pDeleteMappingsConfirmation);
            }
        }
    }

    public final void notifySignOutConfirmationChanged(boolean pSignOutConfirmation)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onSignOutConfirmationChanged(pSignOutConfirmation);
            }
        }
    }

    public final void notifyPlugDeviceWarningChanged(boolean pPlugDeviceWarning)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onPlugDeviceWarningChanged(pPlugDeviceWarning);
            }
        }
    }

    public final void notifyIpAddressWarningChanged(boolean pIpAddressWarning)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onIpAddressWarningChanged(pIpAddressWarning);
            }
        }
    }

    public final void notifyMobileDataRemoteModeWarningChanged(boolean pMobileDataRemoteModeWarning)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onMobileDataRemoteModeWarningChanged(pMobileDataRemoteModeWarning);
            }
        }
    }

    public final void notifySoftwareMappingsWarningChanged(boolean pSoftwareMappingsWarning)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onSoftwareMappingsWarningChanged(pSoftwareMappingsWarning);
            }
        }
    }

    public final void notifyUpdateAvailableWarningChanged(boolean pUpdateAvailableWarning)
    {
        synchronized (listeners) {
            for(UserSettingsListener l : listeners) {
                l.onUpdateAvailableWarningChanged(pUpdateAvailableWarning);
            }
        }
    }

    public Context context = null;

    /**
     * Stores the context before initialize, which reaches preferences through it.
     */
    public UserSettings(Context ctx) {
        context = ctx;
        initialize();
    }

    /**
     * Commits an editor with no puts, so the stored toggles stay as they are.
     */
    public synchronized void initialize()
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().commit();
    }

    //region user confirmations
    public synchronized boolean isDeleteMappingsConfirmationEnabled() {
        // Example: with nothing stored, this returns the bool resource default; after
        // setDeleteMappingsConfirmation(false) it returns false until set again.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___ask_user_confirmation_to_delete_mappings),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ASK_USER_CONFIRMATION_TO_DELETE_MAPPINGS));
    }

    public synchronized void setDeleteMappingsConfirmation(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___ask_user_confirmation_to_delete_mappings), pValue);
        // The boolean result of commit is ignored, so the notify below runs whether or not the
        // write succeeded.
        editor.commit();

        // Runs after commit so listeners that re-read the getter see the new value; it fires even
        // when the value did not change.
        notifyDeleteMappingsConfirmationChanged(pValue);
    }

    public synchronized boolean isSignOutConfirmationEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___ask_user_confirmation_to_sign_out),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___ASK_USER_CONFIRMATION_TO_SIGN_OUT));
    }

    public synchronized void setSignOutConfirmation(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___ask_user_confirmation_to_sign_out), pValue);
        editor.commit();

        notifySignOutConfirmationChanged(pValue);
    }

    //endregion

    //region warnings
    public synchronized boolean isPlugDeviceWarningEnabled() {
        // getBoolean throws ClassCastException if this key holds a non-boolean value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___warn_user_about_need_to_plug_device_when_in_server_mode),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_NEED_TO_PLUG_DEVICE_WHEN_IN_SERVER_MODE));
    }

    public synchronized void setPlugDeviceWarning(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___warn_user_about_need_to_plug_device_when_in_server_mode), pValue);
        editor.commit();

        notifyPlugDeviceWarningChanged(pValue);
    }

    public synchronized boolean isIpAddressWarningEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___warn_user_about_ip_addresss_temporary_stored_in_backend_database),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_IP_ADDRESSS_TEMPORARY_STORED_IN_BACKEND_DATABASE));
    }

    public synchronized void setIpAddressWarning(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___warn_user_about_ip_addresss_temporary_stored_in_backend_database), pValue);
        editor.commit();

        // An exception thrown by a listener propagates out of this setter after the value is
        // already committed.
        notifyIpAddressWarningChanged(pValue);
    }

    public synchronized boolean isMobileDataRemoteModeWarningEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___warn_user_when_mobile_data_connection_forces_remote_app_mode),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_WHEN_MOBILE_DATA_CONNECTION_FORCES_REMOTE_APP_MODE));
    }

    public synchronized void setMobileDataRemoteModeWarning(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___warn_user_when_mobile_data_connection_forces_remote_app_mode), pValue);
        editor.commit();

        notifyMobileDataRemoteModeWarningChanged(pValue);
    }

    public synchronized boolean isSoftwareMappingsWarningEnabled() {
        // With nothing stored, this returns the bool resource default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___warn_user_about_software_created_mappings_when_renaming_or_deleting),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_SOFTWARE_CREATED_MAPPINGS_WHEN_RENAMING_OR_DELETING));
    }

    public synchronized void setSoftwareMappingsWarning(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___warn_user_about_software_created_mappings_when_renaming_or_deleting), pValue);
        editor.commit();

        notifySoftwareMappingsWarningChanged(pValue);
    }

    public synchronized boolean isUpdateAvailableWarningEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey___user___warn_user_about_update_available),context.getResources().getBoolean(R.bool.PREFERENCE_DEFAULT_VALUE___USER___WARN_USER_ABOUT_UPDATE_AVAILABLE));
    }

    public synchronized void setUpdateAvailableWarning(boolean pValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.prefkey___user___warn_user_about_update_available), pValue);
        editor.commit();

        // Runs while this instance's lock is held, so listeners block the other getters and
        // setters until they return.
        notifyUpdateAvailableWarningChanged(pValue);
    }

    //endregion

}
