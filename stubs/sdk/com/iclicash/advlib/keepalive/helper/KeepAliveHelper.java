// Plain stand-in for the closed com.iclicash.advlib keep-alive SDK, so the app's code runs.
package com.iclicash.advlib.keepalive.helper;

import android.content.Context;

/**
 * Keep-alive switch: the client enables or disables it, and a start takes effect only while
 * enabled. Nothing runs in the background; the state is only recorded.
 */
public final class KeepAliveHelper {

    private static volatile boolean enabledByClient;
    private static volatile boolean started;

    private KeepAliveHelper() {
    }

    /** Records the client's switch; switching it off also stops a started keep-alive. */
    public static void setEnableKeepAliveByClient(Context context, boolean enable) {
        enabledByClient = enable;
        if (!enable) {
            started = false;
        }
    }

    /** Marks keep-alive started if the client has enabled it. */
    public static void startKeepAlive(Context context) {
        if (enabledByClient) {
            started = true;
        }
    }

    public static boolean isKeepAliveStarted() {
        return started;
    }
}
