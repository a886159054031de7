/*
 * Looks up an installed app's ApplicationInfo through the application context's PackageManager,
 * with no extra flags, turning the not-found exception into a null result.
 */
package com.sylelix.module.clean.biz.data.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sylelix.lib.base.BaseApp;

public class PhoneUtils {

    /**
     * Returns null when the package is not installed.
     */
    public static ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return BaseApp.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
