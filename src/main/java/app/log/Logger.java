/*
 * Holds global on/off flags for each log level and forwards messages to Logs. The flags start
 * false, so every check fails until setLevel is called. The forwarding methods do not test the
 * flags themselves; the callers in this code check isDebugEnabled or isVerboseEnabled first.
 */
package app.log;

import android.util.Log;

public class Logger {

    public static boolean errorEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;

    /**
     * Enables every level at or above the given Android priority: with Log.DEBUG, error, warn and
     * debug become true and verbose false, while a value above Log.ERROR turns all four off.
     */
    public static synchronized void setLevel(int level) {

        errorEnabled = level <= Log.ERROR;
        warnEnabled = level <= Log.WARN;
        debugEnabled = level <= Log.DEBUG;
        verboseEnabled = level <= Log.VERBOSE;
    }

    public static synchronized boolean isEnabled() {
        return errorEnabled;
    }


    public static synchronized boolean isWarnEnabled() {
        return warnEnabled;
    }

    public static synchronized boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String tag, String message) {
        Logs.debug(tag, message);
    }

    public static void error(String tag, String message) {
        Logs.error(tag, message);
    }

    public static void warn(String tag, String message) {
        Logs.warn(tag, message);
    }

    public static void verbose(String tag, String message) {
        Logs.verbose(tag, message);
    }

    public static void logError(String tag, String message) {
        Logs.error(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Logs.warn(tag, message);
    }

    /**
     * Not synchronized itself, but it delegates to the synchronized isEnabled.
     */
    public static boolean isErrorEnabled() {
        return isEnabled();
    }
}
