/*
 * Lookup of known gateway devices; containsDevice decides whether a device is registered.
 */
package upnp.gateway;

import java.util.List;

public interface DeviceRegistry {
    List<Device> getDevices();
    boolean containsDevice(Device device);
}
