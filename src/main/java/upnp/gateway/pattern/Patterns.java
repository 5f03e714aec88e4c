/*
 * Holds the regex that matches "uuid:" followed by characters up to the next colon.
 */
package upnp.gateway.pattern;

import java.util.regex.Pattern;

public class Patterns {
    public static final Pattern UUID_PATTERN = Pattern.compile("uuid:([^:]+)");
}
