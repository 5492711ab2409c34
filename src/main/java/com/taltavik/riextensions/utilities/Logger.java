/*
 * Writes to the Android log under one tag, at info level without a throwable and at error level
 * with one.
 */
package com.taltavik.riextensions.utilities;

import android.util.Log;

public class Logger {

    public static final String TAG = "RIExtensions";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
