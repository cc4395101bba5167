/*
 * Writes debug lines only when logLevel exceeds logThreshold; logLevel starts at 0 and nothing
 * here raises it.
 */
package app.util;

import android.util.Log;

public class Logger {

    private static int logLevel;
    private static int logThreshold = 3;

    public static void logDebug(String message) {

        if (logLevel > logThreshold) {
            Log.d("logg", message);
        }
    }

    public static void logDebugTagged(String tag, String message) {

        if (logLevel > logThreshold) {

            Log.d(tag, message);
        }
    }
}
