package com.sylelix.lib.utils;

/**
 * The audit-mode switch of the internal test config screen, kept in KVStorage.
 */
public final class MockLocationManager {

    private static final String KEY_GUO_SHEN = "key_guo_shen_status";

    public static boolean isEnableGuoShenStatus() {
        return KVStorage.getDefault().getBoolean(KEY_GUO_SHEN, false);
    }

    public static void updateGuoShenStatus(boolean enable) {
        KVStorage.getDefault().saveBoolean(KEY_GUO_SHEN, enable);
    }
}
