/*
 * Adds no members to PortMappingClient and only gives that contract a type in the app.upnp
 * package.
 */
package app.upnp;

import upnp.gateway.PortMappingClient;

public interface UpnpGatewayClient extends PortMappingClient {
}
