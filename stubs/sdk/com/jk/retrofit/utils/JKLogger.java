// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.utils;

import android.util.Log;

public final class JKLogger {

    private static final String TAG = "JKLogger";

    private JKLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
