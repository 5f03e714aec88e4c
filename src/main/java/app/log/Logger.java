package app.log;

import android.util.Log;

public class Logger {

    public static boolean enabled = false;
    public static boolean warnEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;

    /**
     * Takes the android.util.Log constants, where a lower value means more output. For example,
     * setLevel(Log.WARN) turns on error and warn but leaves debug and verbose off.
     */
    public static synchronized void setLevel(int level) {

        enabled = level <= Log.ERROR;
        warnEnabled = level <= Log.WARN;
        debugEnabled = level <= Log.DEBUG;
        verboseEnabled = level <= Log.VERBOSE;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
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
}
