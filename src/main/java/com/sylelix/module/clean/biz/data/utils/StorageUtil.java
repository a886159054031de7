package com.sylelix.module.clean.biz.data.utils;

import java.util.Locale;

public class StorageUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Formats a byte count for display: 512 gives "512B", 1536 gives "1.5KB", 157286400 gives
     * "150MB" (no decimal from 100 up), 3221225472 gives "3.0GB".
     */
    public static String convertStorage(long size) {
        if (size >= GB) {
            return String.format(Locale.US, "%.1fGB", (float) size / GB);
        } else if (size >= MB) {
            float value = (float) size / MB;
            return String.format(Locale.US, value >= 100 ? "%.0fMB" : "%.1fMB", value);
        } else if (size >= KB) {
            float value = (float) size / KB;
            return String.format(Locale.US, value >= 100 ? "%.0fKB" : "%.1fKB", value);
        }
        return size + "B";
    }
}
