/*
 * Measures cleanable folders in the WeChat data tree on external storage and reports them per
 * category. scanWxTrash starts a chain in doScanWxTrash that handles one ScanType per step,
 * appends an AppScanResult for it and moves on to type + 1 until SCAN_END. At SCAN_END the grand
 * total is stored in KVStorage and the AppScanCallback receives the whole list. Non-cache
 * categories go through scan(), which queues a folder walk on the executor and posts the result
 * back to the main thread through invokeCallback; the cache category runs a JunkFilesLoader
 * instead. All steps of one chain share a single result list, and each step starts only after the
 * previous one has reported.
 */
package com.sylelix.module.clean.component.wx;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.entry.JunkFilesLoader;
import com.sylelix.module.clean.biz.data.utils.PhoneUtils;
import com.sylelix.module.clean.component.listener.AppScanCallback;
import com.sylelix.module.clean.component.listener.AppScanResult;
import com.sylelix.module.clean.component.listener.ScanType;
import com.sylelix.module.clean.utils.CleanModuleUtil;
import com.jifen.platform.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WxScanner {

    /**
     * Core size 0, maximum 1 and an unbounded queue: at most one worker thread exists, so queued
     * scans run one at a time in submission order, and an idle worker ends after 30 seconds.
     */
    static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("wx_scan");
                    return thread;
                }
            });

    /**
     * Returns true only when a background scan was queued, which means the callback fires later.
     * It returns false for a null context, missing read permission, unmounted external storage or
     * a type the switch does not handle, and in those cases the callback is never called.
     */
    private static boolean scan(Context context, int type, IWxScanCallback callback) {
        if (context == null) return false;
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        //判断是否有sd卡
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // The four media types share one walk over every account folder, while FILE and CACHE each
        // walk one fixed folder.
        switch (type) {
            case ScanType.PIC: // 图片
            case ScanType.AUDIO: // 语音
            case ScanType.VIDEO: // 视频
            case ScanType.EMOJI: // 表情
                scanWxAccountSize(type, callback);
                return true;
            case ScanType.FILE: // 下载缓存
                scanWxFileSize(ScanType.FILE, callback);
                return true;
            case ScanType.CACHE: // 微信日志
                scanCacheFileSize(ScanType.CACHE, callback);
                return true;
        }
        return false;
    }


    // 扫描微信日志文件
    private static void scanCacheFileSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor thread. A missing xlog folder is reported as size 0
                // with a null file list, not an empty list.
                File logDir = getWxLogDir();
                if (logDir == null) {
                    invokeCallback(callback, type, 0, null);
                } else {
                    ArrayList<WXItem> files = new ArrayList<>();
                    long logSize = getDirSize(logDir, files);
                    invokeCallback(callback, type, logSize, files);
                }
            }
        });
    }

    private static void scanWxFileSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the log scan: a missing Download folder gives size 0 and a null
                // list, and otherwise the recursive size and every listed file are reported.
                File downloadDir = getWxDownloadDir();
                if (downloadDir == null) {
                    invokeCallback(callback, type, 0, null);
                } else {
                    ArrayList<WXItem> files = new ArrayList<>();
                    long downloadSize = getDirSize(downloadDir, files);
                    invokeCallback(callback, type, downloadSize, files);
                }
            }
        });
    }

    private static void scanWxAccountSize(final int type, final IWxScanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<File> accountDirs = getWxAccountDirs();
                long size = 0;
                // getWxAccountDirs never returns null; an empty list means no account folder was
                // found.
                if (accountDirs == null || accountDirs.size() < 1) {
                    invokeCallback(callback, type, 0, null);
                    return;
                }

                ArrayList<WXItem> files = new ArrayList<>();
                // 扫描每个账号目录下对应类型的子目录
                for (File file : accountDirs) {
                    try {
                        // PIC maps to image2, AUDIO to voice2 and VIDEO to video, and any other
                        // type maps to emoji. A missing subfolder adds 0, because getDirSize
                        // returns 0 for anything that is not a directory.
                        File childDir = new File(file,
                                type == ScanType.PIC ? "image2" :
                                        type == ScanType.AUDIO ? "voice2" :
                                                type == ScanType.VIDEO ? "video" : "emoji");
                        size += getDirSize(childDir, files);
                    } catch (Exception ex) {
                        // An exception in one account folder skips only that folder; the other
                        // folders still add to size and files.
                        ex.printStackTrace();
                    }
                }
                // files gathers the entries of all account folders into one list, and size is
                // their combined total.
                invokeCallback(callback, type, size, files);
            }
        });
    }

    private static File getWxDownloadDir() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        File dir = new File(sdcardPath, "tencent/MicroMsg/Download");
        // Returns the folder only when it exists as a directory, so callers can treat null as
        // nothing to scan.
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        return null;
    }

    private static File getWxLogDir() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        File dir = new File(sdcardPath, "tencent/MicroMsg/xlog");
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        return null;
    }

    /**
     * Returns direct children of tencent/MicroMsg that are directories with 32-character names;
     * for example, two such folders give a list of two. The result is never null and is empty when
     * the base folder is missing or cannot be listed.
     */
    private static List<File> getWxAccountDirs() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        File wxbasePath = new File(sdcardPath, "tencent/MicroMsg");
        List<File> ret = new ArrayList<>();
        //判断微信目录是否存在
        if (wxbasePath.exists() && wxbasePath.isDirectory()) {
            File[] files = wxbasePath.listFiles();
            // 账号目录名为32位
            for (int i = 0; files != null && i < files.length; i++) {
                File f = files[i];
                if (f != null && f.isDirectory() && 32 == f.getName().length()) {
                    ret.add(f);
                }
            }
        }
        return ret;
    }

    /**
     * Sums file lengths under dir recursively and, as a side effect, appends a WXItem for each
     * file to files. It returns 0 for null, non-directory or unlistable input. A .nomedia file
     * counts toward the returned size but is not listed, so the listed items can add up to less
     * than the result.
     */
    private static long getDirSize(File dir, List<WXItem> files) {
        if (dir == null) return 0;
        if (!dir.isDirectory()) {
            return 0;
        }
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return result;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isFile()) {
                long size = fileList[i].length();
                result += size;
                String filePath = fileList[i].getAbsolutePath();
                if (!TextUtils.isEmpty(filePath) && !filePath.endsWith(".nomedia")) {
                    files.add(WXItem.obtain(filePath, size));
                }
            } else if (fileList[i].isDirectory()) {
                // Each subfolder is walked recursively, and its total is added to the running long
                // total.
                result += getDirSize(fileList[i], files);
            }
        }
        return result;
    }

    private static void invokeCallback(final IWxScanCallback callback,
                                       final int type,
                                       final long size,
                                       final List<WXItem> files) {

        // A null callback drops the result. Otherwise delivery goes through a new Handler on the
        // main looper, so onScanned and the chain step it starts run on the UI thread, whichever
        // thread found the result.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onScanned(type, size, files);
                    }
                }
            });
        }
    }


    /**
     * 扫描微信清理内容
     */
    public static void scanWxTrash(Context context, AppScanCallback appScanCallback) {
        // Each call gets a new list, so two scans started separately do not mix results.
        List<AppScanResult> list = new ArrayList<>();
        doScanWxTrash(context, ScanType.SCAN_START, list, appScanCallback);
    }

    /**
     * 执行微信专用清理的扫描，按type依次扫描
     */
    private static void doScanWxTrash(Context context, int type, List<AppScanResult> appScanResultList, AppScanCallback appScanCallback) {
        // A step either recurses at once, when scan refuses, or recurses from a callback. The
        // chain therefore advances asynchronously, and appScanCallback fires once, at the SCAN_END
        // step.
        if (type == ScanType.SCAN_END) {
            //保存总大小
            saveTotalSize(appScanResultList);
            if (appScanCallback != null) {
                appScanCallback.onScanned(appScanResultList);
            }
            return;
        }
        if (type == ScanType.CACHE) {
            //微信专用清理的扫描
            JunkFilesLoader junkFilesLoader = new JunkFilesLoader();
            junkFilesLoader.setOnScanJunkListener(new JunkFilesLoader.OnScanJunkListener() {
                @Override
                public void onFinishScanUselessApk(List<JunkNode> data) {
                }

                @Override
                public void onFinishScanInstalledJunk(Map<String, List<JunkNode>> listMap) {
                    PackageManager pm = context.getPackageManager();
                    //遍历一下
                    AppScanResult appScanResult = new AppScanResult();
                    Set<Map.Entry<String, List<JunkNode>>> entries = listMap.entrySet();
                    for (Map.Entry<String, List<JunkNode>> entry : entries) {
                        List<JunkNode> junkNodeList = entry.getValue();
                        String pkgName = entry.getKey();
                        // The loop stops at the first entry whose package has no application info
                        // or is com.tencent.mm, and only that entry's nodes fill the result. If no
                        // entry matches, or the matching entry's list is null, the result keeps
                        // its default fields. Map iteration order decides which entry wins when
                        // several match.
                        if (PhoneUtils.getApplicationInfo(pkgName) == null || pkgName.equals("com.tencent.mm")) {
                            if (junkNodeList != null) {
                                long appWXSize = 0;
                                List<WXItem> files = new ArrayList<>();
                                for (JunkNode junkNode : junkNodeList) {
                                    // Nodes with a wrapper size of 0 or less are neither counted
                                    // nor listed.
                                    if (junkNode.getWrapperSize() > 0) {
                                        appWXSize += junkNode.getWrapperSize();
                                        WXItem wxItem = WXItem.obtain(junkNode.getFilePath(), junkNode.getWrapperSize());
                                        files.add(wxItem);
                                    }
                                }
                                appScanResult.size = appWXSize;
                                appScanResult.type = type;
                                appScanResult.files = files;
                                break;
                            }
                            break;
                        }
                    }
                    appScanResultList.add(appScanResult);
                    // The chain advances only when the loader reports installed junk; the loader's
                    // other callbacks do nothing here.
                    doScanWxTrash(context, type + 1, appScanResultList, appScanCallback);
                    LogUtils.d("SCAN_TAG","onFinishScanInstalledJunk==>完成");
                }

                @Override
                public void onFinishScanUninstallJunk(Map<String, List<JunkNode>> listMap) {
                }

                @Override
                public void onFinishScanSysCache(List<JunkNode> data) {
                }

                @Override
                public void onFinishScanAdJunk(Map<String, JunkNode> map) {
                }

                @Override
                public void onFinishScanRunningApps(List<JunkNode> data, Long appNum) {
                }
            });
            junkFilesLoader.scan();
        } else {
            // If scan() returns false this callback never fires, so the chain goes on with the
            // next type and appScanCallback is still called.
            if (!scan(context, type, new IWxScanCallback() {
                @Override
                public void onScanned(int type, long size, List<WXItem> files) {
                    // The type passed back is the one this step requested in scan, so each result
                    // is tagged with its chain step.
                    AppScanResult appScanResult = new AppScanResult();
                    appScanResult.type = type;
                    appScanResult.size = size;
                    appScanResult.files = files;
                    appScanResultList.add(appScanResult);
                    doScanWxTrash(context, type + 1, appScanResultList, appScanCallback);
                }
            })) {
                doScanWxTrash(context, type + 1, appScanResultList, appScanCallback);
            }
        }
    }

    /**
     * Sums size over all results; for example, results of 100, 0 and 250 bytes store 350, and a
     * null list stores 0.
     */
    private static void saveTotalSize(List<AppScanResult> appScanResultList) {
        long totalSize = 0;
        if (appScanResultList != null) {
            for (AppScanResult appScanResult : appScanResultList) {
                totalSize += appScanResult.size;
            }
        }
        KVStorage.getDefault().saveLong(CleanModuleUtil.KEY_WX_TOTAL_SIZE, totalSize);
    }
}
