/*
 * Sums the sizes of scanned files per category on a DefaultPoolExecutor thread and hands the
 * totals to a listener on the main thread. Each category from FILE_CATEGORY_PHOTO through
 * FILE_CATEGORY_ZIP is scanned by FileScanner through scanFileCategory. Each document's size
 * string is parsed and added up, and the total is stored under the category number.
 */
package com.sylelix.module.clean.biz.data.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.module.clean.biz.data.common.FileScanner;
import com.sylelix.module.clean.biz.data.common.FileType;
import com.sylelix.module.clean.biz.data.model.Document;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileCategoryScanManager {

    public interface FileCategorySizeListener {
        void onFileCategorySizeGet(Map<Integer, Long> data);
    }


    /**
     * Returns at once. The map is filled on the worker and only read after the main-thread post,
     * and a null listener still runs the scan but reports nothing.
     */
    public static void getFileCategorySize(final Context context, final FileCategorySizeListener fileCategorySizeListener) {

        final Map<Integer, Long> sizeMap = new HashMap<>();
        DefaultPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Relies on the category constants forming a consecutive range; each value in it
                // gets a map entry, which is 0 when its scan yields null or no files.
                for (int category = FileType.FILE_CATEGORY_PHOTO; category <= FileType.FILE_CATEGORY_ZIP; category++) {

                    List<Document> data = scanFileCategory(category, context);
                    long size = 0;
                    if (data != null) {
                        for (Document file : data) {
                            // A size string that is not a decimal number throws
                            // NumberFormatException out of run, and the listener is then never
                            // called.
                            size += Long.parseLong(file.getSize());

                        }
                    }

                    sizeMap.put(category, size);

                }

                if (fileCategorySizeListener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCategorySizeListener.onFileCategorySizeGet(sizeMap);
                        }
                    });
                }
            }
        });
    }

    private static List<Document> scanFileCategory(final int category, Context context) {
        List<Document> data = null;
        // categories 1 to 6 are scanned, anything else yields null
        switch (category) {
            case FileType.FILE_CATEGORY_PHOTO:
            case FileType.FILE_CATEGORY_VIDEO:
            case FileType.FILE_CATEGORY_AUDIO:
            case FileType.FILE_CATEGORY_DOC:
            case FileType.FILE_CATEGORY_APK:
            case FileType.FILE_CATEGORY_ZIP:
                data = FileScanner.scanFiles(context, category);
                Log.d("FileCategory", "test");
                break;
        }
        return data;
    }
}
