package app.dispatch;

import app.service.gateway.GatewayClient;

import com.ixtaria.rpf_app.core.data.db.pojos.GatewayInfo;

import java.util.Collection;

/**
 * Passes the server id with its info to each listener's onGatewayInfo, under the collection's
 * lock; elements must be GatewayListeners.
 */
public final class GatewayInfoNotifier implements Runnable {

	public final Collection listeners;
	public final String serverId;
	public final GatewayInfo info;

	public GatewayInfoNotifier(
			final Collection listeners,
			final String serverId,
			final GatewayInfo info
	) {
		this.listeners = listeners;
		this.serverId = serverId;
		this.info = info;
	}

	@Override
	public void run() {
		synchronized (listeners) {
			for (Object listener : listeners) {
				((GatewayClient.GatewayListener) listener)
						.onGatewayInfo(serverId, info);
			}
		}
	}
}
