/*
 * Records and checks, per key, the last time a cleaning module was used, as epoch milliseconds in
 * the default KVStorage. setModuleUseTime writes the current time under a key, and
 * isModuleUsedInSameDay reads it back. A key that was never written reads as 0 and counts as
 * unused, so the check returns true only after a write on the same day.
 */
package com.sylelix.module.clean.utils;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;

public class CleanModuleUtil {

    public static final String KEY_USE_TIME_SPEEDUP = "key_use_time_speedup";
    public static final String KEY_QQ_TOTAL_SIZE = "key_qq_total_size";
    public static final String KEY_WX_TOTAL_SIZE = "key_wx_total_size";
    public static final String KEY_USE_TIME_DEEP_CLEAN = "key_use_time_deep_clean";
    public static final String KEY_USE_TIME_FILE_MANAGER = "key_use_time_file_manager";
    public static final String KEY_USE_TIME_NET_ENHANCE = "key_use_time_net_enhance";

    public static final String KEY_SCAN_TEMPERATURE = "key_scan_temperature";


    public static final String KEY_USE_TIME_WX_CLEAN = "key_use_time_wx_clean";
    public static final String KEY_USE_TIME_TEMPERATURE = "key_use_time_temperature";


    public static final String KEY_TEMPERATURE_SHOWED = "key_temperature_showed";


    /**
     * 设置模块使用时间
     *
     * @param key
     */
    public static void setModuleUseTime(String key) {
        // Overwrites any earlier time under the same key, so only the latest use is kept.
        KVStorage.getDefault().saveLong(key, System.currentTimeMillis());
    }

    /**
     * 模块是否在同一天内使用过
     *
     * @param key
     * @param currentTime
     */
    public static boolean isModuleUsedInSameDay(String key, long currentTime) {
        long useTime = KVStorage.getDefault().getLong(key, 0);
        // The default of 0 marks a key never written, and the non-zero test keeps that placeholder
        // time from reaching UserUtils.isSameDay.
        if (useTime != 0 && UserUtils.isSameDay(useTime, currentTime)) {
            return true;
        }
        return false;
    }


}
