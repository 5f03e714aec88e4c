/*
 * Answers connectivity questions by querying ConnectivityManager on every call, with nothing
 * cached, so each answer reflects the moment it runs. getConnectionState and getConnectionType
 * both read the mobile, Wi-Fi and active NetworkInfo, and isConnected, isWifi and isMobile are
 * thin checks over those two. getNetworkName goes through isWifi and then WifiManager to return
 * the SSID, or an empty string when any step fails.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.log.Logger;
import app.log.Logs;

public class NetworkConnectionOperatorImpl implements NetworkConnectionOperator {
	public Context context;

	public NetworkConnectionOperatorImpl(Context context) {
		if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "constructor"); }
		this.context = context;
	}

	@Override
	public boolean isConnected() {
		ConnectionState state = getConnectionState();
		return state == ConnectionState.Connected;
	}

	@Override
	public ConnectionState getConnectionState() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo active = connManager.getActiveNetworkInfo();

		// Each flag is false when its NetworkInfo is null, as getNetworkInfo returns for a network
		// type the device does not support.
		boolean wifiConnected = wifi != null && wifi.isConnected();
		boolean wifiConnecting = wifi != null && wifi.isConnectedOrConnecting();
		boolean mobileConnected = mobile != null && mobile.isConnected();
		boolean mobileConnecting = mobile != null && mobile.isConnectedOrConnecting();
		boolean activeConnected = active != null && active.isConnected();
		boolean activeConnecting = active != null && active.isConnectedOrConnecting();

		// Connected on any of the three outranks connecting: Wi-Fi connected while mobile is still
		// connecting gives Connected.
		if (wifiConnected || mobileConnected || activeConnected) {
			return ConnectionState.Connected;
		}

		if (wifiConnecting || mobileConnecting || activeConnecting) {
			// Reached only when nothing is connected; for example Wi-Fi still associating with no
			// other network up gives Connecting.
			return ConnectionState.Connecting;
		}

		return ConnectionState.NoConnection;
	}

	@Override
	public String getNetworkName() {
		Context appContext = context.getApplicationContext();

		// Only the pure Wi-Fi type passes: with Wi-Fi and mobile both connected the type is
		// WifiAndMobile, isWifi is false and the name is empty.
		if (!isWifi()) {
			if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "get-wifi-name - not connected to wifi"); }
			return "";
		}

		WifiManager wifiMan = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan == null) {
			if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "get-wifi-name - failed to obtain wifi-manager"); }
			return "";
		}

		if (!wifiMan.isWifiEnabled()) {
			if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "get-wifi-name - wifi-manager is not enabled"); }
			return "";
		}

		WifiInfo info = wifiMan.getConnectionInfo();
		if (info == null) {
			if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "get-wifi-name - failed to obtain wifi-info"); }
			return "";
		}

		// The supplicant state is mapped to a DetailedState, and a name is returned only while it
		// is CONNECTED or OBTAINING_IPADDR.
		NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
		if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			// The SSID is returned as WifiInfo gives it, which wraps a UTF-8 name in double
			// quotes.
			return info.getSSID();
		}

		if (Logger.isDebugEnabled()) { Logs.debug("network_connection_operator_impl", "get-wifi-name - unknown wifi name"); }
		return "";
	}

	@Override
	public boolean isMobile() {
		ConnectionType type = getConnectionType();
		// WifiAndMobile counts as neither mobile nor Wi-Fi here, so isMobile and isWifi can both
		// be false while the device is connected.
		return type == ConnectionType.Mobile;
	}

	@Override
	public boolean isWifi() {
		ConnectionType type = getConnectionType();
		return type == ConnectionType.Wifi;
	}

	@Override
	public ConnectionType getConnectionType() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo active = connManager.getActiveNetworkInfo();

		boolean wifiConnected = wifi != null && wifi.isConnected();
		boolean wifiConnecting = wifi != null && wifi.isConnectedOrConnecting();
		boolean mobileConnected = mobile != null && mobile.isConnected();
		boolean mobileConnecting = mobile != null && mobile.isConnectedOrConnecting();
		boolean activeConnected = active != null && active.isConnected();
		boolean activeConnecting = active != null && active.isConnectedOrConnecting();

		/* connection type */
		if (wifiConnected && mobileConnected) {
			return ConnectionType.WifiAndMobile;
		}

		if (wifiConnected) {
			return ConnectionType.Wifi;
		}

		if (mobileConnected) {
			return ConnectionType.Mobile;
		}

		return ConnectionType.None;
	}
}
