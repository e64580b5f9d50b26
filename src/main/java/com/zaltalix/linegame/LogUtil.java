/*
 * Logging for the game shell. Info always goes to the log; debug only while debug logging is
 * enabled.
 */
package com.zaltalix.linegame;

import android.util.Log;

public class LogUtil {

    private static boolean debugLogging = true;

    public static void enableDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debugLogging) {
            Log.d(tag, msg);
        }
    }
}
