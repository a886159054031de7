/*
 * Walks QQ folders under external storage and totals, for each category, the pictures, videos,
 * received files, favorites and log files it finds. scanQQTrash starts a chain in doScanQQTrash
 * that steps through ScanType 1 to 6. For each type, scan checks the context, read permission and
 * mounted storage, then hands a recursive walk to the shared executor. Each walk reports through
 * invokeCallback on the main thread. That callback records an AppScanResult and starts the next
 * type. At type 7 the byte total is stored under KEY_QQ_TOTAL_SIZE and the list goes to the
 * AppScanCallback.
 */
package com.sylelix.module.clean.component.qq;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.component.listener.AppScanCallback;
import com.sylelix.module.clean.component.listener.AppScanResult;
import com.sylelix.module.clean.component.listener.ScanType;
import com.sylelix.module.clean.component.wx.IWxScanCallback;
import com.sylelix.module.clean.component.wx.WXItem;
import com.sylelix.module.clean.utils.CleanModuleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QQScanner {
    /**
     * Core size 0, a maximum of one thread and an unbounded queue mean at most one "qq_scan"
     * worker runs at a time and it ends after 30 idle seconds. Tasks run in submission order.
     */
    static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,
            1,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("qq_scan");
                    return thread;
                }
            });

    /**
     * Returns false without invoking the callback when the context is null, read permission is
     * missing, storage is not mounted or the type is unknown. True means a result will be posted
     * later, or at once for AUDIO.
     */
    private static boolean scan(Context context, int scanType, final IWxScanCallback callback) {
        if (context == null) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        String sdStatus = Environment.getExternalStorageState();
        /*检测sd是否可用*/
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            return false;
        }

        // Folders per type: PIC and VIDEO walk all of tencent/, FILE walks QQfile_recv, EMOJI
        // walks QQ_favorite, and CACHE walks the two log folders.
        switch (scanType) {
            case ScanType.PIC:
                scanQQPicSize(scanType, callback);
                break;
            // Video files are counted under VIDEO alone, so AUDIO reports nothing.
            case ScanType.AUDIO:
                invokeCallback(callback, scanType, 0, new ArrayList<WXItem>());
                break;
            case ScanType.VIDEO:
                scanQQVideo(scanType, callback);
                break;
            case ScanType.FILE:
                scanQQFileSize(ScanType.FILE, callback);
                break;
            case ScanType.EMOJI:
                scanQQEmojiSize(scanType, callback);
                break;
            case ScanType.CACHE:
                scanCacheFileSize(ScanType.CACHE, callback);
                break;
            default:
                return false;
        }
        return true;
    }

    private static void scanQQVideo(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String tencentPath;
                List<WXItem> videoPathList = new ArrayList<>();
                long fileSize = 0;
                // The walk covers the whole tencent/ tree, so videos anywhere below it count,
                // including received files.
                tencentPath = getExternalPath("tencent/");
                fileSize = getVideoFiles(tencentPath, videoPathList);

                Log.e("------------", " size: " + fileSize);
                Log.e("------------", " imagePathList: " + videoPathList.size());
                invokeCallback(callback, type, fileSize, videoPathList);
            }
        });
    }

    /**
     * Depth-first walk that appends each matching video to videoPathList and returns their summed
     * bytes. A missing or unlistable directory adds 0. For example, a.mp4 of 100 bytes plus
     * sub/b.MKV of 50 bytes returns 150, because names are lower-cased first.
     */
    public static long getVideoFiles(String filePath, List<WXItem> videoPathList) {
        File rootFile = new File(filePath);
        if (!rootFile.exists()) {
            return 0;
        }
        long fileSize = 0;
        File[] files = rootFile.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                String fileName = file.getName().toLowerCase().trim();
                if (fileName.endsWith(".mp4") // mp4类型
                        || fileName.endsWith(".avi") // avi类型
                        || fileName.endsWith(".wmv") // wmv类型
                        || fileName.endsWith(".3gp") // 3gp类型
                        || fileName.endsWith(".mkv") // mkv类型
                        || fileName.endsWith(".flv") // flv类型
                        || fileName.endsWith(".rmvb") // rmvb类型
                        || fileName.endsWith(".webm") // webm类型
                ) {
                    videoPathList.add(WXItem.obtain(file.getAbsolutePath(), file.length()));
                    fileSize += file.length();
                }
            } else if (file.isDirectory() && !file.getAbsoluteFile().toString().contains("MicroMsg")) {
                fileSize += getVideoFiles(file.getAbsolutePath(), videoPathList);
            }
        }
        return fileSize;
    }

    /**
     * Collects every image, by extension, under tencent/ for the PIC category.
     */
    private static void scanQQPicSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String allImagePath;
                List<WXItem> imagePathList = new ArrayList<>();
                long fileSize = 0;
                allImagePath = getExternalPath("tencent/");
                fileSize = searchImageFile(allImagePath, imagePathList);

                Log.e("------------", " size: " + fileSize);
                Log.e("------------", " imagePathList: " + imagePathList.size());
                invokeCallback(callback, type, fileSize, imagePathList);
            }
        });
    }


    /**
     * Everything under QQ_favorite except .nomedia markers counts as emoji cache.
     */
    private static void scanQQEmojiSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String emojiPath;
                List<WXItem> emojiPathList = new ArrayList<>();
                emojiPath = getExternalPath("tencent/QQ_favorite");
                long fileSize = searchFile(emojiPath, emojiPathList);

                Log.e("------------", " size: " + fileSize);
                Log.e("------------", " imagePathList: " + emojiPathList.size());
                invokeCallback(callback, type, fileSize, emojiPathList);
            }
        });
    }

    /**
     * The sums of the two log folders add together. If a folder is missing it adds 0 and the other
     * still counts.
     */
    private static void scanCacheFileSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String logPath;
                List<WXItem> list = new ArrayList<>();
                logPath = getExternalPath("tencent/MobileQQ/log");
                long fileSize = searchFile(logPath, list);
                logPath = getExternalPath("tencent/msflogs");
                fileSize += searchFile(logPath, list);

                // Prints the whole list, which can be long.
                Log.w("------- list: ", " ---- list size  " + list);
                Log.i("------- list: ", " ---- list size  " + list.size());

                invokeCallback(callback, type, fileSize, list);
            }
        });
    }

    /**
     * Collects every received file, of any type, for the FILE category.
     */
    private static void scanQQFileSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String receivedPath;
                List<WXItem> receivedFiles = new ArrayList<>();
                receivedPath = getExternalPath("tencent/QQfile_recv");
                long fileSize = searchFile(receivedPath, receivedFiles);

                Log.e("------------", " size: " + fileSize);
                Log.e("------------", " imagePathList: " + receivedFiles.size());
                invokeCallback(callback, type, fileSize, receivedFiles);
            }
        });
    }


    /**
     * Recursive walk that appends every file except names ending ".nomedia" and returns their
     * total length. It returns 0 when rootDir is not a directory or cannot be listed.
     */
    private static long searchFile(String rootDir, List<WXItem> fileList) {
        File rootFile = new File(rootDir);
        long fileSize = 0;
        if (!rootFile.isDirectory()) {
            return 0;
        }
        File[] files = rootFile.listFiles();
        if (files == null) {
            return 0;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String fileName = files[i].getName();
                if (fileName.endsWith(".nomedia")) {
                    continue;
                }
                fileList.add(WXItem.obtain(files[i].getAbsolutePath(), files[i].length()));
                fileSize += files[i].length();
            } else if (files[i].isDirectory() && !files[i].getAbsoluteFile().toString().contains("MicroMsg")) {
                fileSize += searchFile(files[i].getAbsolutePath(), fileList);
            }
        }
        return fileSize;
    }


    /**
     * The same walk as searchFile, but only names passing QQFileUtils.checkIsImageFile are added
     * to the list and the size.
     */
    private static long searchImageFile(String rootDir, List<WXItem> imagePathList) {
        File rootFile = new File(rootDir);
        long fileSize = 0;
        if (!rootFile.isDirectory()) {
            return 0;
        }
        File[] files = rootFile.listFiles();
        if (files == null) {
            return 0;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String fileName = files[i].getName();
                // Unlike searchFile, any name that merely contains ".nomedia" is skipped.
                if (fileName.contains(".nomedia")) {
                    continue;
                }
                if (QQFileUtils.checkIsImageFile(fileName)) {
                    imagePathList.add(WXItem.obtain(files[i].getAbsolutePath(), files[i].length()));
                    fileSize += files[i].length();
                }
            } else if (files[i].isDirectory() && !files[i].getAbsoluteFile().toString().contains("MicroMsg")) {
                fileSize += searchImageFile(files[i].getAbsolutePath(), imagePathList);
            }
        }
        return fileSize;
    }

    /**
     * Resolves relativePath against the external storage root, so "tencent/msflogs" becomes root +
     * "/tencent/msflogs".
     */
    private static String getExternalPath(String relativePath) {
        final File root = Environment.getExternalStorageDirectory();
        final File newPath = new File(root, relativePath);
        return newPath.getPath();
    }

    /**
     * Posts to the main looper, so the callback, and the next step of the chain, always runs on
     * the main thread, never on the scan thread. A null callback posts nothing.
     */
    private static void invokeCallback(final IWxScanCallback callback, final int type, final long size, final List<WXItem> files) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && files != null) {
                        callback.onScanned(type, size, files);
                    }
                }
            });
        }
    }

    /**
     * Each call builds a fresh result list, so separate scans never share entries.
     */
    public static void scanQQTrash(Context context, AppScanCallback appScanCallback) {
        List<AppScanResult> list = new ArrayList<>();
        doScanQQTrash(context, ScanType.SCAN_START, list, appScanCallback);
    }

    /**
     * Each type starts only after the previous result has arrived, so scans never overlap. Types 1
     * to 6 add one entry each when scanned, and type 7 ends the chain.
     */
    private static void doScanQQTrash(final Context context, final int scanType, final List<AppScanResult> appScanResultList, final AppScanCallback appScanCallback) {
        if (scanType == ScanType.SCAN_END) {
            // The total is stored before the callback runs, so a listener can read the stored
            // value. When every scan returns false, the list is empty and 0 is stored.
            saveTotalSize(appScanResultList);

            // The listener runs on the main thread once any scan has posted a result. When every
            // type is refused before that, it runs on the caller's thread.
            if (appScanCallback != null) {
                appScanCallback.onScanned(appScanResultList);
            }

        } else {

            // When scan returns false, onScanned never runs, so the chain goes on with the next
            // type and appScanCallback is still called.
            if (!QQScanner.scan(context, scanType, new IWxScanCallback() {
                @Override
                public void onScanned(int type, long size, List<WXItem> files) {
                    // Each category that scanned adds one result, even with size 0. AUDIO always
                    // adds an empty one, so a full run yields six results in type order.
                    AppScanResult result = new AppScanResult();
                    result.type = type;
                    result.size = size;
                    result.files = files;
                    appScanResultList.add(result);

                    // The chain continues from the delivered type, which always equals the type
                    // requested for that step.
                    QQScanner.doScanQQTrash(context, type + 1, appScanResultList, appScanCallback);
                }
            })) {
                // The fallback recurses synchronously, so a refused type adds nothing and does not
                // wait.
                QQScanner.doScanQQTrash(context, scanType + 1, appScanResultList, appScanCallback);
            }
        }
    }

    /**
     * Sums the byte sizes of all results. A null list stores 0.
     */
    private static void saveTotalSize(List<AppScanResult> appScanResultList) {
        long totalSize = 0;
        if (appScanResultList != null) {
            for (AppScanResult appResult : appScanResultList) {
                totalSize += appResult.size;
            }
        }
        KVStorage.getDefault().saveLong(CleanModuleUtil.KEY_QQ_TOTAL_SIZE, totalSize);
    }
}
