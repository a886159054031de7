package com.sylelix.module.clean.biz.data.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sylelix.module.clean.biz.data.bean.StoragePercentInfo;

import java.io.File;

public class FileUtils {

    /**
     * The phone's own storage (the data partition, which also holds the emulated external storage).
     * With a total of 0 bytes the percent is 0.
     */
    public static StoragePercentInfo getStorageInfo() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getTotalBytes();
        long free = statFs.getAvailableBytes();
        long used = total - free;
        int percent = total > 0 ? (int) (used * 100 / total) : 0;
        return new StoragePercentInfo(StorageUtil.convertStorage(free), StorageUtil.convertStorage(used),
                StorageUtil.convertStorage(total), percent);
    }

    /**
     * Deletes the file at path, or the folder with everything under it. A missing path does
     * nothing.
     */
    public static void deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
