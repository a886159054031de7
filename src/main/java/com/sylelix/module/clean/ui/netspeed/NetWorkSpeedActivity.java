/*
 * Runs a network-speed screen in three phases inside the shared container: a usage-stats
 * permission guide, a scan view, and then a rocket animation followed by a finish view. onCreate
 * checks the permission and shows either the guide or the scan. While the guide is up, step holds
 * STEP_PERMISSION, and onResume rechecks the permission and moves on to the scan once access is
 * granted. The scan view calls back through onSpeed with the running processes. That starts a 2000
 * ms rocket climb and, after the same delay, kills those processes through AppProcessUtil. On
 * success, speedUpFinish shows the finish view and recommended tasks and posts a CleanEvent.
 */
package com.sylelix.module.clean.ui.netspeed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.CleanEvent;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;
import com.sylelix.module.clean.biz.data.utils.AppProcessUtil;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.module.clean.ui.view.NetSpeedCheckStatusView;
import com.sylelix.module.clean.ui.view.NetSpeedScanView;
import com.sylelix.module.clean.ui.view.SpeedUpGuideView;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = CleanRouterTable.ROUTE_PATH_NETWORK_SPEED)
public class NetWorkSpeedActivity extends BaseActivity implements OnRocketSpeed, OnNetSpeedScanFinish {

    private NetSpeedScanView netSpeedScanView;
    private NetSpeedCheckStatusView netSpeedCheck;
    private NetSpeedCheckStatusView netStorageCheck;
    private FrameLayout container;
    private FrameLayout adContainer;
    private FrameLayout recommendTaskContainer;

    private View linearLayNetStatus;

    private View rocketView;

    private View netSpeedFinishView;

    /**
     * Holds -1 when nothing is pending and STEP_PERMISSION while the guide is shown, so onResume
     * knows whether to recheck access after the user returns from settings.
     */
    private int step = -1;
    private static final int STEP_PERMISSION = 0;

    private SpeedUpGuideView speedUpGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_activity_network_speed);
        initTitleBar();
        initStatusBar();
        initView();
        // Without usage-stats access, the status row is hidden so that only the guide is visible;
        // onResume makes the row visible again once access is granted.
        boolean usagePermission = AppSizeUtils.getInstance().hasUsageStatsPermission(this);
        if (!usagePermission) {
            linearLayNetStatus.setVisibility(View.GONE);
            showPermissionGuide();
        } else {
            showNetSpeedScanInfoView();
        }
        CountUtil.doShow(17,132);
    }

    private void initView() {
        linearLayNetStatus = findViewById(R.id.linearLayNetStatus);
        container = findViewById(R.id.container);
        adContainer = findViewById(R.id.adContainer);
        recommendTaskContainer = findViewById(R.id.recommendTaskContainer);
        netSpeedCheck = findViewById(R.id.netSpeedCheck);
        netStorageCheck = findViewById(R.id.netStorageCheck);
        rocketView = findViewById(R.id.speedup_rocket_container);
        netSpeedFinishView = findViewById(R.id.netSpeedFinishView);
        netSpeedCheck.setProbTopIcon(R.drawable.clean_net_wifi);
        netStorageCheck.setProbTopIcon(R.drawable.net_stoarge_icon);
        netSpeedCheck.setHintText("ms延迟");
        netStorageCheck.setHintText("内存占用");
        netSpeedCheck.setLabelTx("网络状态: ");
        netStorageCheck.setLabelTx("内存状态: ");

        netSpeedFinishView.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        Objects.requireNonNull(getSupportActionBar()).setTitle("网络加速");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(view -> finish());
    }

    /**
     * The guide is built once and reused on later calls, and its switch asks for the permission.
     * removeAllViews runs before addView so the container never holds two phase views, and so a
     * reused guide is detached from its old parent before it is added again. The 50dp top margin
     * leaves room above the guide.
     */
    private void showPermissionGuide() {
        step = STEP_PERMISSION;
        if (speedUpGuideView == null) {
            speedUpGuideView = new SpeedUpGuideView(NetWorkSpeedActivity.this);
            speedUpGuideView.setSwitchClickListener(() -> AppSizeUtils.getInstance().requestPermission(NetWorkSpeedActivity.this));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, AutoSizeUtils.dp2px(BaseApp.getContext(), 50f), 0, 0);
        container.removeAllViews();
        container.addView(speedUpGuideView, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pending permission step is rechecked. Resetting step to -1 makes the scan start
        // on the first resume after access is granted, not again on every later resume.
        if (step == STEP_PERMISSION) {
            boolean usagePermission = AppSizeUtils.getInstance().hasUsageStatsPermission(this);
            if (usagePermission) {
                step = -1;
                linearLayNetStatus.setVisibility(View.VISIBLE);
                showNetSpeedScanInfoView();
            }
        }
        // The recommend row is refreshed on resume only after it has become visible, for example
        // after loadRecommendTaskView ran at the end of a speed-up. Here false is passed, so no
        // red-packet animation plays, unlike the true passed at finish.
        if (recommendTaskContainer != null && recommendTaskContainer.getVisibility() == View.VISIBLE && !ConfigUtil.isVerifyMode()) {
            BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer, "NETWORK_ACCELERATION", false);
        }
    }

    /**
     * The scan view is created once, with this activity as both its rocket and scan-finish
     * listener. It is re-added to a cleared container, and both status rows start their progress
     * display alongside it.
     */
    private void showNetSpeedScanInfoView() {
        if (netSpeedScanView == null) {
            netSpeedScanView = new NetSpeedScanView(NetWorkSpeedActivity.this);
            netSpeedScanView.setOnRocketSpeed(this);
            netSpeedScanView.setOnNetSpeedScanFinish(this);
        }
        netSpeedScanView.startScan();

        container.removeAllViews();
        container.addView(netSpeedScanView);
        netSpeedCheck.scanNetProgressing();
        netStorageCheck.startScanStorageProgressing();
    }


    private void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }


    @Override
    public void onScanFinish() {
    }

    @Override
    public void onScanError() {
    }

    /**
     * Clears the scan view and hides the status row, then starts a 2000 ms rocket animation posted
     * to the rocket view's queue. Process killing is delayed by the same 2000 ms, so the finish
     * view appears only after the rocket has reached the top.
     */
    @Override
    public void onSpeed(List<ProcessInfo> runningProcessInfoList) {
        container.removeAllViews();
        linearLayNetStatus.setVisibility(View.GONE);
        rocketView.setVisibility(View.VISIBLE);
        rocketView.post(() -> startRocketAnimation(2000L));
        rocketView.postDelayed(() -> AppProcessUtil.killProcess(runningProcessInfoList, new AppProcessUtil.Callback() {
            @Override
            public void onResult(List<ProcessInfo> processInfoList) {
                speedUpFinish();
            }

            @Override
            public void onError() {

            }
        }), 2000L);

    }

    /**
     * Swaps the rocket for the finish view. Recommended tasks are skipped in verify mode. The
     * CleanEvent tagged NETWORK_ACCELERATION goes to the default EventBus for any subscriber of
     * that event type.
     */
    final void speedUpFinish() {
        rocketView.setVisibility(View.GONE);
        netSpeedFinishView.setVisibility(View.VISIBLE);
        if (!ConfigUtil.isVerifyMode()) {
            loadRecommendTaskView(true);
        }
        CountUtil.doShow(17,135);
        EventBus.getDefault().post(new CleanEvent("NETWORK_ACCELERATION"));
    }


    /**
     * Moves the rocket up by shrinking its top margin from its starting value to 0, using the
     * animated fraction rather than the 0 to 100 int values. For example, with a starting margin
     * of 300 px, a fraction of 0.5 gives 150 and a fraction of 1.0 gives 0. setLayoutParams is
     * called again on each frame so the changed margin is laid out.
     */
    public void startRocketAnimation(final long duration) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rocketView.getLayoutParams();
        final int baseMargin = params.topMargin;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(
                animation -> {
                    float fraction = animation.getAnimatedFraction();
                    params.topMargin = (int) (baseMargin - baseMargin * fraction);
                    rocketView.setLayoutParams(params);
                });
        valueAnimator.start();

    }

    private void loadAd() {
        adContainer.setVisibility(View.VISIBLE);
        BaseServiceUtil.navigateBisAdService().showAdByViewParent(adContainer,"act_wljswc_1");
    }

    private void loadRecommendTaskView(boolean showRedPacketAnim) {
        recommendTaskContainer.setVisibility(View.VISIBLE);
        BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer,"NETWORK_ACCELERATION",showRedPacketAnim);
    }


    /**
     * The status view is released before super.onDestroy tears the activity down.
     */
    @Override
    protected void onDestroy() {
        if (netSpeedCheck != null) {
            netSpeedCheck.release();
        }
        super.onDestroy();
    }
}
