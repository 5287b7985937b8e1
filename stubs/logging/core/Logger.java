/*
 * Writes to Android's log under one tag; format appends each argument after a space.
 */
package logging.core;

import android.util.Log;

/**
 * Stand-in for the app's logging library: writes to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "Downloader";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Object[] args) {
        Log.i(TAG, format(message, args));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message, Object[] args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static String format(String message, Object[] args) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object arg : args) sb.append(' ').append(arg);
        return sb.toString();
    }
}
