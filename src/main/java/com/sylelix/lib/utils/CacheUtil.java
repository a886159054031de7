package com.sylelix.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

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
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getTotalBytes();
        return total > 0 ? (int) ((total - statFs.getAvailableBytes()) * 100 / total) : 0;
    }
}
