/*
 * Shows whether the device is online, which account is signed in, whether the server toggle is on,
 * and what the network gateway reports: whether it is reachable, its name and its external IP. The
 * inner views facade looks up the widgets once in onCreate, and updateDisplay recomputes every
 * visibility and text from application state, posting the work to the UI thread. onResume closes
 * the screen unless server mode is active and the network is connected. Otherwise it registers the
 * battery, network, state and gateway listeners that onPause removes, then refreshes the gateway,
 * the display and the battery warning. Results reach the caller as setResult codes before finish.
 */
package com.ixtaria.rpf_app.ui.activities;

import app.util.AppHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rpf.listeners.RpfCallbacks;
import app.service.gateway.GatewayListeners;
import app.remote.client.RpfServerImpl;
import app.mapping.action.SignOutController;
import app.ui.listeners.BatteryStateListener;
import app.ui.listeners.NetworkStateListener;
import app.ui.listeners.ServerModeCallback;
import app.ui.listeners.ServerModeClickListener;
import app.ui.listeners.ServerModeListener;
import app.ui.listeners.ServerModeRefreshListener;
import app.ui.listeners.ServerModeServerListener;
import app.network.BatteryStateParser;
import app.network.BatteryStateWatcher;
import app.network.NetworkConnectionOperator;
import app.network.NetworkStateWatcher;
import app.dialog.prompt.CheckboxPrompt;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.apptoolslib.core.pojos.BatteryState;
import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.core.data.db.pojos.UserAccountInfo;
import com.ixtaria.rpf_app.prod.R;

import java.util.ArrayList;

/**
 * 
 * Server-mode activity.
 * Shows the account, server and gateway state of this device.
 *
 */
public class ServerModeActivity extends AppCompatActivity {

	/**
	 * Log tag for lifecycle and menu events of the activity.
	 */
	private static final String TAG = "server_mode_activity";
	/**
	 * Separate log tag for the views facade, so display updates can be filtered apart from
	 * lifecycle logging.
	 */
	private static final String TAG_UI_OBJECTS = "server_mode_activity__ui_objects";

	
	// Views-facade
	
	public class ServerModeViews {
		
		// Views
		
		public Switch enableSwitch;
		public SwipeRefreshLayout refreshLayout;
		public ProgressBar gatewayProgress;
		public ImageView networkReachableIcon;
		public TextView notSignedText;
		public TextView signedAsText;
		public TextView accountEmailText;
		public ImageView serverEnabledIcon;
		public TextView deviceNameText;
		public ImageView gatewayReachableIcon;
		public ImageView gatewayUnreachableIcon;
		public TextView gatewayNamePreLabel;
		public TextView gatewayNameText;
		public TextView checkingGatewayText;
		public TextView upnpNotEnabledText;
		public TextView upnpExternalIpText;
		
		// Debug views
		public TextView mockNetworkStateText;
		
		/**
		 * Exposes the enclosing activity, so listeners built from the facade, such as the click
		 * and refresh listeners, can reach the activity through it.
		 */
		public final ServerModeActivity activity = ServerModeActivity.this;
		
		/**
		 * Construct using the enclosing activity,
		 * by retrieving all the views' references.
		 */
		public ServerModeViews()  {
			
			new ArrayList<Object>();
			
			enableSwitch 			   = findViewById(R.id.activity_server_mode__enable_disable_switch);
			refreshLayout 			   = findViewById(R.id.activity_server_mode__swiperefreshlayout);
			networkReachableIcon 	   = findViewById(R.id.activity_server_mode__network_reachable_imageview);
			notSignedText 			   = findViewById(R.id.activity_server_mode__not_signed_textview);
			signedAsText 			   = findViewById(R.id.activity_server_mode__signed_as_textview);
			accountEmailText		   = findViewById(R.id.activity_server_mode__account_email);
			serverEnabledIcon 		   = findViewById(R.id.activity_server_mode__server_enabled_imageview);
			deviceNameText 			   = findViewById(R.id.activity_server_mode__device_name_textview);
			gatewayProgress 		   = findViewById(R.id.activity_server_mode__gateway_progressbar);
			gatewayReachableIcon 	   = findViewById(R.id.activity_server_mode__gateway_reachable_imageview);
			gatewayUnreachableIcon 	   = findViewById(R.id.activity_server_mode__gateway_unreachable_imageview);
			gatewayNamePreLabel 	   = findViewById(R.id.activity_server_mode__gateway_name_pre_label_textview);
			gatewayNameText 		   = findViewById(R.id.activity_server_mode__gateway_name_textview);
			checkingGatewayText 	   = findViewById(R.id.activity_server_mode__checking_gateway_textview);
			upnpNotEnabledText 		   = findViewById(R.id.activity_server_mode__gateway_upnp_not_enabled);
			upnpExternalIpText 		   = findViewById(R.id.activity_server_mode__gateway_upnp_external_ip);
			
			// Debug views
			mockNetworkStateText = findViewById(R.id.activity_server_mode__mock_network_state_textview);
			
		}
		
		/**
		 * Reads all state into local values first and then applies them, so every widget reflects
		 * one snapshot. Callers on any thread are fine, because the work is posted through
		 * runOnUiThread.
		 */
		public void updateDisplay() {
			
			/**
			 * Runnable that updates the account, server and gateway display.
			 */
			class UpdateDisplayRunnable implements Runnable {
				@Override
				public void run() {
					
					if ( Logger.isDebugEnabled() ) Logs.d(TAG_UI_OBJECTS, "update display");
					
					// When offline, accountInfo is forced to null below, so the screen shows the
					// not-signed-in state even if an account is stored.
					boolean networkConnected = app.getNetworkConnectionOperator().isConnected();
					UserAccountInfo accountInfo = networkConnected ? app.accountStore().userAccountInfo : null;
					String accountEmail = accountInfo == null ? "" : accountInfo.email;
					// A null account, null uid or empty uid all count as signed out; the email
					// then falls back to an empty string.
					boolean signedIn = accountInfo != null && accountInfo.uid != null && accountInfo.uid.length() > 0;
					boolean serverRunning = app.isModeActive("server");
					// Each gateway flag is short-circuited by serverRunning, so with the server
					// mode inactive, checking, reachable and fetching are all false and the
					// gateway is never queried.
					boolean gatewayChecking = serverRunning && ((RpfServerImpl)app.getGatewayListeners()).isGatewayChecking();
					boolean gatewayReachable = serverRunning && ((RpfServerImpl)app.getGatewayListeners()).isGatewayReachable();
					// The name is read only when reachable, otherwise the name view gets an empty
					// string.
					String gatewayName = gatewayReachable ? ((RpfServerImpl)app.getGatewayListeners()).getGatewayName() : "";
					String gatewayExternalIp = serverRunning ? ((RpfServerImpl)app.getGatewayListeners()).getExternalIp() : "";
					// Treats both null and empty as "no IP yet".
					boolean gatewayGotExternalIp = gatewayExternalIp != null && gatewayExternalIp.length() > 0;
					boolean gatewayFetchingExternalIp = serverRunning && ((RpfServerImpl)app.getGatewayListeners()).fetchingExternalIp;
					// Shows the "getting external IP" prompt only while a fetch runs and no
					// address is known yet. Example: fetching with an empty IP gives the getting
					// prompt; a known IP formats the external-IP prompt with that address even
					// while a fetch is still running.
					String externalIpText = gatewayFetchingExternalIp && !gatewayGotExternalIp ? getString(R.string.activity_port_mappings__gateway_getting_external_ip_prompt) : getString(R.string.activity_port_mappings__gateway_external_ip_prompt, gatewayExternalIp);
					// The switch and the server-enabled icon follow the application toggle mode,
					// not the server-running flag.
					boolean toggleOn = app.toggleMode() == GatewayListeners.ToggleMode.On;
					
					// Debug sections
					
					AppHelpers.showMockNetworkState(app, mockNetworkStateText);
					
					// Views
					
					enableSwitch.setChecked(toggleOn);
					// The switch still receives its checked state but is kept hidden.
					enableSwitch.setVisibility(View.GONE);
					// The swipe-refresh spinner mirrors the gateway check, so a refresh started by
					// the user stops spinning once checking ends and the display is updated.
					views.refreshLayout.setRefreshing(gatewayChecking);
					networkReachableIcon.setVisibility(networkConnected ? View.VISIBLE : View.GONE);
					notSignedText.setVisibility(signedIn ? View.GONE : View.VISIBLE);
					signedAsText.setVisibility(signedIn ? View.VISIBLE : View.GONE);
					accountEmailText.setVisibility(signedIn ? View.VISIBLE : View.GONE);
					accountEmailText.setText(accountEmail);
					// The server icon needs both sign-in and toggle on; either missing hides it.
					serverEnabledIcon.setVisibility(signedIn && toggleOn ? View.VISIBLE : View.GONE);
					deviceNameText.setText(Build.MODEL);
					// The progress bar appears only behind its feature flag, and only while a
					// check runs without a reachable result.
					gatewayProgress.setVisibility(app.featureFlags().hasGatewayStateProgressbar() && gatewayChecking && !gatewayReachable ? View.VISIBLE : View.GONE);
					gatewayReachableIcon.setVisibility(signedIn && toggleOn && gatewayReachable ? View.VISIBLE : View.GONE);
					// Exact complement of the reachable icon, so one of the two icons is always
					// visible.
					gatewayUnreachableIcon.setVisibility(signedIn && toggleOn && gatewayReachable ? View.GONE : View.VISIBLE);
					gatewayNamePreLabel.setVisibility(gatewayReachable ? View.VISIBLE : View.GONE);
					gatewayNameText.setVisibility(gatewayReachable ? View.VISIBLE : View.GONE);
					gatewayNameText.setText(gatewayName);
					checkingGatewayText.setVisibility(gatewayChecking && !gatewayReachable ? View.VISIBLE : View.GONE);
					// The "UPnP not enabled" text appears only when the gateway is neither being
					// checked nor reachable, which includes every case with the server mode
					// inactive.
					upnpNotEnabledText.setVisibility(gatewayChecking || gatewayReachable ? View.GONE : View.VISIBLE);
					// The IP line needs a reachable gateway and either a known address or a fetch
					// in progress.
					upnpExternalIpText.setVisibility(gatewayReachable && (gatewayGotExternalIp || gatewayFetchingExternalIp) ? View.VISIBLE : View.GONE);
					upnpExternalIpText.setText(externalIpText);
					
				}
				
			}
			
			// runOnUiThread runs the update at once when already on the UI thread, and otherwise
			// queues it there.
			runOnUiThread(new UpdateDisplayRunnable());
			
		}
		
	}
	
	
	// Server mode callback
	
	public RpfCallbacks.StateListener connectionListener = new ServerModeListener(this);
	
	
	// Network state callback
	
	public NetworkStateWatcher.Callback stateListener = new NetworkStateListener(this);
	
	
	// Server mode gateway listener

	public GatewayListeners.HandlerMarker gatewayListener = new ServerModeServerListener(this);
	
	
	// Context
	
	public Context appContext;
	
	
	// Facade to application services
	
	public RpfApplication app;
	
	
	// Views-facade
	
	public ServerModeViews views;
	
	
	// Listeners
	
	public BatteryStateWatcher.BatteryStateListener batteryStateListener = new BatteryStateListener(this);
	
	
	// State
	
	public boolean warningShown = false;
	
	
	@Override
	public void onBackPressed() {
		
		// Reports result code 1 to the caller instead of the default back handling.
		if (Logger.isVerboseEnabled()) Logs.v(TAG, "on pressed back");
		
		setResult(1);
		finish();
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on create");
		
		// Inflate the user interface
		setContentView(R.layout.activity_server_mode);
		
		// Set custom Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		// The toolbar must be the action bar before the title is set and the options menu is
		// created.
		setSupportActionBar(toolbar);
		
		// Display name
		final String appModeDisplayName = getString(R.string.activity_pick_mode__server);
		// The title is built by inserting the server-mode display name into a shared format
		// string.
		final String activityName = getString(R.string.activity_shared__rpf_plus, appModeDisplayName);
		setTitle(activityName);
		
		appContext = getApplicationContext();
		
		// The application facade must be set before the views facade is built, because display
		// updates read from it.
		app = RpfApplication.from(this);
		
		// Must follow setContentView, since the facade constructor looks up every widget by id in
		// the inflated layout.
		views = new ServerModeViews();
		
		// Click-listener
		views.enableSwitch.setOnClickListener(new ServerModeClickListener(views));
		
		// Swipe-refresh listener
		views.refreshLayout.setOnRefreshListener(new ServerModeRefreshListener(views));
		
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on prepare options menu");
		
		MenuItem menuItem;
		
		menuItem = menu.findItem(R.id.menu_action__set_app_mode);
		// Changing the app mode and signing out are both enabled only when signed in and
		// connected, and are re-evaluated each time the menu is prepared.
		menuItem.setEnabled(isSignedIn() && app.getNetworkConnectionOperator().isConnected());
		
		menuItem = menu.findItem(R.id.menu_action__sign_out);
		menuItem.setEnabled(isSignedIn() && app.getNetworkConnectionOperator().isConnected());
		
		return true;
		
	}
	
	public final boolean isSignedIn() {
		// Signed in means a non-empty uid on the stored account.
		return app.accountStore().userAccountInfo.uid.length() > 0;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on create options menu");
		
		MenuInflater inflater = getMenuInflater();
		// Feature flags are refreshed each time the menu is created, before inflation.
		app.featureFlags().refresh();
		
		inflater.inflate(R.menu.shared_menu, menu);
		
		return true;
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on options item selected");
		
		switch ( item.getItemId() ) {
        case R.id.menu_action__about:
        	startActivity(new Intent(this, AboutActivity.class));
            return true;
        case R.id.menu_action__show_preferences:
    		// Request code 10004 is matched in onActivityResult.
    		startActivityForResult(new Intent(this, PreferencesActivity.class), 10004);
            return true;
        case R.id.menu_action__sign_out:
        	new SignOutController(app,this).signOut();
        	return true;
        case R.id.menu_action__set_app_mode:
        	// Result code 2 is returned to the caller before closing.
        	setResult(2);
        	finish();
            return true;
        // Debug options
        case R.id.menu_action__mock_network_state__offline:
        	// The mock network entries hand a fixed state and type, plus this activity, to the
        	// application.
        	app.setMockNetworkState(NetworkConnectionOperator.ConnectionState.NoConnection, NetworkConnectionOperator.ConnectionType.None, this);
            return true;
        case R.id.menu_action__mock_network_state__wifi:
        	app.setMockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Wifi, this);
            return true;
        case R.id.menu_action__mock_network_state__mobile:
        	app.setMockNetworkState(NetworkConnectionOperator.ConnectionState.Connected, NetworkConnectionOperator.ConnectionType.Mobile, this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
		
	}
	
	
	/**
	 * Let the listeners update the gateway.
	 */
	public static void refreshGateway(ServerModeActivity activity) {
		
		// Static entry point for listeners that hold only an activity reference.
		activity.updateGateway();
		
	}

	/**
	 * Let the listeners pass a battery state change.
	 */
	public static void onBatteryStateChange(ServerModeActivity activity, BatteryState batteryState) {
		
		activity.onBatteryStateChange(batteryState);
		
	}

	/**
	 * Change the battery state UI.
	 * @param batteryState
	 */
	public final void onBatteryStateChange(BatteryState batteryState) {
		
		// show warning if not charging

		// should show
		boolean showWarning = !batteryState.charging && app.userSettings().isPlugDeviceWarningEnabled() && !warningShown;


		// The computed decision is logged, so a suppressed warning shows why.
		if ( Logger.isDebugEnabled() ) Logs.d(TAG, "show need-to-leave-device-charging-warning-dialog if applicable: " + showWarning);

		// The warning needs a battery that is not charging, the user setting enabled, and no
		// warning already shown by this activity.
		if ( showWarning ) {

			// Set before showing the dialog, so later battery updates do not open another one
			// while the flag stays true.
			warningShown = true;
			// Builds the dialog with a "do not show next time" checkbox that starts unchecked, and
			// hands the result to ServerModeCallback.
			CheckboxPrompt needToChargeWarningDialog = (CheckboxPrompt)AppHelpers.newCheckboxPrompt(this,
					appContext.getString(R.string.dialog_need_to_charge_warning__title),
					appContext.getString(R.string.dialog_need_to_charge_warning__message),
					appContext.getString(R.string.dialog_generic__do_not_show_next_time), false,
					appContext.getString(R.string.dialog_generic__ok), null, true, new ServerModeCallback(this));
			needToChargeWarningDialog.show();

		}
	}

	public final void updateGateway() {
		
		// Failures are caught and logged, so a gateway error does not break onResume or the
		// listeners that call this.
		try {
			((RpfServerImpl)app.getGatewayListeners()).refreshGateway();
		}
		catch ( Exception e ) {
			if ( Logger.isErrorEnabled() ) Logs.e(TAG, "failed to update gateway, exception: " + e.getMessage());
			// The stack trace is printed only when the mode traits report availability; otherwise
			// only the message is logged.
			if ( app.modeTraits().isAvailable() ) e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on activity result");
		
		if ( requestCode == 10004 ) {
			
			// Only result 1001 from the preferences screen closes this screen, passing result 3 to
			// its own caller; any other result keeps it open.
			if ( resultCode == 1001 ) {
				setResult(3);
				finish();
			}
			
		}
		
	}
	

	@Override
	public void onPause() {
		
		super.onPause();
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on pause");
		
		// Undoes every registration made in onResume, so no callback reaches the activity while it
		// is paused.
		app.batteryStateWatcher().removeListener(batteryStateListener);
		app.networkStateWatcher().removeCallback(stateListener);
		
		app.removeStateListener(connectionListener);
		
		// A gateway unregistration failure is logged, not thrown, so pausing always finishes.
		try {
			((RpfServerImpl)app.getGatewayListeners()).unregisterHandler(gatewayListener);
		}
		catch ( Exception e ) {
			if ( Logger.isErrorEnabled() ) Logs.e(TAG, "exception: " + e.getMessage());
			if ( app.modeTraits().isAvailable() ) e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if ( Logger.isVerboseEnabled() ) Logs.v(TAG, "on resume");
		
		// Make sure that server is running.
		if ( !app.isModeActive("server") ) {
			
			if ( Logger.isWarnEnabled() ) Logs.w(TAG, "application does not have a running server, exit activity");
			
			finish();
			
			return;
			
		}
		
		// Make sure that we have a network connection.
		if ( !app.getNetworkConnectionOperator().isConnected() ) {
			
			if ( Logger.isWarnEnabled() ) Logs.w(TAG, "no network connection, exit activity");
			
			finish();
			
			return;
			
		}
		
		// Registration happens only after both checks pass, and pairs with the removals in
		// onPause.
		app.batteryStateWatcher().addListener(batteryStateListener);
		app.networkStateWatcher().addCallback(stateListener);
		
		app.addStateListener(connectionListener);
		
		try {
			((RpfServerImpl)app.getGatewayListeners()).registerHandler(gatewayListener);
		}
		catch ( Exception e ) {
			if ( Logger.isErrorEnabled() ) Logs.e(TAG, "exception: " + e.getMessage());
			if ( app.modeTraits().isAvailable() ) e.printStackTrace();
		}

		// Starts a gateway refresh before drawing, so the first display can already show the
		// checking state.
		updateGateway();
		views.updateDisplay();
		// A null receiver returns the last sticky battery-changed broadcast without registering
		// anything, giving the current battery state at once.
		Intent batteryStatus = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		onBatteryStateChange(BatteryStateParser.parseBatteryState(batteryStatus));
		
	}
	
}
