/*
 * Mutable holder for one offered release, whose fields stay null or false until set, as
 * UpgradeHelper.getVersionData does.
 */
package com.sylelix.module.setting.upgrade;

/**
 * A release offered for update, as the update dialog shows it.
 */
public class VersionData {

    private String version;
    /**
     * Where the APK is downloaded from; getVersionData copies it from the SDK's apkUrl.
     */
    private String url;
    /**
     * Release notes, from the SDK's description.
     */
    private String description;
    /** Readable size, e.g. "12.3 MB". */
    private String appSize;
    /**
     * getVersionData sets it from its force argument, not from the SDK result.
     */
    private boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
