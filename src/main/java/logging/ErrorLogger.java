/*
 * Passes log calls through a level check against the static logLevel and then on to
 * android.util.Log. Most methods are aliases that either fix a level or forward to logFormat.
 * logWithPriority alone skips the check and takes an Android priority directly. The throwable
 * methods all end in logException at level 1.
 */
package logging;

import android.util.Log;

/**
 * The app's logger. Levels run from 1 (error) to 5 (verbose); a message is written when its level
 * is at most logLevel.
 */
public final class ErrorLogger {
    /**
     * The default of 2 passes levels 1 and 2 (error and warning); 5 passes everything.
     */
    public static int logLevel = 2;

    /**
     * Indexed by level; slot 0 repeats ERROR, so a level of 0 still maps to a valid priority.
     */
    private static final int[] PRIORITIES = {Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};

    private ErrorLogger() {
    }

    public static boolean isLoggable(int level) {
        return level <= logLevel;
    }

    public static void logFormat(int level, String tag, String format, Object... args) {
        if (isLoggable(level)) {
            // The level is clamped to 0..5 for the lookup, so 9 gives VERBOSE. With no args the
            // text is written as is, so a '%' in a plain message is never read as a format.
            Log.println(PRIORITIES[Math.max(0, Math.min(level, 5))], tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void logf(int level, String tag, String format, Object... args) {
        logFormat(level, tag, format, args);
    }

    public static void logFormatted(int level, String tag, String format, Object... args) {
        logFormat(level, tag, format, args);
    }

    public static void logMessage(int level, String tag, String message) {
        logFormat(level, tag, message);
    }

    public static void logWithPriority(int priority, String tag, String message) {
        // Ignores logLevel.
        Log.println(priority, tag, message);
    }

    public static void log(int level, String tag, String format, Object... args) {
        logFormat(level, tag, format, args);
    }

    public static void log(String tag, String message) {
        logFormat(3, tag, message);
    }

    public static void info(String tag, String message) {
        logFormat(3, tag, message);
    }

    public static void debug(String tag, String message) {
        logFormat(4, tag, message);
    }

    public static void trace(String tag, String message) {
        logFormat(5, tag, message);
    }

    public static void logError(String tag, String message) {
        logFormat(1, tag, message);
    }

    public static void logException(Throwable throwable) {
        if (isLoggable(1)) {
            // Uses a fixed tag at level 1; Log.e also writes the stack trace.
            Log.e("ErrorLogger", String.valueOf(throwable), throwable);
        }
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        logException(throwable);
    }

    public static void logFailure(Throwable throwable) {
        logException(throwable);
    }

    public static void report(Throwable throwable) {
        logException(throwable);
    }
}
