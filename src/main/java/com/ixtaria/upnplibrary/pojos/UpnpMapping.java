/*
 * Describes one port mapping from an external port and protocol to an internal host and port, with
 * a description, an on flag and a lease duration. Its identity is only the external port and
 * protocol. id() builds that key, and equals, hashCode and gatherUniqueIds all go through it, so
 * mappings that differ in other fields count as the same. Firebase PropertyName annotations set
 * the database key of each field.
 */
package com.ixtaria.upnplibrary.pojos;

import com.google.firebase.database.PropertyName;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UpnpMapping {

    public enum Protocol {

        TCP, UDP;
    }

    public static final String EMPTY_ID = " ";

    @PropertyName("1 ext_port")
    public int externalPort;

    @PropertyName("2 protcl")
    public Protocol protocol;

    @PropertyName("3 int_host")
    public String internalHost;

    @PropertyName("4 int_port")
    public int internalPort;

    @PropertyName("5 descrptn")
    public String description;

    @PropertyName("6 on")
    public boolean enabled;

    @PropertyName("7 lease")
    public int leaseDuration;

    public UpnpMapping() {
        externalPort = 0;
        protocol = Protocol.TCP;
        internalHost = "";
        internalPort = 0;
        description = "";
        enabled = false;
        leaseDuration = 0;
    }

    public UpnpMapping(int externalPort, Protocol protocol, String host, int port, String description, boolean enabled, int leaseDuration) {
        this.externalPort = externalPort;
        this.protocol = protocol;
        this.internalHost = host;
        this.internalPort = port;
        this.description = description;
        this.enabled = enabled;
        this.leaseDuration = leaseDuration;
    }

    /**
     * Short form: the mapping starts enabled with a lease duration of 0.
     */
    public UpnpMapping(int externalPort, Protocol protocol, String host, int port, String description) {
        this.externalPort = externalPort;
        this.protocol = protocol;
        this.internalHost = host;
        this.internalPort = port;
        this.description = description;
        this.enabled = true;
        this.leaseDuration = 0;
    }

    /**
     * Copies all seven fields; the strings and the enum value are shared, which does no harm
     * because both are immutable.
     */
    public UpnpMapping(UpnpMapping other) {
        this.externalPort = other.externalPort;
        this.protocol = other.protocol;
        this.internalHost = other.internalHost;
        this.internalPort = other.internalPort;
        this.description = other.description;
        this.enabled = other.enabled;
        this.leaseDuration = other.leaseDuration;
    }

    /**
     * Copies every field from src into dest except internalHost, which dest keeps.
     */
    public static void copy(UpnpMapping dest, UpnpMapping src) {
        dest.internalPort = src.internalPort;
        dest.externalPort = src.externalPort;
        dest.protocol = src.protocol;
        dest.description = src.description;
        dest.enabled = src.enabled;
        dest.leaseDuration = src.leaseDuration;
    }

    /**
     * Collects the ids into a set, so duplicates collapse: 80 TCP, 80 TCP and 80 UDP give two
     * entries, and an empty collection gives an empty set.
     */
    public static Set<String> gatherUniqueIds(Collection<UpnpMapping> collection) {
        Set<String> result = new HashSet<>();
        for (UpnpMapping item : collection) {
            result.add(item.id());
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // The class must match exactly, so a subclass instance never equals a plain UpnpMapping.
        if (UpnpMapping.class != other.getClass()) {
            return false;
        }
        UpnpMapping thatMapping = (UpnpMapping) other;
        return id().equals(thatMapping.id());
    }

    @Override
    public int hashCode() {
        // From the id alone, as equals, so equal mappings hash alike.
        return id().hashCode();
    }

    /**
     * An identifier for this mapping
     */
    public String id() {
        // Locale.US keeps the digits ASCII whatever the device locale, e.g. port 8080 with TCP
        // gives "8080 TCP".
        return String.format(Locale.US, "%d %s", externalPort, protocol);
    }

    @Override
    public String toString() {
        // Gson writes the Java field names, not the PropertyName keys.
        Gson gson = new Gson();
        String content = gson.toJson(this);
        return content;
    }
}
