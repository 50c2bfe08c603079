/*
 * Writes app log lines to Android's log under the tag "K12", at one of three levels.
 */
package com.elretra.manager.commonmodule.utils;

import android.util.Log;

/** The app's log lines, under one tag. */
public class LogUtils {
    private static final String TAG = "K12";

    /**
     * log and debug both write at debug level; String.valueOf turns a null message into "null".
     */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
