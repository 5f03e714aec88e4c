/*
 * Gives the local tasks their own method names for the GatewayClient operations. Both list names
 * call listMappings, and add and remove forward to addMappings and deleteMappings, passing the
 * result and the exceptions through unchanged.
 */
package upnp.gateway;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;
import java.util.List;

/**
 * The names the local tasks use for the {@link GatewayClient} operations.
 */
public interface PortMappingClient extends GatewayClient {
    default List<UpnpMapping> getMappings(Device device) throws UnknownDeviceException, GatewayException {
        return listMappings(device);
    }

    default List<UpnpMapping> getPortMappings(Device device) throws UnknownDeviceException, GatewayException {
        return listMappings(device);
    }

    default boolean addPortMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException {
        return addMappings(device, mappings);
    }

    /**
     * Remove maps to deleteMappings, not to a method of its own.
     */
    default boolean removePortMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException {
        return deleteMappings(device, mappings);
    }
}
