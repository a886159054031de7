/*
 * Implements CleanService and is registered with ARouter under BaseRouterTable.ROUTER_PATH_CLEAN.
 * init must run first, because it stores the context and creates the shared junk list. scanTrash
 * resets the state and starts a JunkFilesLoader. Two of its callbacks, installed-app junk and
 * useless APKs, add nodes to that list and to their own size totals, and each sets a done flag.
 * onScanFinish reports the combined size to the listener once both flags are set. cleanTrash
 * deletes the nodes gathered by the last scan and returns their summed size, and the navigate
 * methods hand off to CleanServiceUtil or to ARouter.
 */
package com.sylelix.mclean.export;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.listener.ScanTrashListener;
import com.sylelix.lib.base.service.CleanService;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.entry.JunkFilesLoader;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.PhoneUtils;
import com.sylelix.module.clean.ui.CleanAppActivity;
import com.sylelix.module.clean.ui.view.CleanAppTopView;
import com.sylelix.module.clean.utils.CleanModuleUtil;
import com.jifen.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = BaseRouterTable.ROUTER_PATH_CLEAN)
public class CleanServiceImpl implements CleanService {

    /**
     * Set by init. The installed-junk callback uses it to read this app's own package name, so
     * that app's junk is skipped.
     */
    private Context context;
    /**
     * Listener for the most recent scanTrash call; each new scan replaces it.
     */
    private ScanTrashListener scanTrashListener;
    private long installedJunkSize;// 已安装应用垃圾大小
    private long uselessApkSize;// 无用 Apk 大小
    /**
     * Done flags for the two callbacks that onScanFinish waits on. They are reset at the start of
     * every scan, so a result from an earlier scan cannot trigger a report.
     */
    private boolean onScanInstalledJunkFinish;
    private boolean onScanUselessApkFinish;

    /**
     * Holds the nodes from both callbacks, and cleanTrash deletes from it. It is created in init,
     * so scanTrash before init has no list to clear.
     */
    private List<JunkNode> junkNodeList;

    @Override
    public void init(Context context) {
        this.context = context;
        junkNodeList = new ArrayList<>();
    }

    @Override
    public void scanTrash(final ScanTrashListener scanTrashListener) {
        // Clears the nodes, the flags and the totals from any earlier scan, so the new report and
        // a later cleanTrash see only this scan's results.
        junkNodeList.clear();
        this.scanTrashListener = scanTrashListener;
        onScanInstalledJunkFinish = false;
        onScanUselessApkFinish = false;
        installedJunkSize = 0;
        uselessApkSize = 0;
        JunkFilesLoader loader = new JunkFilesLoader();
        loader.setOnScanJunkListener(new JunkFilesLoader.OnScanJunkListener() {
            @Override
            public void onFinishScanSysCache(List<JunkNode> cacheList) {}

            @Override
            public void onFinishScanInstalledJunk(Map<String, List<JunkNode>> map) {
                context.getPackageManager();
                // Counts a package only if PhoneUtils returns ApplicationInfo for it and it is not
                // this app. For example, 10 MB under this app's package plus 5 MB under another
                // installed app gives installedJunkSize = 5 MB.
                for (Map.Entry<String, List<JunkNode>> appEntry : map.entrySet()) {
                    List<JunkNode> appJunkFiles = appEntry.getValue();
                    String pkgName = appEntry.getKey();
                    ApplicationInfo appInfo = PhoneUtils.getApplicationInfo(pkgName);
                    if (appInfo != null && !context.getPackageName().equals(pkgName)) {
                        for (JunkNode junkFile : appJunkFiles) {
                            installedJunkSize += junkFile.getWrapperSize();
                            junkNodeList.add(junkFile);
                        }
                    }
                }
                LogUtils.d("SCAN_TAG", "onFinishScanInstalledJunk==>完成");
                // The flag is set before onScanFinish, so the check passes here if the useless-APK
                // callback has already finished.
                onScanInstalledJunkFinish = true;
                onScanFinish();
            }

            @Override
            public void onFinishScanUninstallJunk(Map<String, List<JunkNode>> map) {
            }

            @Override
            public void onFinishScanAdJunk(Map<String, JunkNode> adJunkMap) {}

            @Override
            public void onFinishScanUselessApk(List<JunkNode> junkFiles) {
                // The flag is set even when junkFiles is null, so a null list counts as a finished
                // scan that adds 0 bytes.
                onScanUselessApkFinish = true;
                if (junkFiles != null ) {
                    for (JunkNode junkFile : junkFiles) {
                        uselessApkSize += junkFile.getWrapperSize();
                        junkNodeList.add(junkFile);
                    }
                }

                onScanFinish();
            }

            @Override
            public void onFinishScanRunningApps(List<JunkNode> appList, Long sumSize) {}

        });
        loader.scan();
    }

    private void onScanFinish() {
        // Only the second callback to finish passes this check. Example: 3,000,000 installed junk
        // plus 2,000,000 APK bytes reports 5,000,000. With no listener, nothing is reported.
        if (onScanInstalledJunkFinish && onScanUselessApkFinish) {
            long totalGarbageSize = installedJunkSize + uselessApkSize;
            if (scanTrashListener != null) {
                scanTrashListener.onScanTrashFinish(totalGarbageSize);
            }
        }
    }

    @Override
    public long cleanTrash() {
        // Each node's getWrapperSize is added before delete is called on it. A null or empty list
        // returns 0.
        long totalCleanSize = 0;
        if (junkNodeList != null && junkNodeList.size() > 0) {
            for (JunkNode junkNode : junkNodeList) {
                totalCleanSize += junkNode.getWrapperSize();
                junkNode.delete();
            }
        }

        return totalCleanSize;
    }

    @Override
    public int getStorageUsedPercent() {
        return FileUtils.getStorageInfo().getPercent();
    }

    @Override
    public void navigateQQClean() {
        // Goes through CleanServiceUtil.navigateQqClean, which records no module use time.
        CleanServiceUtil.navigateQqClean();
    }

    @Override
    public void navigateWeiXinClean() {
        // Opens the app-clean page with APP_WX and records WeChat use time, the same steps as
        // CleanServiceUtil.navigateWxClean.
        ARouter.getInstance().build(CleanRouterTable.ROUTE_PATH_APP).withInt(CleanAppActivity.KEY_APP_TYPE,
                CleanAppTopView.APP_WX).navigation();

        CleanModuleUtil.setModuleUseTime(CleanModuleUtil.KEY_USE_TIME_WX_CLEAN);

    }

    @Override
    public void navigateMobileCool() {
        // The helpers here and below also record their own module use time.
        CleanServiceUtil.navigateTemperature();
    }

    @Override
    public void navigateNetSpeed() {
        CleanServiceUtil.navigateNetWorkSpeed();
    }
}
