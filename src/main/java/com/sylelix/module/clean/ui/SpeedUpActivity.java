/*
 * Walks the user through a phone speed-up flow as a series of full-screen views swapped into one
 * container, with step recording the current stage. Without usage-stats permission it shows a
 * guide whose switch requests that permission, and onResume starts the scan once it has been
 * granted. The scan runs a 2-second animation alongside an asynchronous process query, and
 * whichever finishes last moves on to the scan-result view. From that view the detail screen leads
 * straight to the finish view, while the speed-up button first runs the kill step. The finish view
 * posts SpeedUpEvent and a CleanEvent on the default EventBus.
 */
package com.sylelix.module.clean.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.CleanEvent;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.event.SpeedUpEvent;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;
import com.sylelix.module.clean.biz.data.utils.AppProcessUtil;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.module.clean.ui.view.SpeedUpDetailView;
import com.sylelix.module.clean.ui.view.SpeedUpFinishView;
import com.sylelix.module.clean.ui.view.SpeedUpGuideView;
import com.sylelix.module.clean.ui.view.SpeedUpProcessView;
import com.sylelix.module.clean.ui.view.SpeedUpScanFinishView;
import com.sylelix.module.clean.ui.view.SpeedUpScanView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = CleanRouterTable.ROUTE_PATH_SPEEDUP)
public class SpeedUpActivity extends AppCompatActivity {

    private static final int STEP_PERMISSION = 0;
    private static final int STEP_SCAN = 1;
    private static final int STEP_SCAN_FINISH = 2;
    private static final int STEP_SCAN_DETAIL = 3;
    private static final int STEP_SPEEDUP_PROCESS = 4;
    private static final int STEP_SPEEDUP_FINISH = 5;

    /**
     * -1 means no stage has been shown yet; each show method sets step before swapping views.
     */
    private int step = -1;
    private FrameLayout container;
    private SpeedUpGuideView speedUpGuideView;
    private SpeedUpScanView speedUpScanView;
    private SpeedUpFinishView speedUpFinishView;
    private SpeedUpDetailView speedUpDetailView;
    private SpeedUpScanFinishView speedUpScanFinishView;

    /**
     * Hold the query result until the scan animation ends, so the animation callback can advance
     * with the stored list.
     */
    private boolean scanFinished = false;
    private List<ProcessInfo> scanProcesses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedup);
        initTitleBar();
        initStatusBar();

        container = findViewById(R.id.container);

        // The permission check alone decides whether the flow opens on the guide or goes straight
        // to scanning.
        boolean usageStatPermission = AppSizeUtils.getInstance().hasUsageStatsPermission(this);
        if (!usageStatPermission) {
            showPermissionGuide();
        } else {
            startScan();
        }

        CountUtil.doShow(6, 31);
    }

    private void initTitleBar() {
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("手机加速");
        toolbar.setTitleColor(getResources().getColor(R.color.white));
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the user returns from the permission settings, the scan starts only if the guide is
        // still showing and the permission is now granted; other stages never restart it.
        if (step == STEP_PERMISSION && AppSizeUtils.getInstance().hasUsageStatsPermission(this)) {
            startScan();
        }

        // The recommendation area on the finish view is reloaded on resume, but only while it is
        // visible.
        if (speedUpFinishView != null && speedUpFinishView.recommendTaskContainer != null &&
                speedUpFinishView.recommendTaskContainer.getVisibility() == View.VISIBLE) {
            speedUpFinishView.loadRecommendTaskView(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountUtil.doClick(6, 34);
    }

    private void showPermissionGuide() {
        step = STEP_PERMISSION;
        // The guide view and its switch listener are created once and reused if the guide is shown
        // again.
        if (speedUpGuideView == null) {
            speedUpGuideView = new SpeedUpGuideView(this);
            speedUpGuideView.setSwitchClickListener(new SpeedUpGuideView.SwitchClickListener() {
                @Override
                public void onClick() {
                    AppSizeUtils.getInstance().requestPermission(SpeedUpActivity.this);
                }
            });
        }
        container.removeAllViews();
        container.addView(speedUpGuideView);
    }

    private void startScan() {
        step = STEP_SCAN;
        container.removeAllViews();
        if (speedUpScanView == null) {
            speedUpScanView = new SpeedUpScanView(this);
        }
        container.addView(speedUpScanView);
        // Advances when the animation ends, but only if the query has already returned; otherwise
        // the query callback below advances instead.
        speedUpScanView.startScanAnimation(2000, new SpeedUpScanView.AnimationCallback() {
            @Override
            public void onAnimationFinish() {
                if (scanFinished) {
                    speedUpScanView.setPercent(100);
                    scanFinish(scanProcesses);
                }
            }
        });

        AppProcessUtil.getSystemProcess(this, new AppProcessUtil.Callback() {
            @Override
            public void onResult(List<ProcessInfo> processInfos) {
                scanFinished = true;
                scanProcesses = processInfos;
                // Advances only if the bar has already reached 99 percent. If the query returns
                // earlier, it just stores its result and waits for the animation callback.
                if (speedUpScanView.getPercent() >= 99) {
                    speedUpScanView.setPercent(100);
                    scanFinish(processInfos);
                }
            }

            @Override
            public void onError() {
                // A failed query shows a toast and closes the screen.
                ToastUtils.showSafeToast(SpeedUpActivity.this, "扫描失败，请稍后再试");
                finish();
            }
        });
    }

    private void scanFinish(final List<ProcessInfo> processes) {
        step = STEP_SCAN_FINISH;
        // The result view and its listener are built only on first use; later calls just swap it
        // back in.
        if (speedUpScanFinishView == null) {
            speedUpScanFinishView = new SpeedUpScanFinishView(this);
            speedUpScanFinishView.setClickListener(new SpeedUpScanFinishView.ClickListener() {
                @Override
                public void onClickDetail() {
                    scanDetail(processes);
                }

                @Override
                public void onClickSpeedUp() {
                    doSpeedUp(processes);
                }
            });
        }
        container.removeAllViews();
        container.addView(speedUpScanFinishView);
    }

    private void scanDetail(List<ProcessInfo> processes) {
        step = STEP_SCAN_DETAIL;
        if (speedUpDetailView == null) {
            speedUpDetailView = new SpeedUpDetailView(this);
            speedUpDetailView.setCallback(new SpeedUpDetailView.Callback() {
                @Override
                public void onClickSpeedUp() {
                    speedUpFinish();
                }
            });
        }
        // The process list is pushed to the detail view on every call, even when the view already
        // exists.
        speedUpDetailView.setAppList(processes);
        container.removeAllViews();
        container.addView(speedUpDetailView);
    }

    private void doSpeedUp(final List<ProcessInfo> processes) {
        container.removeAllViews();
        // A new progress view is made on each run, and the kill starts after the same 2000 ms the
        // animation takes.
        SpeedUpProcessView processView = new SpeedUpProcessView(this);
        container.addView(processView);
        final long time = 2000;
        processView.startAnimation(time);
        processView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppProcessUtil.killProcess(processes, new AppProcessUtil.Callback() {
                    @Override
                    public void onResult(List<ProcessInfo> args) {
                        // The finish view is shown once the kill call reports a result.
                        speedUpFinish();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }, time);
    }

    private void speedUpFinish() {
        step = STEP_SPEEDUP_FINISH;
        if (speedUpFinishView == null) {
            speedUpFinishView = new SpeedUpFinishView(this);
        }
        container.removeAllViews();
        container.addView(speedUpFinishView);

        // The events are posted only after the finish view is in place.
        EventBus.getDefault().post(new SpeedUpEvent());
        EventBus.getDefault().post(new CleanEvent("D_DEVICE_DETECT"));
    }
}
