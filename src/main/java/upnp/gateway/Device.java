/*
 * Pairs a device's discovery data with its description. getUuid pulls the UUID out of the
 * discovery USN, and toString serializes the whole object as JSON with Gson.
 */
package upnp.gateway;

import com.ixtaria.upnplibrary.pojos.UpnpDescription;
import com.ixtaria.upnplibrary.pojos.UpnpDiscovery;
import com.google.gson.Gson;

import app.log.Logger;
import app.log.Logs;
import upnp.gateway.pattern.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Data class of a UpnpDiscovery, UpnpDescription tuple.
 */
public class Device {
    /**
     * getUuid reads usn from this field, so it must be set before that call.
     */
    public UpnpDiscovery discovery;
    public UpnpDescription description;

    /**
     * @return the UUID found in the device's Unique Service Name (USN)
     */
    public String getUuid() {
        String usnFieldValue = discovery.usn;
        Matcher m = Patterns.UUID_PATTERN.matcher(usnFieldValue);
        List<String> matches = new ArrayList<>();
        while (m.find()) {
            String match = m.group();
            matches.add(match);
        }
        if (Logger.isDebugEnabled()) {
            Logs.debug("upnp_usn_parsing", "usn: " + usnFieldValue);
            Logs.debug("upnp_usn_parsing", "matches: " + matches);
        }
        // Only the first match is used, with the "uuid:" prefix removed; for example,
        // "uuid:abc::urn:x" gives "abc", and a USN without a match gives "".
        return matches.size() != 0 ? matches.get(0).replace("uuid:", "") : "";
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
