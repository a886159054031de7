package com.sylelix.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.lib.event.OnAdErrorEvent;

/**
 * What a screen does when its rewarded video could not be shown.
 */
public final class AdKsUtils {

    /**
     * Tells the user the video is not available now, with the ad's own message when it has one.
     */
    public static void showAdWhenVideoError(Context context, OnAdErrorEvent event) {
        String msg = event == null ? null : event.getMessage();
        ToastUtils.showSafeToast(context, TextUtils.isEmpty(msg) ? "视频暂时无法播放，请稍后再试" : msg);
    }
}
