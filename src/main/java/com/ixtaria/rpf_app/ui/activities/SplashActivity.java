/*
 * Keeps a splash screen open while the remote config is fetched, and closes it with two timers.
 * onResume registers a config listener, then either activates the stored config and starts a fetch
 * when connected, or marks the screen offline. A minimum-duration timer closes the screen only if
 * the fetch has completed or the device is offline, and a timeout timer closes it in every case.
 * onPause cancels both timers and removes the listener. It also raises the update warning when the
 * remote config lists a higher production version code than the one stored.
 */
package com.ixtaria.rpf_app.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.remoteconfig.api.RemoteConfigApi;
import app.remoteconfig.impl.FetchCompleteListener;
import app.remoteconfig.impl.RemoteConfigRepository;
import app.ui.listeners.SplashRemoteConfigListener;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen shown while the remote config is fetched.
 */
public class SplashActivity extends AppCompatActivity {
	
	// Constants
	
	private static final String TAG = "splash_activity";
	
	
	// Listeners
	
	public RemoteConfigApi.RemoteConfigListener readyListener = new SplashRemoteConfigListener(this);
	
	
	// Timing
	
	public Timer m_minDurationTimer = new Timer();
	/**
	 * Both timers are replaced in onResume, since onPause cancels them.
	 */
	public Timer m_timeoutTimer = new Timer();
	
	
	// State
	
	public boolean fetchCompleted = false;
	/**
	 * Lets the minimum-duration timer close the screen without waiting for a fetch.
	 */
	public boolean offline = false;
	
	
	// Facade to application services
	
	public RpfApplication app;
	
	@Override
	public void onBackPressed() {
		
		if ( Logger.isDebugEnabled() ) Logs.d(TAG, "on-back-pressed");
		
		// Result 3 is set before delegating to the default back handling.
		setResult(3);
		getOnBackPressedDispatcher().onBackPressed();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		if ( Logger.isDebugEnabled() ) Logs.d(TAG, "on-create");
		
		getApplicationContext();
		
		app = RpfApplication.from(this);
		
	}
	
	
	@Override
	public void onRestart() {
		
		super.onRestart();
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on restart");
		
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on start");
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		if ( Logger.isDebugEnabled() ) Logs.d(TAG, "on-pause");
		
		// Cancelling stops either pending timer from finishing the activity after it has paused.
		m_minDurationTimer.cancel();
		m_timeoutTimer.cancel();
		
		((RemoteConfigRepository)app.remoteConfig()).removeListener(readyListener);
		
		// Flag the warning when a newer production version is published.
		
		int latestVersionCode = ((RemoteConfigRepository)app.remoteConfig()).loadRemoteConfig().appVersions.getHighestProductionVersionCode();
		int storedVersionCode = app.internalSettings().getHighestKnownVersion();
		
		// Only a strictly higher code raises the warning, and storing it makes it fire once per
		// new version. Example: stored 40 and remote 42 sets the warning and stores 42; a later
		// pause with 42 changes nothing.
		if ( latestVersionCode > storedVersionCode ) {
			app.userSettings().setUpdateAvailableWarning(true);
			app.internalSettings().setHighestKnownVersion(latestVersionCode);
		}
		
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if ( Logger.isDebugEnabled() ) Logs.d(TAG, "on-resume");
		
		((RemoteConfigRepository)app.remoteConfig()).addListener(readyListener);

		// Fetch the remote config when online.
		if ( app.getNetworkConnectionOperator().isConnected() ) {

			RemoteConfigRepository remoteConfig = (RemoteConfigRepository)app.remoteConfig();
			// The stored config is activated before the new fetch starts.
			remoteConfig.activate();

			final long startMillis = System.currentTimeMillis();
			if (Logger.isDebugEnabled()) Logs.d("remote_config_firebase_impl", "fetch");
			// The start time is passed to the completion listener along with the repository.
			remoteConfig.firebaseConfig.fetch().addOnCompleteListener(new FetchCompleteListener(remoteConfig, startMillis));

			// Cleared for this resume, so the minimum-duration timer does not close the screen on
			// an earlier fetch's result.
			fetchCompleted = false;

		}
		
		else {
			
			offline = true;
			
		}
		
		// Seconds to milliseconds; the long literal keeps the product in long arithmetic. Example:
		// 2 seconds gives 2000 ms.
		final long minDurationMillis = app.configPreferences().getUiActivitySplashMinimumDurationSeconds() * 1000L;
		
		// A fresh Timer is needed because a cancelled java.util.Timer rejects new tasks.
		m_minDurationTimer = new Timer();
		m_minDurationTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				// Timer tasks run on the timer's own thread, so finish and the flag checks are
				// moved to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if ( Logger.isDebugEnabled() ) Logs.d(TAG, "minimum duration completed (" + minDurationMillis + " ms)");
						
						if ( fetchCompleted || offline ) finish();
						
					}
					
				});
				
			}
			
		}, minDurationMillis);
		
		m_timeoutTimer = new Timer();
		m_timeoutTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if ( Logger.isDebugEnabled() ) Logs.d(TAG, "timeout! (" + getTimeoutMillis(SplashActivity.this) + " ms)");
						
						// Closes the screen whether or not the fetch finished.
						finish();
						
					}
					
				});
				
			}
			
		}, app.configPreferences().getUiActivitySplashTimeoutSeconds() * 1000L);
		
	}
	
	static public long getTimeoutMillis(SplashActivity splashActivity) {
		// Same conversion as the timeout schedule, so the logged value matches the scheduled
		// delay.
		return splashActivity.app.configPreferences().getUiActivitySplashTimeoutSeconds() * 1000L;
	}
	
}
