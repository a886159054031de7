// Plain stand-in for the closed com.jk.cpc ad SDK, so the app's code runs.
package com.jk.cpc.qjp;

import android.content.Context;

/** Init records the app id it was given and that the app-list notice ran; no network. */
public final class CpcAdManager {

    private static final CpcAdManager INSTANCE = new CpcAdManager();

    private volatile String appId;
    private volatile boolean appListNoticed;

    public static CpcAdManager getInstance() {
        return INSTANCE;
    }

    public Factory getFactory(Context context, String appId) {
        this.appId = appId;
        return new Factory();
    }

    public String getAppId() {
        return appId;
    }

    public boolean isAppListNoticed() {
        return appListNoticed;
    }

    public final class Factory {

        public void appListFromClientNotice() {
            appListNoticed = true;
        }
    }
}
