package app.network;

/**
 * Read-only view of connectivity: whether the device is connected or connecting, over Wi-Fi,
 * mobile or both, and the Wi-Fi network name.
 */
public interface NetworkConnectionOperator {
	enum ConnectionType {
		None,
		Wifi,
		Mobile,
		WifiAndMobile
	}

	enum ConnectionState {
		NoConnection,
		Connecting,
		Connected
	}

	boolean isConnected();

	ConnectionState getConnectionState();

	String getNetworkName();

	boolean isMobile();

	boolean isWifi();

	ConnectionType getConnectionType();
}
