package com.sylelix.innosdk.utils.log;

import android.util.Log;

/** Where the device utilities report what they caught: the log, never the caller. */
public final class ErrorLogger {

    private static final String TAG = "inno";

    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logError(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
