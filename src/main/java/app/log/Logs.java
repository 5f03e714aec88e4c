/*
 * Formats log lines and writes each one to Android logcat or to standard output, depending on
 * LogConfig.backend. Every line uses the global tag as its logcat tag. The caller's tag goes in
 * brackets inside the message, optionally after a thread label, and both can be padded to a shared
 * column width. The level methods split multi-line messages and take the class lock, which also
 * guards the width fields that formatMessage reads and updates. Logger forwards to these methods,
 * and the is-enabled queries here read Logger's flags back.
 */
package app.log;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Logs {

    /**
     * Global tag passed to the output for every line; the tag given to each call is written inside
     * the message instead.
     */
    public static String tag = "";
    public static boolean includeThread = false;
    public static boolean padTag = false;
    public static boolean padThread = false;

    public static final CharSequence lineSeparator = "\n";

    /**
     * Caps on the column width: a longer label is written whole, but it widens the column only up
     * to the cap.
     */
    final static int preset_max_thread_len = 40;
    public static int maxThreadWidth = 0;
    final static int preset_max_tag_len = 160;
    public static int maxTagWidth = 0;

    /**
     * Eight seconds, measured from lastResetTime in resetWidthsIfStale.
     */
    final static long padResetSpan = 8 * 1000;
    public static long lastResetTime = 0;

    /**
     * A message with newlines is split, and each line is logged separately with its own prefix.
     * String.split drops trailing empty pieces, so "a" plus a trailing newline logs one line and a
     * message that is only a newline logs nothing. A null message throws at contains.
     */
    public static synchronized void debug(final String tag, final String message) {

        if (message.contains(lineSeparator)) {
            debug(tag, Arrays.asList(message.split(lineSeparator.toString())));
        } else {
            // Logs.tag is named explicitly because the parameter tag shadows the static field.
            writeLog(Log.DEBUG, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void error(final String tag, final String message) {

        if (message.contains(lineSeparator)) {
            error(tag, Arrays.asList(message.split(lineSeparator.toString())));
        } else {
            writeLog(Log.ERROR, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void warn(final String tag, final String message) {

        if (message.contains(lineSeparator)) {
            warn(tag, Arrays.asList(message.split(lineSeparator.toString())));
        } else {
            writeLog(Log.WARN, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void verbose(final String tag, final String message) {

        if (message.contains(lineSeparator)) {
            verbose(tag, Arrays.asList(message.split(lineSeparator.toString())));
        } else {
            writeLog(Log.VERBOSE, Logs.tag, formatMessage(tag, message));
        }
    }

    /**
     * Reached from the String overload while the class lock is already held; the monitor is
     * reentrant, so this does not block, and the lines are not split again.
     */
    public static synchronized void debug(final String tag, final List<String> messages) {

        for (final String message : messages) {
            writeLog(Log.DEBUG, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void error(final String tag, final List<String> messages) {

        for (final String message : messages) {
            writeLog(Log.ERROR, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void warn(final String tag, final List<String> messages) {

        for (final String message : messages) {
            writeLog(Log.WARN, Logs.tag, formatMessage(tag, message));
        }
    }

    public static synchronized void verbose(final String tag, final List<String> messages) {

        for (final String message : messages) {
            writeLog(Log.VERBOSE, Logs.tag, formatMessage(tag, message));
        }
    }

    /**
     * Builds lines such as "(Thread#12 main) [ net ] hello". It is not synchronized; the logging
     * methods call it under the class lock, which guards the width fields it changes.
     */
    public static String formatMessage(String tag, String message) {

        StringBuilder builder = new StringBuilder();

        if (includeThread) {

            String threadLabel = new StringBuilder().append("(Thread#")
                    .append(Thread.currentThread().getId())
                    .append(" ")
                    .append(Thread.currentThread().getName())
                    .append(") ")
                    .toString();

            builder.append(threadLabel);

            if (padThread) {

                resetWidthsIfStale();
                int widthToPad = 0;
                int threadLabelLen = threadLabel.length();

                // A label wider than the column widens it, up to the cap, and gets no padding
                // itself; a narrower label is padded out to the column.
                if (threadLabelLen > maxThreadWidth) {

                    widthToPad = threadLabelLen > preset_max_thread_len ?
                            preset_max_thread_len : threadLabelLen;

                    if (widthToPad > maxThreadWidth) {
                        maxThreadWidth = widthToPad;
                        System.currentTimeMillis();
                    }

                    widthToPad =  0;

                } else if (threadLabelLen < maxThreadWidth){
                    widthToPad = maxThreadWidth - threadLabelLen;
                }

                String padding = "";
                for (int i=0; i < widthToPad; i++) {
                    padding = padding + " ";
                }

                builder.append(padding);
            }
        }

        builder.append("[ ");
        builder.append(tag);

        if (padTag) {
            // Runs before the comparison, so a column that has not grown for more than eight
            // seconds starts again from zero.
            resetWidthsIfStale();
            int widthToPad = 0;
            int tagLen = tag.length();

            // Example with maxTagWidth 10: tag "net" (length 3) gets 7 spaces, while tag
            // "network_state" (length 13) raises the column to 13, gets no padding and restarts
            // the reset timer.
            if (tagLen > maxTagWidth) {

                widthToPad = tagLen > preset_max_tag_len ?
                        preset_max_tag_len : tagLen;

                if (widthToPad > maxTagWidth) {
                    maxTagWidth = widthToPad;
                    lastResetTime = System.currentTimeMillis();
                }

                widthToPad =  0;
            } else if (tagLen < maxTagWidth){
                widthToPad = maxTagWidth - tagLen;
            }

            String padding = "";
            for (int i=0; i < widthToPad; i++) {
                padding = padding + " ";
            }

            builder.append(padding);
        }

        builder.append(" ] ");
        builder.append(message);

        return builder.toString();
    }

    /**
     * Not synchronized; with the Android backend an unknown level writes nothing, while PrintLine
     * still prints the line with an empty level alias.
     */
    public static void writeLog(int level, String tag, String message) {

        switch (LogConfig.backend) {

            case AndroidLogger:
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, message);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, message);
                        break;
                    case Log.INFO:
                        Log.i(tag, message);
                        break;
                    case Log.WARN:
                        Log.w(tag, message);
                        break;
                    case Log.ERROR:
                        Log.e(tag, message);
                        break;
                }
                break;

            case PrintLine:

                String levelAlias = "";

                switch (level) {

                    case Log.VERBOSE:
                        levelAlias = "/V";
                        break;

                    case Log.DEBUG:
                        levelAlias = "/D";
                        break;

                    case Log.INFO:
                        levelAlias = "/I";
                        break;

                    case Log.WARN:
                        levelAlias = "/W";
                        break;

                    case Log.ERROR:
                        levelAlias = "/E";
                        break;
                }

                // E.g. level DEBUG with global tag "app" prints "/D app [ net ] hello".
                String msg = String.format("%s %s %s", levelAlias, tag, message);

                System.out.println(msg);
                break;
        }
    }

    // only the tag width decays after a period without a new maximum
    public static void resetWidthsIfStale() {
        long now = System.currentTimeMillis();
        // The gap is measured from the last time the tag column grew; while lastResetTime is still
        // 0, the first check already passes and clears the width.
        if (now - lastResetTime > padResetSpan) {
            maxTagWidth = 0;
        }
    }

    /**
     * The setters take the same class lock as the logging methods, so a change waits until any
     * line being written is finished.
     */
    public static synchronized void setTag(String tag) {
        Logs.tag = tag;
    }

    public static synchronized void setIncludeThread(boolean includeThread) {
        Logs.includeThread = includeThread;
    }

    public static synchronized void setPadTag(boolean padTag) {
        Logs.padTag = padTag;
    }

    public static synchronized void setPadThread(boolean padThread) {
        Logs.padThread = padThread;
    }

    /**
     * These queries only read Logger's flags; Logs itself writes every line it is given, whatever
     * its level.
     */
    public static boolean isDebugEnabled() {
        return Logger.isDebugEnabled();
    }

    public static boolean isVerboseEnabled() {
        return Logger.isVerboseEnabled();
    }

    public static boolean isWarnEnabled() {
        return Logger.isWarnEnabled();
    }

    public static boolean isErrorsEnabled() {
        return Logger.isEnabled();
    }

    /**
     * Short aliases for the four level methods, with the same splitting and locking.
     */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }
}
