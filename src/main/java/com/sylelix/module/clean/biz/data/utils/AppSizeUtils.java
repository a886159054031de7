/*
 * Collects the installed non-system apps through PackageManager and delivers them as AppSizeBean
 * lists to one OnBackListener on the main thread. getAppInfo turns them into lock-marked beans
 * without sizes through parseAppInfo. getAppSize instead passes each app to getAppSizeO
 * (StorageStatsManager, API 26 and up) or getAppSizePreO (reflective getPackageSizeInfo), gathers
 * the finished beans in appSizeBeans, and once their count matches appInfoBeans sorts and
 * publishes them through handleResult. The singleton keeps appInfoBeans, appSizeBeans,
 * mAppSizeDatas and hasReadFinish across calls, and every publish clears both working lists. The
 * listener is read only at publish time, and hasUsageStatsPermission and requestPermission check
 * and open the usage-access setting.
 */
package com.sylelix.module.clean.biz.data.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.module.clean.biz.data.bean.AppInfoBean;
import com.sylelix.module.clean.biz.data.bean.AppSizeBean;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppSizeUtils {

    /**
     * Request code passed when the usage-access settings screen is started from an Activity; match
     * it in onActivityResult to recognise the return from that screen.
     */
    public static final int REQUEST_PACKAGE_USAGE_STATS_CODE = 2110;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
     * finished the scan.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * App list read from PackageManager; it is non-empty only between a fill and the next publish,
     * which clears it and sets it to null, so a call that finds it non-empty reuses it instead of
     * querying again.
     */
    private CopyOnWriteArrayList<AppInfoBean> appInfoBeans;
    /**
     * Beans finished so far in a size scan; its size, compared with the size of appInfoBeans,
     * decides when the scan is complete.
     */
    private CopyOnWriteArrayList<AppSizeBean> appSizeBeans;
    /**
     * Result list handed to the listener; it is the same object on every run, and the next
     * parseAppInfo or handleResult clears and refills it.
     */
    private List<AppSizeBean> mAppSizeDatas;
    /**
     * Both services are looked up on the first API 26+ size query and reused after that.
     */
    private StorageStatsManager storageStatsManager = null;
    private StorageManager storageManager = null;

    /**
     * Set false when execute starts and true when the last bean is added, which ends execute's
     * loop.
     */
    private boolean hasReadFinish = false;

    private static AppSizeUtils instance;

    private AppSizeUtils() {
    }

    /**
     * Creates the instance on first use, taking the class lock only while the field is still null.
     */
    public static AppSizeUtils getInstance() {
        if (instance == null) {
            synchronized (AppSizeUtils.class) {
                if (null == instance) {
                    instance = new AppSizeUtils();
                }
            }
        }
        return instance;
    }


    /**
     * With a cached list, the parse runs on a ThreadUtils thread; otherwise the installed packages
     * are read and parsed on the caller's thread. Either way the listener gets lock-marked beans
     * without sizes, and unlike getAppSize this list includes the calling app's own package.
     */
    public void getAppInfo(final Context context) {

        try {
            if (appInfoBeans != null && appInfoBeans.size() > 0) {
                ThreadUtils.execute(() -> parseAppInfo(appInfoBeans));

            } else {
                appInfoBeans = new CopyOnWriteArrayList<>();
                List<PackageInfo> packageInfos;
                PackageManager pm = context.getPackageManager();
                packageInfos = pm.getInstalledPackages(0);
                if (packageInfos != null) {
                    for (PackageInfo packageInfo : packageInfos) {
                        if (packageInfo != null) {
                            // Keeps only apps without FLAG_SYSTEM; a package with a null
                            // applicationInfo is skipped, since its icon and label are loaded from
                            // it.
                            if (packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                AppInfoBean appInfoBean = new AppInfoBean();
                                appInfoBean.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                                appInfoBean.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
                                appInfoBean.setPackageName(packageInfo.packageName);
                                appInfoBean.setPackageInfo(packageInfo);
                                appInfoBeans.add(appInfoBean);
                            }
                        }
                    }
                }
                parseAppInfo(appInfoBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two parses cannot fill mAppSizeDatas at once. Every bean gets
     * setShowLock(true) and carries only icon, name, package and first install time, with no
     * sizes.
     */
    private synchronized void parseAppInfo(CopyOnWriteArrayList<AppInfoBean> appInfoBeans) {
        if (mAppSizeDatas == null) {
            mAppSizeDatas = new ArrayList<>();
        } else {
            mAppSizeDatas.clear();
        }

        try {
            if (appInfoBeans != null && appInfoBeans.size() > 0) {
                int len = appInfoBeans.size();
                for (int i = 0; i < len; i++) {
                    // Rechecks the size on each pass, so if another thread shrinks the list during
                    // the loop, the later indexes are skipped instead of read.
                    if (i < appInfoBeans.size()) {
                        AppInfoBean appInfoBean = appInfoBeans.get(i);
                        if (appInfoBean != null) {
                            AppSizeBean appSizeBean = new AppSizeBean();
                            appSizeBean.setShowLock(true);
                            appSizeBean.setAppIcon(appInfoBean.getAppIcon());
                            appSizeBean.setAppName(appInfoBean.getAppName());
                            appSizeBean.setPackageName(appInfoBean.getPackageName());
                            appSizeBean.setInstallTime(appInfoBean.getPackageInfo().firstInstallTime);
                            mAppSizeDatas.add(appSizeBean);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops both working lists once the result is built, so the next getAppInfo or getAppSize
        // queries PackageManager again.
        if (this.appSizeBeans != null) {
            this.appSizeBeans.clear();
            this.appSizeBeans = null;
        }
        if (this.appInfoBeans != null) {
            this.appInfoBeans.clear();
            this.appInfoBeans = null;
        }
        if (onBackListener != null) {
            // Posts the shared result list to the main thread; with no listener set, the result is
            // built but not delivered.
            mHandler.post(() -> onBackListener.backData(mAppSizeDatas));
        }
    }


    /**
     * Same package query as getAppInfo, but this app's own package is excluded. With a cached list
     * the scan runs on a ThreadUtils thread, otherwise on the caller's thread.
     */
    public void getAppSize(final Context context) {
        try {
            if (appInfoBeans != null && appInfoBeans.size() > 0) {
                ThreadUtils.execute(() -> execute(context, appInfoBeans));
            } else {
                appInfoBeans = new CopyOnWriteArrayList<>();
                List<PackageInfo> packageInfos;
                PackageManager pm = context.getPackageManager();
                packageInfos = pm.getInstalledPackages(0);
                if (packageInfos != null) {
                    for (PackageInfo packageInfo : packageInfos) {
                        if (packageInfo != null) {
                            if (packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo.packageName.equals(context.getPackageName())) {
                                AppInfoBean appInfoBean = new AppInfoBean();
                                appInfoBean.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                                appInfoBean.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
                                appInfoBean.setPackageName(packageInfo.packageName);
                                appInfoBean.setPackageInfo(packageInfo);
                                appInfoBeans.add(appInfoBean);
                            }
                        }
                    }
                }
                // Passes a copy, so clearing the field in handleResult leaves the list execute
                // iterates intact, while the completion check still compares against the field's
                // size.
                execute(context, new CopyOnWriteArrayList<>(appInfoBeans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the finish flag and clears earlier beans before requesting sizes for each app in
     * order; per-app results land in appSizeBeans, and the loop stops early once hasReadFinish is
     * set.
     */
    private void execute(final Context context, CopyOnWriteArrayList<AppInfoBean> appList) {
        try {
            hasReadFinish = false;
            if (appSizeBeans != null) {
                appSizeBeans.clear();
            }
            if (appList != null && !appList.isEmpty()) {
                for (AppInfoBean appInfoBean : appList) {
                    if (hasReadFinish) {
                        break;
                    }
                    getAppSize(context, appInfoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by the running API level: StorageStatsManager exists from API 26 (O), and older
     * releases go through the hidden PackageManager call.
     */
    public void getAppSize(Context context, AppInfoBean appInfoBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getAppSizeO(context, appInfoBean);
        } else {
            getAppSizePreO(context, appInfoBean);
        }
    }


    /**
     * Adds one bean per app, its sizes summed over the storage volumes; a volume whose stats cannot
     * be read adds nothing. Completion fires when the bean count equals the size of appInfoBeans:
     * with 3 apps, the third bean triggers handleResult.
     */
    public void getAppSizeO(Context context, AppInfoBean appInfoBean) {

        try {
            if (storageStatsManager == null) {
                storageStatsManager = (StorageStatsManager) BaseApp.getContext().getSystemService(Context.STORAGE_STATS_SERVICE);
            }
            if (storageManager == null) {
                storageManager = (StorageManager) BaseApp.getContext().getSystemService(Context.STORAGE_SERVICE);
            }
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            long cacheSize = 0;
            long dataSize = 0;
            long codeSize = 0;
            for (StorageVolume item : volumes) {
                StorageStats storageStats = null;
                // A volume without an id string is queried as StorageManager.UUID_DEFAULT.
                String uuidStr = item.getUuid();
                UUID uuid;
                try {
                    uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    // A removable card's short volume id is no UUID; apps keep no storage there.
                    continue;
                }
                // Stats are selected by uid, not by package name, so apps sharing a uid report the
                // same totals.
                int uid = getUid(context, appInfoBean.getPackageName());
                try {
                    storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                cacheSize += storageStats.getCacheBytes();
                // dataSize holds the app's whole footprint: with 10 MB data, 2 MB cache and 5 MB
                // app bytes on one volume, dataSize grows by 17, cacheSize by 2 and codeSize by 5.
                // handleResult sorts on this total.
                dataSize += storageStats.getDataBytes() + storageStats.getCacheBytes() + storageStats.getAppBytes();
                codeSize += storageStats.getAppBytes();
            }
            if (appSizeBeans == null) {
                appSizeBeans = new CopyOnWriteArrayList<>();
            }
            AppSizeBean appSizeBean = new AppSizeBean();
            appSizeBean.setAppIcon(appInfoBean.getAppIcon());
            appSizeBean.setAppName(appInfoBean.getAppName());
            appSizeBean.setInstallTime(appInfoBean.getPackageInfo().firstInstallTime);
            appSizeBean.setShowLock(false);
            appSizeBean.setPackageName(appInfoBean.getPackageName());
            appSizeBean.setCacheSize(cacheSize);
            appSizeBean.setDataSize(dataSize);
            appSizeBean.setCodeSize(codeSize);
            appSizeBeans.add(appSizeBean);
            // The first bean that brings the count up to the app count ends the loop in execute
            // and publishes the result.
            if (appSizeBeans != null && appSizeBeans.size() == appInfoBeans.size()) {
                hasReadFinish = true;
                handleResult();
            }
        } catch (Exception e) {
            // An exception before the add leaves this app without a bean, so in this run the count
            // cannot reach the app count and nothing is published.
            e.printStackTrace();
        }

    }


    /**
     * Returns the package's uid, or -1 when PackageManager does not know the package.
     */
    public int getUid(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Here the sizes arrive through the observer callback, possibly after execute's loop has moved
     * on, so hasReadFinish may not stop that loop early. Completion is decided inside the callback
     * with the same count check as getAppSizeO.
     */
    public void getAppSizePreO(Context context, AppInfoBean appInfoBean) {

        try {
            // getPackageSizeInfo is hidden, so it is called through reflection
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            IPackageStatsObserver observerCall = new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    if (appSizeBeans == null) {
                        appSizeBeans = new CopyOnWriteArrayList<>();
                    }
                    AppSizeBean appSizeBean = new AppSizeBean();
                    appSizeBean.setAppIcon(appInfoBean.getAppIcon());
                    appSizeBean.setAppName(appInfoBean.getAppName());
                    appSizeBean.setPackageName(appInfoBean.getPackageName());
                    appSizeBean.setInstallTime(appInfoBean.getPackageInfo().firstInstallTime);
                    appSizeBean.setShowLock(false);
                    appSizeBean.setCacheSize(pStats.cacheSize);
                    // Same total as in getAppSizeO: data plus cache plus code.
                    appSizeBean.setDataSize(pStats.dataSize + pStats.cacheSize + pStats.codeSize);
                    appSizeBean.setCodeSize(pStats.codeSize);
                    appSizeBeans.add(appSizeBean);
                    if (appSizeBeans != null && appSizeBeans.size() == appInfoBeans.size()) {
                        hasReadFinish = true;
                        handleResult();
                    }
                }
            };
            // If the method lookup or the invoke throws, the observer is never called and this app
            // adds no bean.
            method.invoke(context.getPackageManager(), appInfoBean.getPackageName(), observerCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sorts the collected beans by dataSize, largest first, on a new thread: sizes 5, 20 and 12
     * come out as 20, 12, 5, and equal sizes compare as 0. onError does nothing, so a failed sort
     * delivers no result.
     */
    private void handleResult() {
        Observable.fromIterable(appSizeBeans).toSortedList((a, b) -> {
            if (a.getDataSize() < b.getDataSize()) {
                return 1;
            } else if (a.getDataSize() > b.getDataSize()) {
                return -1;
            } else {
                return 0;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new SingleObserver<List<AppSizeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AppSizeBean> appSizeBeans) {
                        handleResult(appSizeBeans);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
    /**
     * Copies the sorted list into mAppSizeDatas, then drops both working lists so the next scan
     * starts from a fresh package query, and posts the result to the main thread.
     */
    private void handleResult(List<AppSizeBean> appSizeBeans) {

        if (mAppSizeDatas == null) {
            mAppSizeDatas = new ArrayList<>();
        } else {
            mAppSizeDatas.clear();
        }

        mAppSizeDatas.addAll(appSizeBeans);
        if (this.appSizeBeans != null) {
            this.appSizeBeans.clear();
            this.appSizeBeans = null;
        }
        if (this.appInfoBeans != null) {
            this.appInfoBeans.clear();
            this.appInfoBeans = null;
        }
        if (onBackListener != null) {
            mHandler.post(() -> onBackListener.backData(mAppSizeDatas));

        }
    }

    /**
     * With an Activity context the usage-access settings screen is started with the request code
     * so the return can be matched; any other context only starts the screen.
     */
    public void requestPermission(Context context) {
        Intent intentSettings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intentSettings, REQUEST_PACKAGE_USAGE_STATS_CODE);
        } else {
            context.startActivity(intentSettings);
        }
    }


    //权限判断
    public boolean hasUsageStatsPermission(Context context) {
        // Reports denied only when the app op mode is something other than MODE_ALLOWED, so
        // MODE_DEFAULT counts as denied; below API 19, or when the check throws, it reports true.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    granted = false;
                }
            } catch (Exception e) {
            }
        }
        return granted;
    }


    /**
     * Receives the result list on the main thread; the list object is shared and is cleared and
     * refilled by the next scan, so copy it to keep it.
     */
    public static interface OnBackListener {
        public void backData(List<AppSizeBean> backData);
    }

    public OnBackListener onBackListener;

    /**
     * Returns this for chaining and replaces any earlier listener; a listener set while a scan is
     * running still receives that scan's result.
     */
    public AppSizeUtils setDataListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
        return this;
    }
}
