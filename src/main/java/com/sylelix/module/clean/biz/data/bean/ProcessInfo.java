package com.sylelix.module.clean.biz.data.bean;

import android.graphics.drawable.Drawable;

/**
 * A running app as the speed-up, cooling and net-speed screens list it.
 */
public class ProcessInfo {

    public String label;
    private final String packageName;
    private final Drawable icon;

    public ProcessInfo(String label, String packageName, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
