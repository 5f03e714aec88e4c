package app.upnp.igd;

import app.main.upnp.igd.response.PortMappingEntryResponse;
import app.main.upnp.igd.soap.SoapClient;
import app.main.upnp.igd.soap.SoapRequest;
import app.main.upnp.igd.soap.SoapRequestBuilder;
import app.main.upnp.igd.soap.SoapResponseParser;

import app.log.Logger;
import app.log.Logs;

import com.ixtaria.upnplibrary.pojos.UpnpMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import upnp.gateway.Device;
import upnp.gateway.DeviceRegistry;
import upnp.gateway.GatewayClient;

/**
 * Communicates with IGD-enabled gateways.
 * This client assumes that the {@link Device} object it needs already exists and holds all
 * necessary information.
 */
public class IgdGatewayClient implements app.upnp.UpnpGatewayClient {
    public DeviceRegistry registry;
    public SoapClient soapClient;
    public SoapRequestBuilder requestBuilder;
    public SoapResponseParser responseParser;

    /**
     * Only the registry is supplied. The SOAP client, builder and parser are created for each
     * instance.
     */
    public IgdGatewayClient(DeviceRegistry registry) {
        this.registry = registry;
        this.soapClient = new SoapClient();
        this.requestBuilder = new SoapRequestBuilder();
        this.responseParser = new SoapResponseParser();
    }

    @Override
    public boolean addMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException {
        int createdMappingsCount = 0;
        // Every mapping is attempted even after an earlier failure, and mappings already added
        // stay on the gateway.
        for (UpnpMapping mapping : mappings) {
            boolean result = false;
            if (Logger.isDebugEnabled()) {
                Logs.debug("igd_client_impl", "add mapping: " + mapping.id());
            }

            // Anything thrown while building, sending or parsing counts as a failure for this
            // mapping and is not rethrown.
            try {
                SoapRequest addPortMappingRequest = requestBuilder.buildAddPortMapping(
                        device.description.controlUrl, device.description.serviceType,
                        mapping.internalHost,
                        mapping.internalPort,
                        mapping.externalPort,
                        mapping.protocol.toString(),
                        mapping.description);
                String responseContent = soapClient.send(addPortMappingRequest);
                String errorCode = responseParser.parseAddPortMapping(responseContent).errorCode;
                // Success means the response carries no error code. Both null and empty count as
                // none.
                result = errorCode == null || errorCode.length() == 0;

                if (Logger.isDebugEnabled() && ! result) {
                    Logs.debug("igd_client_impl", "failed to add mapping: " + mapping.toString());
                }
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("igd_client_impl", "failed to add mapping: " + mapping.toString());
                    Logs.debug("igd_client_impl", "EXCEPTION: " + e.toString());
                    e.printStackTrace();
                }
            }
            createdMappingsCount += (result ? 1 : 0);
        }

        // An empty collection gives 0 == 0, so it returns true with no request and no registry
        // check.
        boolean allCreated = createdMappingsCount == mappings.size();
        if (! allCreated) {
            // if at least one mapping creation failed, we make sure that the device is registered;
            // if the device is not registered, then the reason for addMappings not delivering is
            // that the given device is not known and the application needs to be made aware of that
            ensureRegistered(device); // this may throw UnknownDeviceException, that needs to be caught or propagated by the caller
        }
        return allCreated;
    }

    @Override
    public boolean deleteMappings(Device device, Collection<UpnpMapping> mappings) throws UnknownDeviceException, GatewayException {
        int deletedMappingsCount = 0;
        for (UpnpMapping mapping : mappings) {
            boolean result = false;
            if (Logger.isDebugEnabled()) {
                Logs.debug("igd_client_impl", "delete mapping: " + mapping.id());
            }

            try {
                SoapRequest request = requestBuilder.buildDeletePortMapping(
                        device.description.controlUrl, device.description.serviceType,
                        mapping.externalPort,
                        mapping.protocol.toString()); // "TCP / UDP"
                String responseContent = soapClient.send(request);
                String errorCode = responseParser.parseDeletePortMapping(responseContent).errorCode;
                result = errorCode == null || errorCode.length() == 0;

                if (Logger.isDebugEnabled() && ! result) {
                    Logs.debug("igd_client_impl", "  failed to delete mapping: " + mapping.toString());
                }
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    Logs.debug("igd_client_impl", "EXCEPTION: " + e.toString());
                }
                e.printStackTrace();
            }
            deletedMappingsCount += (result ? 1 : 0);
        }

        // As in addMappings, an empty collection returns true without checking the registry.
        boolean allDeleted = deletedMappingsCount == mappings.size();
        if (! allDeleted) {
            // if at least one mapping deletion failed, we make sure that the device is registered;
            // if the device is not registered, then the reason for deleteMappings not delivering is
            // that the given device is not known and the application needs to be made aware of that
            ensureRegistered(device); // this may throw UnknownDeviceException, that needs to be caught or propagated by the caller
        }
        return allDeleted;
    }

    /**
     * Declares no checked exceptions. Any failure returns null, and the registry is never
     * consulted. This method and listMappings lock on this instance, but addMappings and
     * deleteMappings do not take the lock.
     */
    @Override
    public synchronized String getExternalIp(Device device) {
        try {
            String getExternalAddressActionName = "GetExternalIPAddress";
            SoapRequest request = requestBuilder.buildAction(
                    device.description.controlUrl, device.description.serviceType, getExternalAddressActionName, null);
            String responseContent = soapClient.send(request);
            return responseParser.parseExternalIp(responseContent).externalIp;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logs.debug("igd_client_impl", "EXCEPTION: " + e.toString());
            }
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public synchronized List<UpnpMapping> listMappings(Device device) throws UnknownDeviceException, GatewayException {
        if (Logger.isDebugEnabled()) {
            Logs.debug("igd_client_impl", "list mappings");
        }

        // Checked before any request, so an unknown device throws without contacting the gateway.
        ensureRegistered(device);

        List<UpnpMapping> mappings = new ArrayList<>();
        int i = 0;
        // Indexes are read from 0 upward until getMappingAt returns null. A null from the end of
        // the table and a null from a failed request both stop the loop, so a failure at index k
        // returns only the first k mappings. i has no upper bound.
        while(true) {
            UpnpMapping mapping = getMappingAt(device, i);
            if (mapping == null) {
                break;
            }

            if (Logger.isDebugEnabled()) {
                Logs.debug("igd_client_impl", "  " + i + ": " + mapping.id());
            }
            mappings.add(mapping);
            i++;
        }

        return mappings;
    }

    /**
     * Returns the mapping stored at the given index of the gateway, or {@code null} if there is none
     * or the request fails.
     */
    public final UpnpMapping getMappingAt(Device device, int index) {
        // Built outside the try, so an exception from the builder reaches the caller.
        SoapRequest request = requestBuilder.buildGetPortMappingEntry(
                device.description.controlUrl, device.description.serviceType, index);
        try {
            String responseContent = soapClient.send(request);
            PortMappingEntryResponse parsedResponse = responseParser.parsePortMappingEntry(responseContent);
            // enabled "1" maps to true and any other value to false. A non-numeric port or lease,
            // or an unknown protocol name, throws out of this method, because only the two
            // SoapClient exceptions are caught.
            return new UpnpMapping(
                    Integer.parseInt(parsedResponse.externalPort),
                    UpnpMapping.Protocol.valueOf(parsedResponse.protocol),
                    parsedResponse.internalClient,
                    Integer.parseInt(parsedResponse.internalPort),
                    parsedResponse.description,
                    parsedResponse.enabled.equals("1"),
                    Integer.parseInt(parsedResponse.leaseDuration)
            );
        } catch (SoapClient.ResponseException e) {
            e.printStackTrace();
        } catch (SoapClient.RequestException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Verifies whether the provided {@link Device} object is known to this instance's {@link DeviceRegistry}.
     * This lets the application infer whether mapping operations were unsuccessful due to an unknown gateway.
     * @param device a {@link Device} object
     * @throws UnknownDeviceException if the provided {@link Device} object cannot be found by this instance
     */
    public void ensureRegistered(Device device) throws UnknownDeviceException {
        // Device does not override equals, so whether a given object counts as contained depends
        // on the registry's containsDevice.
        if (! registry.containsDevice(device)) {
            throw new UnknownDeviceException();
        }
    }
}
