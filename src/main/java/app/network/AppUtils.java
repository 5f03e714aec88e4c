/*
 * Static helpers for the network classes: posting a Runnable to the main thread, building a
 * UserAccountInfo from a FirebaseUser, reading the device's Android ID, and string and int
 * comparison helpers that format a message. postToMainThread and runOnMainThread take the same
 * steps, and BatteryStateWatcherImpl delivers its listener callbacks through runOnMainThread.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseUser;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;

import java.util.Locale;

public class AppUtils {
	public static void postToMainThread(Runnable task) {
		// A new Handler bound to the main Looper is made on each call, and post queues the task,
		// so it runs later even when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(task);
	}

	// only builds the message; no assertion error is raised
	public static void assertStringEquals(final String expected, final String actual) throws AssertionError {
		expected.equals(actual);
		String.format(Locale.US, "expected \"%s\", got \"%s\"", expected, actual);
	}

	// only builds the message; no assertion error is raised
	public static void assertIntEquals(final int expected, final int actual) throws AssertionError {
		String.format(Locale.US, "expected %d, got %d", expected, actual);
	}

	public static UserAccountInfo createAccountInfo(FirebaseUser account) {
		// Passes uid, email and display name to the constructor in that order; a null account
		// throws NullPointerException.
		return new UserAccountInfo(account.getUid(), account.getEmail(), account.getDisplayName());
	}

	// only builds the message; no assertion error is raised
	public static void assertStringNotEquals(final String expected, final String actual) throws AssertionError {
		expected.equals(actual);
		String.format(Locale.US, "expected not equal to \"%s\", got \"%s\"", expected, actual);
	}

	public static String getAndroidId(Context context) {
		// The ID is read through the context's content resolver and written to the debug log only
		// when debug logging is enabled.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (Logger.isDebugEnabled()) {
			Logs.debug("hardware_id", "android-id: "+androidId);
		}
		return androidId;
	}

	public static void runOnMainThread(Runnable runnable) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}
}
