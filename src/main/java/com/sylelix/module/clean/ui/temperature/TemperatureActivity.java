/*
 * Runs a phone-cooling scan screen that first requires usage-stats access. Without access,
 * initData shows the guide, whose switch requests the permission. A later onResume rechecks access
 * while the guide is visible and starts the scan once it is granted. startScan adds an animated
 * scan view and fetches system processes through AppProcessUtil. It maps each process to an
 * AppBean carrying its label and package name, then opens the result screen with that list and
 * closes. Navigation waits until at least 4000 ms have passed since the scan began, so the
 * animation always plays for that long.
 */
package com.sylelix.module.clean.ui.temperature;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.bean.AppBean;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;
import com.sylelix.module.clean.biz.data.utils.AppProcessUtil;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.module.clean.ui.view.SpeedUpGuideView;
import com.sylelix.module.clean.ui.view.TemperatureScanView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@Route(path = CleanRouterTable.ROUTER_PATH_TEMPERATURE)
public class TemperatureActivity extends BaseActivity {
    TemperatureScanView mScanView;
    private SpeedUpGuideView guideView;
    private View mTitleView;
    private FrameLayout mContentView;
    /**
     * False only for the first onResume, which follows initData in onCreate, so the first resume
     * skips the recheck. A later resume rechecks only while the guide shows, and starts the scan
     * once access is granted.
     */
    private boolean mIsStartScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        initView();
        initData();
    }

    protected void initView() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("手机降温");
        toolbarWidget.setTitleColor(getResources().getColor(android.R.color.white));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_white_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CountUtil.doClick(5, 30);
            }
        });
        ImmersionBar.with(this)
                .titleBar(toolbarWidget)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init();


        mContentView = findViewById(R.id.clean_temperature_content_view);
        mTitleView = findViewById(R.id.clean_temperature_title_view);
        guideView = findViewById(R.id.guide_view);
        guideView.setTitle("手机降温，让手机快到飞起");
        guideView.setSwitchClickListener(new SpeedUpGuideView.SwitchClickListener() {
            @Override
            public void onClick() {
                AppSizeUtils.getInstance().requestPermission(TemperatureActivity.this);
            }
        });
        CountUtil.doShow(5, 29);

    }


    /**
     * The guide and the title view are shown one at a time: the guide without access, the title
     * and the scan with it.
     */
    protected void initData() {
        boolean usagePermission = AppSizeUtils.getInstance().hasUsageStatsPermission(this);
        if (!usagePermission) {
            guideView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
            startScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once access is granted the guide becomes GONE, so later resumes fail this check and the
        // scan is not started a second time.
        if (mIsStartScan && guideView.getVisibility() == View.VISIBLE) {
            boolean usagePermission = AppSizeUtils.getInstance().hasUsageStatsPermission(this);
            if (!usagePermission) {
                guideView.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);
            } else {
                guideView.setVisibility(View.GONE);
                mTitleView.setVisibility(View.VISIBLE);
                startScan();
            }
        }
        mIsStartScan = true;
    }

    private void startScan() {
        addScanView();
        // The start time is taken before the process request, so the measured duration covers the
        // whole fetch.
        final long startTime = System.currentTimeMillis();
        AppProcessUtil.getSystemProcess(TemperatureActivity.this, new AppProcessUtil.Callback() {
            @Override
            public void onResult(List<ProcessInfo> processInfoList) {
                final ArrayList<AppBean> apps = new ArrayList<>();
                for (ProcessInfo app : processInfoList) {
                    AppBean appInfo = new AppBean();
                    appInfo.label = app.label;
                    appInfo.packageName = app.getPackageName();
                    apps.add(appInfo);
                }
                // Pads the wait up to 4000 ms. A fetch of 1500 ms waits 2500 ms more, while a
                // fetch of 5000 ms navigates on the next post. The delayed runnable checks
                // isFinishing again because the user can leave during the wait.
                long duration = System.currentTimeMillis() - startTime;
                if (!isFinishing()) {
                    if (duration < 4000) {
                        mContentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    CleanServiceUtil.navigateTemperatureResult(apps);
                                    finish();
                                }
                            }
                        }, 4000 - duration);
                    } else {
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                CleanServiceUtil.navigateTemperatureResult(apps);
                                finish();
                            }
                        });
                    }
                }
            }

            // On error the user is told and the screen closes; no result screen opens.
            @Override
            public void onError() {
                ToastUtils.showSafeToast(TemperatureActivity.this, "扫描失败，请稍后再试");
                finish();
            }
        });
    }

    /**
     * The scan view is a 272dp square, centred horizontally and placed 175dp from the top of the
     * content frame. mScanView keeps it so onDestroy can stop its animation.
     */
    private void addScanView() {
        TemperatureScanView scanView = new TemperatureScanView(this);
        mScanView = scanView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AutoSizeUtils.dp2px(this, 272),
                AutoSizeUtils.dp2px(this, 272));
        params.topMargin = AutoSizeUtils.dp2px(this, 175);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContentView.addView(scanView, params);
    }

    @Override
    protected void onDestroy() {
        // mScanView stays null when only the guide was ever shown, so there is no animation to
        // stop.
        if (mScanView != null) {
            mScanView.stopAnimation();
        }
        super.onDestroy();
    }

}
