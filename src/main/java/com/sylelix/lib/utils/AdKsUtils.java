package com.sylelix.lib.utils;

import android.content.Context;

import com.sylelix.lib.event.OnAdErrorEvent;

/** What the app does when a rewarded video could not be shown. */
public final class AdKsUtils {

    private static final String TAG = "devAd------>";

    private AdKsUtils() {
    }

    /** Logs the ad module's reason and tells the user the video could not play. */
    public static void showAdWhenVideoError(Context context, OnAdErrorEvent event) {
        showAdWhenVideoError(context, event, null);
    }

    /** As above, then runs the caller's follow-up (e.g. a refresh), when given. */
    public static void showAdWhenVideoError(Context context, OnAdErrorEvent event, Runnable afterError) {
        Logger.e(TAG, "video error " + (event == null ? null : event.getAdPositionId() + ": " + event.getMessage()));
        ToastUtils.showSafeToast(context, "视频加载失败，请稍后再试");
        if (afterError != null) {
            afterError.run();
        }
    }
}
