/*
 * Small static helpers for building log text. Four aliases each return a new StringBuilder seeded
 * with the given text. The logging aliases all end in one debug call, and two helpers join
 * strings.
 */
package app.text;

import app.log.Logs;

/**
 * Builders for log messages. The log members write at debug level; callers check the level first.
 */
public final class MessageBuilder {

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder create(String s) {
        // create, of and build all return start's result unchanged.
        return start(s);
    }

    public static StringBuilder of(String s) {
        return start(s);
    }

    public static StringBuilder build(String s) {
        return start(s);
    }

    public static void log(String prefix, Object value, String tag) {
        // String concatenation turns a null value into "null" and a boolean into "true" or
        // "false".
        Logs.debug(tag, prefix + value);
    }

    public static void logFlag(String prefix, boolean value, String tag) {
        log(prefix, value, tag);
    }

    public static void logValue(String prefix, boolean value, String tag) {
        log(prefix, value, tag);
    }

    public static void logWithTag(String prefix, String value, String tag) {
        log(prefix, value, tag);
    }

    public static void debug(String prefix, String value, String tag) {
        log(prefix, value, tag);
    }

    public static String join(String a, String b) {
        return a + b;
    }

    /**
     * Appends to the builder that was passed in, which is changed in place, and returns its full
     * text.
     */
    public static String wrap(StringBuilder sb, String tag, String suffix) {
        return sb.append(tag).append(suffix).toString();
    }
}
