package app.ui.listeners;

import com.ixtaria.rpf_app.ui.activities.MappingsActivity;

import app.service.gateway.GatewayClient;

/**
 * Holds the activity and a mapping id. It adds no methods of its own.
 */
public class MappingCallback implements GatewayClient.ReadServerStateCallback {
	public final MappingsActivity activity;
	public final String mappingId;
	public MappingCallback(MappingsActivity activity, String mappingId) {
		this.activity = activity;
		this.mappingId = mappingId;
	}
}
