// Plain stand-in for the closed com.jk.gdtcore ad SDK, so the app's code runs.
package com.jk.gdtcore.qjp;

/** Init has nothing to do here: no network. */
public final class GDTAdManager {

    private static final GDTAdManager INSTANCE = new GDTAdManager();

    public static GDTAdManager getInstance() {
        return INSTANCE;
    }

    public void initGdt(String appId) {
    }
}
