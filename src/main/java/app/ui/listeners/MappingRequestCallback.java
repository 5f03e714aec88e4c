package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

/**
 * Holds only the activity and a mapping id. No callback methods are overridden.
 */
public class MappingRequestCallback implements GatewayClient.PingCallback {
	public final MappingsActivity activity;
	public final String mappingId;
	public MappingRequestCallback(MappingsActivity activity, String mappingId) {
		this.activity = activity;
		this.mappingId = mappingId;
	}
}
