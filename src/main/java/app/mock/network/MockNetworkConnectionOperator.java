/*
 * A network operator for tests that switches from real readings to fixed ones. install reuses or
 * creates a mock and sets installed. From then on the two getters return whatever setState and
 * setType last stored, instead of asking the superclass.
 */
package app.mock.network;

import android.content.Context;

import app.network.NetworkConnectionOperator;
import app.network.NetworkConnectionOperatorImpl;

/**
 * Reads the real network until install; from then on it reports the state and type last set.
 */
public class MockNetworkConnectionOperator extends NetworkConnectionOperatorImpl {
	/**
	 * Until this is true both getters defer to the superclass; nothing in this class sets it back
	 * to false.
	 */
	public boolean installed;
	public ConnectionState state = ConnectionState.NoConnection;
	public ConnectionType type = ConnectionType.None;

	public MockNetworkConnectionOperator(Context context) {
		super(context);
	}

	/**
	 * Returns the operator itself if it is already a mock, else a mock on the same context.
	 */
	public static MockNetworkConnectionOperator install(NetworkConnectionOperator operator) {
		// Reusing an existing mock keeps its stored state and type. Any other operator must be a
		// NetworkConnectionOperatorImpl, or the cast throws ClassCastException.
		MockNetworkConnectionOperator mock = operator instanceof MockNetworkConnectionOperator
				? (MockNetworkConnectionOperator) operator
				: new MockNetworkConnectionOperator(((NetworkConnectionOperatorImpl) operator).context);
		mock.installed = true;
		return mock;
	}

	public void setState(ConnectionState state) {
		this.state = state;
	}

	public void setType(ConnectionType type) {
		this.type = type;
	}

	@Override
	public ConnectionState getConnectionState() {
		// If setState has not been called since install, this reports NoConnection from the
		// field's default.
		return installed ? state : super.getConnectionState();
	}

	@Override
	public ConnectionType getConnectionType() {
		return installed ? type : super.getConnectionType();
	}
}
