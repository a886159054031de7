package com.sylelix.module.clean.biz.data.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.module.clean.biz.data.bean.JunkNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One junk scan of external storage, run on the pool. Each callback of the listener fires exactly
 * once per scan, on the main thread, with non-null results:
 * <ul>
 * <li>installed junk: per installed package, its cache folder Android/data/&lt;package&gt;/cache,
 * when that holds any bytes;</li>
 * <li>uninstall junk: per folder in Android/data whose package is not installed, that folder;</li>
 * <li>useless APKs: every .apk file on external storage.</li>
 * </ul>
 * System caches, ad folders and running apps are not collected here (no caller uses them): their
 * callbacks report empty results.
 */
public class JunkFilesLoader {

    private OnScanJunkListener onScanJunkListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setOnScanJunkListener(OnScanJunkListener onScanJunkListener) {
        this.onScanJunkListener = onScanJunkListener;
    }

    public void scan() {
        OnScanJunkListener listener = onScanJunkListener;
        if (listener == null) {
            return;
        }
        DefaultPoolExecutor.getInstance().execute(() -> {
            Context context = BaseApp.getContext();
            PackageManager pm = context.getPackageManager();
            File root = Environment.getExternalStorageDirectory();
            File dataDir = new File(root, "Android/data");

            mainHandler.post(() -> listener.onFinishScanSysCache(new ArrayList<>()));

            Map<String, List<JunkNode>> installed = new HashMap<>();
            Set<String> installedPackages = new HashSet<>();
            Set<File> cacheDirs = new HashSet<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                installedPackages.add(info.packageName);
                File cacheDir = new File(dataDir, info.packageName + "/cache");
                long size = sizeOf(cacheDir);
                if (size > 0) {
                    List<JunkNode> nodes = new ArrayList<>();
                    nodes.add(new JunkNode(info.loadLabel(pm).toString(), cacheDir.getAbsolutePath(),
                            size, info.loadIcon(pm)));
                    installed.put(info.packageName, nodes);
                    cacheDirs.add(cacheDir);
                }
            }
            mainHandler.post(() -> listener.onFinishScanInstalledJunk(installed));

            Map<String, List<JunkNode>> uninstalled = new HashMap<>();
            File[] appDirs = dataDir.listFiles();
            if (appDirs != null) {
                for (File appDir : appDirs) {
                    if (appDir.isDirectory() && !installedPackages.contains(appDir.getName())) {
                        List<JunkNode> nodes = new ArrayList<>();
                        nodes.add(new JunkNode(appDir.getName(), appDir.getAbsolutePath(), sizeOf(appDir), null));
                        uninstalled.put(appDir.getName(), nodes);
                    }
                }
            }
            mainHandler.post(() -> listener.onFinishScanUninstallJunk(uninstalled));

            mainHandler.post(() -> listener.onFinishScanAdJunk(new HashMap<>()));

            List<JunkNode> apks = new ArrayList<>();
            findApks(pm, root, cacheDirs, apks);
            mainHandler.post(() -> listener.onFinishScanUselessApk(apks));

            mainHandler.post(() -> listener.onFinishScanRunningApps(new ArrayList<>(), 0L));
        });
    }

    /**
     * Skips the cache folders already reported as installed junk, so no file is counted twice. The
     * label and icon come from the package inside the file when it can be read, otherwise the label
     * is the file name.
     */
    private static void findApks(PackageManager pm, File dir, Set<File> skip, List<JunkNode> apks) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!skip.contains(file)) {
                    findApks(pm, file, skip, apks);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                String label = file.getName();
                Drawable icon = null;
                PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    ApplicationInfo info = packageInfo.applicationInfo;
                    info.sourceDir = file.getAbsolutePath();
                    info.publicSourceDir = file.getAbsolutePath();
                    label = info.loadLabel(pm).toString();
                    icon = info.loadIcon(pm);
                }
                apks.add(new JunkNode(label, file.getAbsolutePath(), file.length(), icon));
            }
        }
    }

    /**
     * Bytes of the file, or of every file under the folder; 0 when it is missing.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public interface OnScanJunkListener {

        void onFinishScanSysCache(List<JunkNode> cacheList);

        void onFinishScanInstalledJunk(Map<String, List<JunkNode>> installedJunk);

        void onFinishScanUninstallJunk(Map<String, List<JunkNode>> uninstallJunk);

        void onFinishScanAdJunk(Map<String, JunkNode> adJunk);

        void onFinishScanUselessApk(List<JunkNode> apkList);

        void onFinishScanRunningApps(List<JunkNode> appList, Long sumSize);
    }
}
