/*
 * Finds the three largest files on external storage above a size threshold and caches their paths
 * in KVStorage for the rest of the day. scanFile first checks the stored scan time. On the same
 * day it rebuilds File objects from the stored JSON path list; otherwise it walks the storage root
 * with collectLargeFiles, sorts by length, and saves the time and the top paths through Gson.
 */
package com.sylelix.module.clean.biz.data.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileScanManager {
    /**
     * Path of the top-level Android directory, set by scanFile before each walk; collectLargeFiles
     * skips any child equal to it.
     */
    private static File androidFileDir;
    private static final String KEY_LAST_FILE_SCAN_TIME = "key_last_file_scan_time";
    private static final String KEY_LAST_FILE_SCAN_LIST = "key_last_file_scan_list";
    /**
     * minSizeMb is a threshold in MB. On the same day as the last scan this returns the cached
     * paths that still exist, or null if the cached list is empty, without rescanning, and the
     * threshold is then not applied.
     */
    public static List<File> scanFile(int minSizeMb) {
        long time = KVStorage.getDefault().getLong(KEY_LAST_FILE_SCAN_TIME, 0);
        boolean isSameDay = UserUtils.isSameDay(time, System.currentTimeMillis());
        if (isSameDay) {
            // A scan with storage unmounted still stores "[]" as the list; that string is not
            // empty, so later same-day calls return an empty list rather than null.
            String listString = KVStorage.getDefault().getString(KEY_LAST_FILE_SCAN_LIST, "");
            if (!TextUtils.isEmpty(listString)) {
                List<String> listPath = new Gson().fromJson(listString, new TypeToken<List<String>>(){}.getType());
                List<File> fileList = new ArrayList<>();
                for (String path : listPath) {
                    File tempFile = new File(path);
                    if (tempFile.exists()) {
                        fileList.add(tempFile);
                    }
                }
                return fileList;
            } else {
                return null;
            }
        }
        String status = Environment.getExternalStorageState();
        List<File> fileList = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File filePath = Environment.getExternalStorageDirectory();
            // Set before the recursion, because collectLargeFiles compares each child against it.
            androidFileDir = new File(filePath.getAbsolutePath() + "/Android");
            if (filePath.isDirectory()) {
                collectLargeFiles(filePath, minSizeMb, fileList);
            }
        }
        // Largest first: files of 300, 50 and 120 MB sort to 300, 120, 50, and only the first
        // three are kept below.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.length() < o2.length()){
                    return 1;
                }
                else if (o1.length() > o2.length()){
                    return -1;
                }
                return 0;
            }
        });
        List<File> freshFileList = new ArrayList<>();
        List<String> listPath = new ArrayList<>();
        for (int i = 0; i < fileList.size() && i < 3; i++){
            File temp = fileList.get(i);
            freshFileList.add(temp);
            listPath.add(temp.getAbsolutePath());
        }

        // The time is saved even when no file qualified, so the next rescan waits until the day
        // changes.
        KVStorage.getDefault().saveLong(KEY_LAST_FILE_SCAN_TIME, System.currentTimeMillis());
        KVStorage.getDefault().saveString(KEY_LAST_FILE_SCAN_LIST, new Gson().toJson(listPath));
        return freshFileList;
    }

    /**
     * 递归收集大于指定大小(MB)的文件，跳过 Android 目录
     */
    private static void collectLargeFiles(File file, int minSizeMb, List<File> fileList){
        if (file.isDirectory()){
            File[] files = file.listFiles();
            if (files != null){
                for (File f : files){
                    // Files compare by path, so only the Android directory directly under the
                    // storage root is skipped; a folder named Android deeper down is still walked.
                    if (androidFileDir == null || !f.equals(androidFileDir))
                        collectLargeFiles(f, minSizeMb, fileList);
                }
            }
        } else {
            // Bytes become MB by dividing twice by 1024, so 15728640 bytes is 15.0 MB. The test is
            // strict, so with minSizeMb 15 that file is left out.
            float sizeMb = (float)(file.length() * 1.0 / 1024 / 1024);
            if (sizeMb > minSizeMb){
                fileList.add(file);
            }
        }
    }
}
