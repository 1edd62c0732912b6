/*
 * Thin gate in front of android.util.Log. Each method passes its tag, message and optional
 * throwable to the matching Log level only while enabled is true.
 */
package com.dorremex.common;

import android.util.Log;

public final class Logger {

    /**
     * Private and false at start, and no method here changes it, so every call to this class logs
     * nothing.
     */
    private static boolean enabled = false;

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void logVerboseWithThrowable(String tag, String msg,
                                               Throwable tr) {
        if (enabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg,
                                             Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

}
