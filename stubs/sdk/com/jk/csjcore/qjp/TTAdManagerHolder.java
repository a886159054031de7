// Plain stand-in for the closed com.jk.csjcore ad SDK, so the app's code runs.
package com.jk.csjcore.qjp;

import android.content.Context;

import com.bykv.vk.openvk.TTCustomController;

/** Init records the app id and the controller it was given; no network. */
public final class TTAdManagerHolder {

    private static final TTAdManagerHolder INSTANCE = new TTAdManagerHolder();

    private volatile String appId;
    private volatile TTCustomController controller;

    public static TTAdManagerHolder getInstance() {
        return INSTANCE;
    }

    public void initAdChannel(Context context, String appId, TTCustomController controller) {
        this.appId = appId;
        this.controller = controller;
    }

    /** The app id of the last init, or null when init has not run. */
    public String getAppId() {
        return appId;
    }

    public TTCustomController getController() {
        return controller;
    }
}
