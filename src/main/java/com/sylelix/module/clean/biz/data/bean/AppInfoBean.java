/*
 * A mutable holder with a getter and setter per field, filled one field at a time. Nothing is
 * checked, so any field may be null until it is set.
 */
package com.sylelix.module.clean.biz.data.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * An installed app before its sizes are known.
 */
public class AppInfoBean {

    private Drawable appIcon;
    private String appName;
    private String packageName;
    /**
     * The PackageInfo is kept next to the name fields taken from it, so later steps can read more
     * of the package without another lookup.
     */
    private PackageInfo packageInfo;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
