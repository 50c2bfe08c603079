// Stand-in for the LogUtils library (com.apkfuns.logutils), which no registry serves.
package com.apkfuns.logutils;

import android.util.Log;

/** Logging over android.util.Log. */
public class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /** Logs an error message. */
    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
