/*
 * Holds binary size units (1 KB = 1024 bytes), the storage key for the last scan size, a
 * randomized health score by size band, and a compact size-to-text formatter.
 */
package com.sylelix.module.home.utils;

import java.util.Random;

public class CleanUtils {

    public static final long kb = 1024;
    public static final long mb = 1024 * kb;
    public static final long gb = 1024 * mb;

    public static final String KEY_SCAN_TRASH_SIZE = "key_scan_trash_size";

    /**
     * Returns a new random value on each call: 0 bytes gives 90 to 97, under 1 MB gives 80 to 89,
     * under 100 MB 70 to 79, under 1 GB 60 to 69, and anything larger 50 to 59.
     */
    public static int getScoreFromTrashSize(long size) {
        Random random = new Random();
        if (size == 0) {
            return 90 + random.nextInt(8);
        } else if (size < 1 * mb) {
            return 80 + random.nextInt(10);
        } else if (size < 100 * mb) {
            return 70 + random.nextInt(10);
        } else if (size < 1 * gb) {
            return 60 + random.nextInt(10);
        } else {
            return 50 + random.nextInt(10);
        }

    }

    /**
     * Uses the same truncating bands as the home view's counter but with no space. For example,
     * 1,572,864 bytes becomes "1MB".
     */
    public static String getTrashSizeString(long trashSize) {
        int size;
        String unit;
        if (trashSize < mb) {
            size = (int) (trashSize / kb);
            unit = "KB";
        } else if (trashSize < 10 * gb) {
            size = (int) (trashSize / mb);
            unit = "MB";
        } else {
            size = (int) (trashSize / gb);
            unit = "GB";
        }
        return size + unit;
    }
}
