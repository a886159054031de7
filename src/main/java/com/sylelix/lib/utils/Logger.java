/*
 * Forwards to android.util.Log; String.valueOf turns a null message into the text "null", and the
 * one-argument forms use the tag Logger.
 */
package com.sylelix.lib.utils;

import android.util.Log;

public final class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("Logger", msg);
    }

    public static void e(String msg) {
        e("Logger", msg);
    }
}
