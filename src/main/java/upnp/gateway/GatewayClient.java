package upnp.gateway;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.Collection;
import java.util.List;

/**
 * Defines methods that facilitate communication with a UPnP gateway, represented by a {@link Device}.
 */
public interface GatewayClient {
    /**
     * Runs a mapping listing operation with the provided {@link Device}
     * @param device {@link Device} representing an IGD-enabled gateway
     * @return the collection of mappings
     */
    List<UpnpMapping> listMappings(Device device) throws UnknownDeviceException, GatewayException;

    /**
     * Runs a retrieval operation with the provided {@link Device}, for the current external IP address
     * @param device {@link Device} representing an IGD-enabled gateway
     * @return the public-facing IP address of the provided device
     */
    String getExternalIp(Device device) throws UnknownDeviceException, GatewayException;

    /**
     * Runs a mapping addition operation with the provided {@link Device}, for the provided target {@link UpnpMapping}
     * set.
     * @param device  the device (an IGD implementation) to handle port mapping
     * @param mappings set of port mappings to request on the gateway
     * @return {@code true} if mappings were created successfully; {@code false} otherwise
     */
    boolean addMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException;

    /**
     * Runs a mapping deletion for the provided target {@link UpnpMapping} set, based on the external port
     * and protocol of each mapping.
     * @param device the device (an IGD implementation) to handle port mapping
     * @param mappings set of port mappings to delete
     * @return {@code true} if mappings were deleted successfully; {@code false} otherwise
     */
    boolean deleteMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException;

    /**
     * IgdGatewayClient throws this when the DeviceRegistry does not contain the device. It carries
     * no message, so callers tell failures apart by type only.
     */
    class UnknownDeviceException extends Exception {
    }
    /**
     * Carries no message or cause.
     */
    class GatewayException extends Exception {
    }
}
