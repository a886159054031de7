// Plain stand-in for the closed com.jifen log SDK: writes to the platform log.
package com.jifen.platform.log;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
