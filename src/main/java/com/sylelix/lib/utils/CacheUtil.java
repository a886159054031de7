package com.sylelix.lib.utils;

import android.content.Context;

import com.sylelix.module.clean.biz.data.utils.FileUtils;

/**
 * How full the phone's storage is.
 */
public final class CacheUtil {

    private CacheUtil() {
    }

    /**
     * The used part of the phone's own storage (the data partition) in percent, 0..100; 0 when
     * its size is unknown.
     */
    public static int getUsedPercentValue(Context context) {
        return FileUtils.getStorageInfo().getPercent();
    }
}
