// Plain stand-in for the closed com.jk.csjcore ad SDK, so the app's code runs.
package com.jk.csjcore.qjp;

import android.content.Context;

import com.bykv.vk.openvk.TTCustomController;

/** Init has nothing to do here: no network. */
public final class TTAdManagerHolder {

    private static final TTAdManagerHolder INSTANCE = new TTAdManagerHolder();

    public static TTAdManagerHolder getInstance() {
        return INSTANCE;
    }

    public void initAdChannel(Context context, String appId, TTCustomController controller) {
    }
}
