package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

/**
 * Holds only the activity and a server id. No callback methods are overridden.
 */
public class MappingsPingCallback implements GatewayClient.PingCallback {
	public final MappingsActivity activity;
	public final String serverId;
	public MappingsPingCallback(MappingsActivity activity, String serverId) {
		this.activity = activity;
		this.serverId = serverId;
	}
}
