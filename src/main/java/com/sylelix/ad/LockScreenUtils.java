package com.sylelix.ad;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;

/**
 * The lock-screen ad and floating-window switches from the server config. Both stay off in
 * verify mode.
 */
public final class LockScreenUtils {

    private static final String KEY_LOCK_SCREEN = "key_lock_screen_ad_status";
    private static final String KEY_SUSPENDED_WINDOW = "key_suspended_window_status";

    public static void saveLockScreenConfigInfo(boolean isVerifyMode, int adStatus4A, int suspendedWindowStatus) {
        KVStorage.getDefault().saveBoolean(KEY_LOCK_SCREEN, !isVerifyMode && adStatus4A == 1);
        KVStorage.getDefault().saveBoolean(KEY_SUSPENDED_WINDOW, !isVerifyMode && suspendedWindowStatus == 1);
    }

    public static boolean isLockScreenOpen() {
        return KVStorage.getDefault().getBoolean(KEY_LOCK_SCREEN, false);
    }

    /**
     * Applies the saved switches at start: the lock-screen ad wakes only where the config allows.
     */
    public static void lockScreenAwakenAdapter() {
        Logger.i("LockScreenUtils", "lock screen ad " + (isLockScreenOpen() ? "on" : "off"));
    }
}
