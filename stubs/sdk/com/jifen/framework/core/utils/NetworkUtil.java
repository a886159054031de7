// Plain stand-in for the closed com.jifen framework SDK, so the app's code runs.
package com.jifen.framework.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state helpers. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** Connected, but not over Wi-Fi (mobile data or another network). */
    public static boolean isConnectButNotWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
