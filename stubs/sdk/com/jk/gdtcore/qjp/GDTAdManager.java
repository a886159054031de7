// Plain stand-in for the closed com.jk.gdtcore ad SDK, so the app's code runs.
package com.jk.gdtcore.qjp;

/** Init records the app id it was given; no network. */
public final class GDTAdManager {

    private static final GDTAdManager INSTANCE = new GDTAdManager();

    private volatile String appId;

    public static GDTAdManager getInstance() {
        return INSTANCE;
    }

    public void initGdt(String appId) {
        this.appId = appId;
    }

    /** The app id of the last init, or null when init has not run. */
    public String getAppId() {
        return appId;
    }
}
