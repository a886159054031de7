/*
 * Reads the channel name from the app's own manifest meta-data, falling back to an empty string.
 */
package com.sylelix.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utils {

    /**
     * The distribution channel: the manifest's meta-data "CHANNEL", "" when it is missing.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. An absent key
            // returns the default.
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure also yields an empty channel.
            return "";
        }
    }
}
