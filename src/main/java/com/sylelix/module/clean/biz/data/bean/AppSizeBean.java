/*
 * A mutable holder, filled one field at a time through its setters. Nothing is computed here;
 * dataSize holds whatever total the caller sets.
 */
package com.sylelix.module.clean.biz.data.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app with its storage sizes in bytes (dataSize is the total of data, cache and
 * code) and whether the uninstall list has it selected.
 */
public class AppSizeBean {

    private Drawable appIcon;
    private String appName;
    private String packageName;
    private long installTime;
    /**
     * showLock has a setter but no getter in this class.
     */
    private boolean showLock;
    private boolean select;
    /**
     * Only dataSize has a getter. cacheSize and codeSize can be set but are not read back through
     * this class.
     */
    private long cacheSize;
    private long dataSize;
    private long codeSize;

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

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }
}
