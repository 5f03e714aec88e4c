/*
 * Selects where Logs.writeLog sends lines: Android logcat by default, or standard output.
 */
package app.log;

public class LogConfig {

    public enum LogBackend {
        AndroidLogger,
        PrintLine
    }

    public static LogBackend backend = LogBackend.AndroidLogger;
}
