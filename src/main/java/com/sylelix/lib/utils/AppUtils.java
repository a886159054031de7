/*
 * Package lookups through PackageManager.
 */
package com.sylelix.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isInstalledApk(Context context, String packageName) {
        try {
            // For an unknown package, getPackageInfo throws NameNotFoundException, and that
            // exception is the only signal treated as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
