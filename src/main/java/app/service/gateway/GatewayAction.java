/*
 * Kinds of gateway request; tasks record the current one on their owner through applyRequestType.
 */
package app.service.gateway;

public enum GatewayAction {
	None,
	ReadServerState,
	PingServers,
	PingIndexServers,
	UpdateGateway,
	UpdateMappings,
	AddOrUpdateMappings,
	EnableMappings,
	DisableMappings,
	DeleteMappings,
	RenameGroup,
	UpdateExternalIp,
}
