/*
 * Runs the junk-clean flow and shows one page at a time in a single container: a scan page, a
 * progress page, then a success page. The intent's mode picks the start. Normal mode scans
 * installed-app junk and useless APKs through JunkFilesLoader, then the scan page's callback
 * starts cleaning, either at once in verify mode or after an ad closes. Full-storage mode shows
 * the scan page flagged for that case, and clean mode asks CleanService for a size and goes
 * straight to the progress page. isNeedClean records whether the success page has been reached,
 * and onResume uses it to pick which page's recommend-task view to reload.
 */
package com.sylelix.module.clean.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.CleanService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.CleanEvent;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.event.CleanTrashEvent;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.AppCache;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.entry.JunkFilesLoader;
import com.sylelix.module.clean.biz.data.utils.PhoneUtils;
import com.sylelix.module.clean.ui.view.CleanTrashProcessView;
import com.sylelix.module.clean.ui.view.CleanTrashScanView;
import com.sylelix.module.clean.ui.view.CleanTrashSuccessView;
import com.jifen.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter opens this activity by CleanRouterTable.ROUTE_PATH_CLEAN; callers set the KEY_ extras
 * below on the intent.
 */
@Route(path = CleanRouterTable.ROUTE_PATH_CLEAN)
public class CleanTrashActivity extends AppCompatActivity {

    //正常扫描/一键清理
    public static final int MODE_NORMAL = 0;
    //存储空间不足扫描
    public static final int MODE_FULL_STORAGE = 1;
    //直接清理
    public static final int MODE_CLEAN = 2;

    /**
     * Int extra holding one of the MODE_ constants; a missing extra means MODE_NORMAL.
     */
    public static final String KEY_MODE = "mode";

    /**
     * A missing or empty title falls back to the default title set in initTitleBar.
     */
    public static final String KEY_TITLE = "title";

    /**
     * Long extra passed unchanged as the third argument of setScanResult, or 0 when it is absent.
     */
    public static final String KEY_FAKE_SIZE = "fake_size";

    /**
     * Each page switch calls removeAllViews before addView, so the container holds only the
     * current page.
     */
    private FrameLayout container;
    //正在扫描页面
    private CleanTrashScanView cleanTrashScanView;
    //清理完成页面
    private CleanTrashSuccessView cleanTrashSuccessView;
    /**
     * Rebuilt on every installed-junk callback: created on first use, then cleared, so a later
     * scan replaces the earlier results rather than adding to them.
     */
    private List<AppCache> appCacheList;
    private List<JunkNode> uselessApkList;
    /**
     * startScan resets both flags, and each loader callback sets its own, so onScanFinish acts
     * only once both scans are done, whichever finishes first.
     */
    private boolean onScanInstalledJunkFinish;
    private boolean onScanUselessApkFinish;

    /**
     * False until cleanTrashSuccess runs; it tells onResume whether the success page or the scan
     * page is showing.
     */
    private boolean isNeedClean;
    /**
     * Saved before the ad is shown because onAdClosed has no size of its own and cleans with this
     * value.
     */
    private long needCleanSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_trash);

        container = findViewById(R.id.container);

        initTitleBar();

        initStatusBar();

        mode = getIntent().getIntExtra(KEY_MODE, MODE_NORMAL);
        // Any value other than the three MODE_ constants matches no branch, so nothing is added to
        // the container.
        if (mode == MODE_NORMAL) {
            startScan();
        } else if (mode == MODE_FULL_STORAGE) {
            isNeedClean = false;
            showFullStorageMode();
            CountUtil.doShow(12, 75);
        } else if (mode == MODE_CLEAN) {
            // This mode skips both scanning and the ad and goes directly to the progress page.
            showCleanTrashMode();
            CountUtil.doShow(12, 74);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recommend-task view is reloaded only on the page that is current and only while its
        // container is visible.
        if (isNeedClean) {
            if (cleanTrashSuccessView != null) {
                if (cleanTrashSuccessView.recommendTaskContainer != null && cleanTrashSuccessView.recommendTaskContainer.getVisibility() == View.VISIBLE) {
                    cleanTrashSuccessView.loadRecommendTaskView(false);
                }
            }
        } else {
            if (cleanTrashScanView != null) {
                if (cleanTrashScanView.recommendTaskContainer != null && cleanTrashScanView.recommendTaskContainer.getVisibility() == View.VISIBLE) {
                    cleanTrashScanView.loadRecommendTaskView(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A clean tap registers until the ad reports close or error; leaving first drops it here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // Title text comes from the intent when it is non-empty.
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle("深度清理");
        }
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button simply closes the activity.
                CleanTrashActivity.this.finish();
            }
        });
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    private void showFullStorageMode() {
        if (cleanTrashScanView == null) {
            cleanTrashScanView = new CleanTrashScanView(this);
        }
        // Unlike startScan, no callback and no loader are attached here, so this page never
        // triggers onCleanTrash from this class.
        cleanTrashScanView.setIsFullStorage();
        container.removeAllViews();
        container.addView(cleanTrashScanView);
    }

    private void showCleanTrashMode() {
        // CleanService is resolved through ARouter; the size returned by cleanTrash is kept for
        // the success page.
        CleanService cleanService = (CleanService) ARouter.getInstance().build(BaseRouterTable.ROUTER_PATH_CLEAN).navigation();
        long cleanTrashSize = cleanService.cleanTrash();
        needCleanSize = cleanTrashSize;
        cleanTrash(cleanTrashSize);
    }

    private void startScan() {

        if (cleanTrashScanView == null) {
            cleanTrashScanView = new CleanTrashScanView(this);
            // The callback is attached only when the view is first created, so a reused scan view
            // keeps the first callback.
            cleanTrashScanView.setCallback(new CleanTrashScanView.Callback() {

                @Override
                public void onCleanTrash(long cleanSize) {
                    needCleanSize = cleanSize;
                    // In verify mode cleaning starts at once; otherwise it waits until the ad
                    // posts a close event.
                    if (ConfigUtil.isVerifyMode()) {
                        cleanTrash(cleanSize);
                    } else {
                        playAd(false);
                    }

                }
            });
        }
        container.removeAllViews();
        container.addView(cleanTrashScanView);

        onScanInstalledJunkFinish = false;
        onScanUselessApkFinish = false;
        //开始扫描
        cleanTrashScanView.startScan();
        // A new loader is created for each scan; only the installed-junk and useless-APK callbacks
        // feed the result, and the rest are left empty.
        JunkFilesLoader loader = new JunkFilesLoader();
        loader.setOnScanJunkListener(new JunkFilesLoader.OnScanJunkListener() {
            @Override
            public void onFinishScanRunningApps(List<JunkNode> list, Long memory) {
            }

            @Override
            public void onFinishScanInstalledJunk(Map<String, List<JunkNode>> result) {
                PackageManager packageManager = CleanTrashActivity.this.getPackageManager();
                if (appCacheList == null) {
                    appCacheList = new ArrayList<>();
                } else {
                    appCacheList.clear();
                }
                Set<Map.Entry<String, List<JunkNode>>> entries = result.entrySet();
                for (Map.Entry<String, List<JunkNode>> entry : entries) {
                    List<JunkNode> junkNodes = entry.getValue();
                    String packageName = entry.getKey();

                    ApplicationInfo applicationInfo = PhoneUtils.getApplicationInfo(packageName);
                    //跳过未找到的应用和本应用
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (getPackageName().equals(packageName)) {
                        continue;
                    }
                    AppCache appCache = new AppCache();
                    appCache.icon = applicationInfo.loadIcon(packageManager);
                    appCache.packageName = packageName;
                    appCache.label = applicationInfo.loadLabel(packageManager).toString();
                    appCache.junkNodes = junkNodes;

                    // Sums the wrapper sizes of the app's nodes: nodes of 300 and 700 give a
                    // wrapperSize of 1000.
                    appCache.wrapperSize = 0L;
                    for (JunkNode junkNode : junkNodes) {
                        appCache.wrapperSize += junkNode.getWrapperSize();
                    }

                    appCacheList.add(appCache);
                }
                LogUtils.d("SCAN_TAG", "onFinishScanInstalledJunk==>完成");
                // Set only after appCacheList is fully built, so onScanFinish never reads a list
                // that is still being filled.
                onScanInstalledJunkFinish = true;
                onScanFinish();
            }

            @Override
            public void onFinishScanUninstallJunk(Map<String, List<JunkNode>> result) {
            }

            @Override
            public void onFinishScanSysCache(List<JunkNode> cacheList) {
            }

            @Override
            public void onFinishScanAdJunk(Map<String, JunkNode> result) {
            }

            @Override
            public void onFinishScanUselessApk(List<JunkNode> result) {
                //无用安装包检测完成
                onScanUselessApkFinish = true;
                // The loader's list is copied into a list this activity owns, created once and
                // then cleared and refilled.
                if (uselessApkList == null) {
                    uselessApkList = new ArrayList<>();
                } else {
                    uselessApkList.clear();
                }
                uselessApkList.addAll(result);
                onScanFinish();
            }
        });

        loader.scan();
    }

    private int mode;

    private void playAd(boolean isReward) {
        // EventBus throws if a subscriber registers twice, so repeated taps check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // isReward picks between the two slot names; this class only ever calls it with false.
        AdSolt adSolt = new AdSolt.Builder(this, isReward ? "act_ksqldh_1" : "act_jiliqingli_1")
                .setTaskType(0)
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(2, adSolt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent onAdCloseEvent) {

        // Cleaning runs only after the ad closes, using the size saved in onCleanTrash.
        cleanTrash(needCleanSize);

        // Unregistering here means the next tap on clean registers again in playAd.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent adErrorEvent) {
        // On an ad error no cleaning starts; AdKsUtils handles the failed ad, and the subscription
        // is dropped.
        AdKsUtils.showAdWhenVideoError(this, adErrorEvent);
        EventBus.getDefault().unregister(this);
    }

    private void onScanFinish() {
        if (onScanInstalledJunkFinish && onScanUselessApkFinish) {
            // Read only once both scans are done, then passed with both lists to the scan page.
            long fakeSize = getIntent().getLongExtra(KEY_FAKE_SIZE, 0);
            cleanTrashScanView.setScanResult(appCacheList, uselessApkList, fakeSize);

            // A show event with type "0" is counted when scan results appear.
            Map<String, String> params = new HashMap<>();
            params.put("type", "0");
            CountUtil.doShow(7, 35, params);

            refreshFloatingProgress();
        }
    }

    private void cleanTrash(long cleanSize) {
        container.removeAllViews();
        CleanTrashProcessView cleanTrashProcessView = new CleanTrashProcessView(this);
        container.addView(cleanTrashProcessView);
        // The animation and the delayed switch both use 2000 ms, so the success page replaces the
        // progress page as the animation ends.
        cleanTrashProcessView.startScanAnimation(2000);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanTrashSuccess(cleanSize);
            }
        }, 2000);
    }

    private void cleanTrashSuccess(long cleanSize) {
        // From here on onResume targets the success page instead of the scan page.
        isNeedClean = true;
        container.removeAllViews();
        cleanTrashSuccessView = new CleanTrashSuccessView(this);
        cleanTrashSuccessView.setCleanTrashSize(cleanSize);
        container.addView(cleanTrashSuccessView);
        // Two events are posted so subscribers elsewhere learn that cleaning has finished.
        EventBus.getDefault().post(new CleanTrashEvent());
        EventBus.getDefault().post(new CleanEvent("D_DEVICE_CLEAN"));

        refreshFloatingProgress();

    }

    private void refreshFloatingProgress() {

        // Called both after a scan and after a clean, so the floating view is shown again at each
        // stage.
        FloatingUtil.showFloating();
    }
}
