/*
 * Runs a timed scan screen: a sweep view turns without end, four dots fade in and out as the sweep
 * passes them, and a counter climbs from 0 to 100. Without usage-stats permission a guide view
 * replaces the content, and its switch asks for that permission; later resumes check again and
 * start the scan once it is granted. The scan goes through JunkFilesLoader, and only its
 * installed-app callback does any work: it counts apps with junk, keeps the screen up until five
 * seconds have passed, then opens the result screen with that count and closes this one. Pausing
 * cancels the sweep, and each resume builds a new sweep and counter.
 */
package com.sylelix.module.clean.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.AppCache;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.entry.JunkFilesLoader;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.module.clean.biz.data.utils.PhoneUtils;
import com.sylelix.module.clean.presenter.VirusPresenter;
import com.sylelix.module.clean.presenter.VirusView;
import com.sylelix.module.clean.ui.view.SpeedUpGuideView;
import com.jifen.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = CleanRouterTable.ROUTER_PATH_VIRUS)
public class KillVirusActivity extends BaseActivity<VirusView, VirusPresenter> implements VirusView {

    static final String TAG = KillVirusActivity.class.getSimpleName();

    private View mContentView;
    private View mScanView;
    private View mScanPoint1;
    private View mScanPoint2;
    private View mScanPoint3;
    private View mScanPoint4;
    /**
     * Every dot to animate, keyed by its start angle so the update listener can compare the key
     * directly against the trailing angle. Filled in initData and not changed afterwards.
     */
    HashMap<Integer, ViewPoint> scanPoints = new HashMap<>();
    ObjectAnimator mRotateAnimation;
    private AppCompatTextView mScanResultView;
    private SpeedUpGuideView mGuideView;
    /**
     * False until the end of the first onResume. It lets onResume tell its first call, where
     * initData has already chosen between guide and scan, from later returns such as coming back
     * from the permission screen.
     */
    private boolean mIsStartScan = false;

    /**
     * Keys to drop from shownPoints. They are collected during iteration and removed afterwards, so
     * the map is never changed while it is being iterated.
     */
    List<Integer> pointsToHide = new ArrayList<>();
    /**
     * Points currently faded in, keyed the same way as scanPoints.
     */
    HashMap<Integer, ViewPoint> shownPoints = new HashMap<>();

    /**
     * One dot on the sweep: its view and the swept angles, in degrees from 0 to 360, that bound
     * it. The dot fades in after the sweep passes end, and fades out after the trailing edge, 90
     * degrees behind, passes start.
     */
    public class ViewPoint {
        public View view;
        public float start;
        public float end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_virus);
        initView();
        initData();
    }

    @Override
    protected VirusPresenter getPresenter() {
        return new VirusPresenter();
    }

    /**
     * Wires the toolbar, status bar, cancel button and guide view, and records a show event with
     * type "0". The back arrow and the cancel button both finish the activity, but only the back
     * arrow records a click event.
     */
    protected void initView() {
        ToolbarWidget toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("病毒查杀");
        toolBar.setTitleColor(getResources().getColor(android.R.color.white));
        toolBar.setNavigationIcon(R.mipmap.common_back_white_icon);
        toolBar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CountUtil.doClick(4,28);
            }
        });
        ImmersionBar.with(this)
                .titleBar(toolBar)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .barColor(R.color.clean_kill_virus_main_color)
                .init();
        mScanResultView = findViewById(R.id.clean_kill_virus_score_view);
        findViewById(R.id.clean_kill_virus_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScanView = findViewById(R.id.clean_kill_virus_scan_view);
        mScanPoint1 = findViewById(R.id.clean_kill_virus_scan_point1);
        mScanPoint2 = findViewById(R.id.clean_kill_virus_scan_point2);
        mScanPoint3 = findViewById(R.id.clean_kill_virus_scan_point3);
        mScanPoint4 = findViewById(R.id.clean_kill_virus_scan_point4);
        mContentView = findViewById(R.id.content_view);
        mGuideView = findViewById(R.id.guide_view);

        mGuideView.setTitle("手机杀毒，让手机快到飞起");
        // This only asks for the permission. The result is seen when the activity resumes, where
        // onResume checks it again while the guide is visible.
        mGuideView.setSwitchClickListener(new SpeedUpGuideView.SwitchClickListener() {
            @Override
            public void onClick() {
                AppSizeUtils.getInstance().requestPermission(KillVirusActivity.this);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        CountUtil.doShow(4, 27, params);
    }

    /**
     * Asks the presenter to scan, builds the four dots, then chooses between guide and scan by
     * permission. The dots must exist before the first onResume starts the sweep, because the
     * sweep listener reads scanPoints on every frame.
     */
    protected void initData() {
        mPresenter.virusScan();

        ViewPoint point4 = new ViewPoint();
        point4.view = mScanPoint4;
        point4.start = 92;
        point4.end = 121;

        ViewPoint point3 = new ViewPoint();
        point3.view = mScanPoint3;
        point3.start = 184;
        point3.end = 207;

        ViewPoint point2 = new ViewPoint();
        point2.view = mScanPoint2;
        point2.start = 296;
        point2.end = 331;

        ViewPoint point1 = new ViewPoint();
        point1.view = mScanPoint1;
        point1.start = 28;
        point1.end = 55;
        // Each key equals that dot's start value, and the listener relies on this by using the key
        // as the start angle when hiding and showing. The put order does not matter, since both
        // loops check every entry on each frame.
        scanPoints.put(92, point4);
        scanPoints.put(184, point3);
        scanPoints.put(296, point2);
        scanPoints.put(28, point1);

        if (!AppSizeUtils.getInstance().hasUsageStatsPermission(this)) {
            mGuideView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mGuideView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            startScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimation();
        startScoreAnimation();
        // Skipped on the first resume because initData has already made this choice. Later resumes
        // check permission again only while the guide shows, and then start the scan.
        if (mIsStartScan && mGuideView.getVisibility() == View.VISIBLE) {
            if (!AppSizeUtils.getInstance().hasUsageStatsPermission(this)) {
                mGuideView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            } else {
                mGuideView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                startScan();
            }
        }
        mIsStartScan = true;
    }


    /**
     * Starts a JunkFilesLoader scan and closes the screen once the installed-app results arrive.
     * The listener captures start and appCacheList, so elapsed time counts from this call and the
     * list is filled inside the callback.
     */
    private void startScan() {
        final long start = System.currentTimeMillis();
        final List<AppCache> appCacheList = new ArrayList<>();
        JunkFilesLoader loader = new JunkFilesLoader();
        loader.setOnScanJunkListener(new JunkFilesLoader.OnScanJunkListener() {
            @Override
            public void onFinishScanSysCache(List<JunkNode> junkNodes) {

            }

            @Override
            public void onFinishScanUselessApk(List<JunkNode> junkNodes) {

            }

            @Override
            public void onFinishScanAdJunk(final Map<String, JunkNode> adMap) {
            }

            @Override
            public void onFinishScanUninstallJunk(final Map<String, List<JunkNode>> uninstallAppJunks) {
            }

            @Override
            public void onFinishScanInstalledJunk(final Map<String, List<JunkNode>> installedAppJunks) {
                final PackageManager pm = BaseApp.getContext().getPackageManager();
                for (Map.Entry<String, List<JunkNode>> entry : installedAppJunks.entrySet()) {
                    List<JunkNode> junkNodes = entry.getValue();
                    String packageName = entry.getKey();
                    ApplicationInfo applicationInfo = PhoneUtils.getApplicationInfo(packageName);
                    // Skips packages whose info cannot be resolved (null) and this app's own
                    // package, so neither adds to the count passed to the result screen.
                    if (applicationInfo == null || BaseApp.getContext().getPackageName().equals(packageName)) {
                        continue;
                    }
                    AppCache appCache = new AppCache();
                    appCache.icon = applicationInfo.loadIcon(pm);
                    appCache.packageName = packageName;
                    appCache.label = applicationInfo.loadLabel(pm).toString();
                    appCache.junkNodes = junkNodes;
                    // Sums each node's wrapper size into the entry; nodes of 100 and 250 give 350.
                    // Only the size of appCacheList is passed on below.
                    appCache.wrapperSize = 0L;
                    for (JunkNode junkNode : junkNodes) {
                        appCache.wrapperSize += junkNode.getWrapperSize();
                    }
                    appCacheList.add(appCache);
                }

                LogUtils.d("SCAN_TAG", "onFinishScanInstalledJunk==>完成");
                long end = System.currentTimeMillis();
                final long elapsed = end - start;

                // keep the scan screen up for at least five seconds
                if (!isFinishing()) {
                    // If the scan took 1200 ms, the result screen opens after a further 3800 ms.
                    // If it took 6000 ms, it opens on the next pass of the view's message queue.
                    if (elapsed < 5000) {
                        mScanResultView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the user may have left during the wait.
                                // The runnable runs on the main thread, so cancelling the sweep
                                // and navigating both happen there.
                                if (!isFinishing()) {
                                    mRotateAnimation.cancel();
                                    CleanServiceUtil.navigateKillVirusResult(appCacheList.size());
                                    finish();
                                }
                            }
                        }, 5000 - elapsed);
                    } else {
                        mScanResultView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRotateAnimation.cancel();
                                CleanServiceUtil.navigateKillVirusResult(appCacheList.size());
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinishScanRunningApps(List<JunkNode> runningAppsPath, Long packagesSize) {

            }
        });
        loader.scan();
    }

    /**
     * Creates a new endless sweep on every call and replaces any earlier animator; onPause cancels
     * the current one. The rotation runs from 360 down to 0, so the view turns counter-clockwise
     * once every 3000 ms. shownPoints and pointsToHide carry over from one animator to the next.
     */
    private void startAnimation() {
        mRotateAnimation = ObjectAnimator.ofFloat(mScanView, "rotation", 360, 0);
        mRotateAnimation.setDuration(3000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
        mRotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fade scan points in once the sweep passes them and out once they drop behind its trailing edge
                float value = 360 - (float) animation.getAnimatedValue();
                // value is the swept angle, 0 to 360. trailingAngle trails it by 90 degrees and
                // stays 0 for the first 90. E.g. value 150 gives 60: the point keyed 28 fades out,
                // and the one keyed 92 (end 121) fades in.
                float trailingAngle = 0;
                if (value > 90) {
                    trailingAngle = value - 90;
                }
                for (Map.Entry<Integer, ViewPoint> entry : shownPoints.entrySet()) {
                    int startAngle = entry.getKey();
                    ViewPoint viewPoint = entry.getValue();
                    if (startAngle < trailingAngle) {
                        pointsToHide.add(startAngle);
                        startAlphaAnimation(viewPoint.view, 1, 0);
                    }
                    // Handles the start of each turn after a restart, when trailingAngle is back
                    // at 0 and cannot hide anything. A dot whose start is above 180 may still be
                    // shown from the previous turn: the dot keyed 296 stays shown to the end of a
                    // turn, because the trailing edge only reaches 270. Once the new turn passes
                    // 60 degrees, such dots fade out.
                    if (trailingAngle == 0) {
                        if ((value > 60) && (viewPoint.start > 180)) {
                            pointsToHide.add(startAngle);
                            startAlphaAnimation(viewPoint.view, 1, 0);
                        }
                    }
                }
                if (pointsToHide.size() > 0) {
                    for (int startAngle : pointsToHide) {
                        shownPoints.remove(startAngle);
                    }
                    pointsToHide.clear();
                }
                for (Map.Entry<Integer, ViewPoint> entry : scanPoints.entrySet()) {
                    int startAngle = entry.getKey();
                    ViewPoint viewPoint = entry.getValue();
                    // A point fades in once the sweep passes its end, unless the trailing edge has
                    // already passed its start. The shownPoints check stops it fading in twice.
                    if ((value > viewPoint.end) && (trailingAngle < startAngle)) {
                        if (shownPoints.get(startAngle) == null) {
                            shownPoints.put(startAngle, viewPoint);
                            startAlphaAnimation(viewPoint.view, 0, 1);
                        }
                    }
                }
            }
        });
        mRotateAnimation.start();
    }

    /**
     * Fades a view between fully transparent and opaque over 2000 ms. Each call starts its own
     * animator and keeps no reference to it.
     */
    private void startAlphaAnimation(View view, int from, int to) {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alphaAnimation.setDuration(2000);
        alphaAnimation.start();

    }

    /**
     * Counts the score view from 0 to 100 over 4900 ms, just under the five-second minimum that
     * startScan keeps the screen up for. It restarts from 0 on every resume, and each update posts
     * the text to the view instead of setting it in the listener.
     */
    private void startScoreAnimation() {
        ValueAnimator scoreAnimation = ValueAnimator.ofInt(0, 100);
        scoreAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                mScanResultView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScanResultView.setText(value + "");
                    }
                });
            }
        });
        scoreAnimation.setDuration(4900);
        scoreAnimation.start();
    }

    /**
     * Cancels the sweep while the activity is not in front, and onResume builds a new one. The
     * score animation is not cancelled here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRotateAnimation != null && mRotateAnimation.isRunning()) {
            mRotateAnimation.cancel();
        }
    }
}
