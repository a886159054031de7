/*
 * Runs the home screen: a storage-health header with a clean button, feature tiles, up to three
 * red-ball reward widgets, a cash-withdrawal widget and a single tip banner. onViewCreated binds
 * the views and their click routes, starts the health score and reward animators, and subscribes
 * to EventBus. Each onResume reloads server data when the fragment is visible, picks the tip to
 * show and refreshes the tiles. Much of this reads shared KVStorage values (scanned trash size,
 * key_wx_total_size, key_qq_total_size, temperature and speed-up keys), so the tiles, the tip and
 * the bottom clean button stay consistent. A withdrawal click registers a local broadcast receiver
 * that handles one broadcast and then unregisters itself.
 */
package com.sylelix.module.home.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.mhome.export.router.HomeRouterTable;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.commercial.api.TaskApiService;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.ui.FeatHomeListener;
import com.sylelix.commercial.ui.OnRefreshRedBallListener;
import com.sylelix.commercial.ui.RedBallRewardWidget;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.event.CleanTrashEvent;
import com.sylelix.mclean.export.event.SpeedUpEvent;
import com.sylelix.mhome.export.bean.HomeBean;
import com.sylelix.module.cash.getcash.CashCPCHelper;
import com.sylelix.module.cash.getcash.CashWithdrawalEvent;
import com.sylelix.module.cash.widget.CashWithdrawalWidget;
import com.sylelix.module.clean.biz.data.bean.StoragePercentInfo;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.component.qq.QQScanner;
import com.sylelix.module.clean.component.wx.WxScanner;
import com.sylelix.module.clean.utils.CleanModuleUtil;
import com.sylelix.module.clean.utils.CpuUtils;
import com.sylelix.module.home.R;
import com.sylelix.module.home.api.HomeApi;
import com.sylelix.module.home.ui.dialog.CashRedPackageDialog;
import com.sylelix.module.home.ui.dialog.CashWithdrawalGuideDialog;
import com.sylelix.module.home.ui.dialog.SpeedGuideDialog;
import com.sylelix.module.home.ui.widget.HomeCleanView;
import com.sylelix.module.home.ui.widget.HomePermissionTipWidget;
import com.sylelix.module.home.ui.widget.HomeTitleIconWidget;
import com.sylelix.module.home.utils.CleanUtils;
import com.sylelix.module.home.utils.HomeBiUtils;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
@Route(path = HomeRouterTable.ROUTER_PATH_HOME_FRAGMENT)
public class HomeFragment extends BaseFragment implements FeatHomeListener, OnRefreshRedBallListener {
    private ImageView headViewBg;
    private HomeCleanView mClearWidget;
    private TextView freeSpaceView;
    private RedBallRewardWidget redBallRewardWidgetRight, redBallRewardWidgetLeft, redBallRewardWidgetBottom;
    private HomeTitleIconWidget wxCleanView, coolingView, speedUpView, deepCleanView;
    private ImageView cleanCoinIcon;
    private TextView cleanCoinTextView;
    private LinearLayout mCleanButton;
    /**
     * False until the first onResume finishes, so HomeBiUtils.appHomeShow(false) is reported on
     * every resume except the first.
     */
    private boolean mIsOnResume = false;
    private View cashGuideView;
    private HomePermissionTipWidget permissionView;
    private CashWithdrawalWidget cashWithdrawalWidget;

    /**
     * Read only by handleGuide: while this dialog is showing, the red package dialog is not opened
     * on top of it.
     */
    SpeedGuideDialog speedGuideDialog;
    private View mCleanLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Each new view starts with no receiver registered, because onDestroyView unregistered the
        // previous one.
        cpcBroadcastRegistered = false;
        mClearWidget = root.findViewById(R.id.home_clear_progress_view);
        redBallRewardWidgetRight = root.findViewById(R.id.home_red_ball_right);
        redBallRewardWidgetLeft = root.findViewById(R.id.home_red_ball_left);
        redBallRewardWidgetBottom = root.findViewById(R.id.home_red_ball_rbttom);
        headViewBg = root.findViewById(R.id.home_head_bg);
        freeSpaceView = root.findViewById(R.id.home_bottom_space);
        cleanCoinTextView = root.findViewById(R.id.home_clean_coin_text);
        cleanCoinIcon = root.findViewById(R.id.home_clean_coin);
        mCleanLayout = root.findViewById(R.id.clean_layout);
        tvMkGlue = root.findViewById(R.id.tvMkGlue);
        // The coin icon and text start hidden; only setHomeData shows them, for a pending
        // D_DEVICE_CLEAN task when enough scanned trash is stored.
        cleanCoinIcon.setVisibility(View.GONE);
        cleanCoinTextView.setVisibility(View.GONE);
        mCleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needClean from HomeCleanView picks the target: the quick clean detail when trash
                // needs cleaning, otherwise the full storage screen.
                if (mClearWidget.needClean()) {
                    CleanServiceUtil.navigateQuickCleanTrashDetail(0L);
                    CountUtil.doClick(12, 69);
                    CountUtil.doShow(12, 70);
                } else {
                    CleanServiceUtil.navigateFullStorage();
                }
                CountUtil.doClick(2, 22);
            }
        });
        mCleanButton = root.findViewById(R.id.clean_button);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClearWidget.needClean()) {
                    CleanServiceUtil.navigateImmediateCleanTrash();
                } else {
                    CleanServiceUtil.navigateFullStorage();
                }
                CountUtil.doClick(12, 73);
            }
        });

        cashWithdrawalWidget = root.findViewById(R.id.home_cash_withdrawal);
        cashWithdrawalWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cashWithdrawalClick();
            }
        });

        permissionView = root.findViewById(R.id.permissionView);
        permissionView.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip type was set in onResume from getTipType, and each case opens the screen
                // for the condition that produced it: 1 permissions, 2 not logged in (red package
                // dialog), 3 scanned trash, 4 temperature, 5 speed-up, 6 Wx size, 7 QQ size.
                switch (permissionView.getTipType()) {
                    case 4:
                        CleanServiceUtil.navigateTemperature();
                        break;
                    case 2:
                        showCashRedPackageDialog();
                        CountUtil.doClick(1, 200);
                        break;
                    case 1:
                        BaseServiceUtil.navigateSettingPermissionActivity();
                        break;
                    case 3:
                        CleanServiceUtil.navigateCleanTrash();
                        CountUtil.doClick(1, 197);
                        break;
                    case 6:
                        CleanServiceUtil.navigateWxClean();
                        CountUtil.doClick(1, 198);
                        break;
                    case 7:
                        CleanServiceUtil.navigateQqClean();
                        CountUtil.doClick(1, 199);
                        break;
                    case 5:
                        CleanServiceUtil.navigateSpeedUp();
                        break;
                }
            }
        });
        // Hidden until onResume finds a tip type greater than 0.
        permissionView.setVisibility(View.GONE);

        wxCleanView = root.findViewById(R.id.home_fun_virus);
        wxCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateWxClean();
                CountUtil.doClick(13, 76);
            }
        });
        coolingView = root.findViewById(R.id.home_fun_temperature);
        coolingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateTemperature();
                CountUtil.doClick(2, 24);
            }
        });
        speedUpView = root.findViewById(R.id.home_fun_speed);
        speedUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateSpeedUp();
                CountUtil.doClick(2, 25);
            }
        });
        deepCleanView = root.findViewById(R.id.home_fun_clear);
        deepCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateCleanTrash();
                CountUtil.doClick(2, 26);
            }
        });
        cashGuideView = root.findViewById(R.id.cash_guide_layout);
        // Made visible only by handleGuide, for a user who is neither logged in nor an old login.
        cashGuideView.setVisibility(View.GONE);
        cashGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashRedPackageDialog();
                CountUtil.doClick(1, 49);
            }
        });

        root.findViewById(R.id.qq_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateQqClean();
                CountUtil.doClick(13, 81);
            }
        });
        root.findViewById(R.id.btn_app_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateAppUninstall();
                CountUtil.doClick(14, 96);
            }
        });
        root.findViewById(R.id.btn_clean_large_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateFileManager();
                CountUtil.doClick(19, 140);
            }
        });
        root.findViewById(R.id.btn_anti_harassment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateAntiHarassment();
                CountUtil.doClick(18, 136);
            }
        });
        root.findViewById(R.id.btn_net_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateNetWorkSpeed();
                CountUtil.doClick(17, 131);
            }
        });
        root.findViewById(R.id.home_bottom_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtil.doClick(1, 201);
                // The checks run in order and the first match wins: scanned trash above 102400
                // (100 * 1024), then key_wx_total_size above 10485760 (10 * 1024 * 1024), then the
                // QQ size. With trash 50000 and Wx 20000000, Wx clean opens; when no threshold is
                // passed, the quick clean detail opens anyway.
                if (KVStorage.getDefault().getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0L) > 102400L) {
                    CleanServiceUtil.navigateQuickCleanTrashDetail(0L);
                } else if (KVStorage.getDefault().getLong("key_wx_total_size", 0L) > 10485760L) {
                    CleanServiceUtil.navigateWxClean();
                } else if (KVStorage.getDefault().getLong("key_qq_total_size", 0L) > 10485760L) {
                    CleanServiceUtil.navigateQqClean();
                } else {
                    CleanServiceUtil.navigateQuickCleanTrashDetail(0L);
                }
            }
        });

        tvMkGlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRouterService.navigateTaskWebActivity("https://m.cleanapp.example/clean-make-money/", true, "\u8d5a\u94b1\u653b\u7565");
            }
        });

        // The guard keeps EventBus from registering the same subscriber twice; EventBus rejects a
        // second registration of one object.
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initData() {
        // mToolBar comes from findToolBar, which looks up R.id.tool_bar in the root view.
        mToolBar.setTitle(getString(R.string.app_name));
        mToolBar.setTitleGravity(Gravity.LEFT);
        mToolBar.setNavigationIcon(R.drawable.home_tool_bar_icon);
        // Only the left and right red balls get the refresh listener and a started animator here;
        // the bottom widget is driven solely by setRedBallShow.
        startClearAnimator();
        redBallRewardWidgetLeft.setOnRefreshRedBallListener(this);
        redBallRewardWidgetRight.setOnRefreshRedBallListener(this);
        redBallRewardWidgetRight.startRewardAnimator();
        redBallRewardWidgetLeft.startRewardAnimator();
    }

    private void startClearAnimator() {
        // The score is computed asynchronously and reported through the callback;
        // onCleanTrashEvent reuses the same path after a clean.
        mClearWidget.calculateScore(new HomeCleanView.TrashCallback() {
            @Override
            public void onTrashCalculate(final boolean notHealthy) {
                freshCleanScore(notHealthy);
            }
        });
    }

    /**
     * Sets the header image and button colour from notHealthy, then marks the deep-clean tile when
     * scanned trash exceeds 5242880 (5 * 1024 * 1024), the same threshold as tip type 3. Any
     * exception while updating views is caught and ignored, leaving the previous look in place.
     */
    private void freshCleanScore(boolean notHealthy) {
        try {
            if (notHealthy) {
                headViewBg.setImageResource(R.mipmap.home_clean_not_healty);
                mCleanButton.setBackgroundResource(R.drawable.home_fun_quick_clear_btn_red);
            } else {
                headViewBg.setImageResource(R.mipmap.home_clean_healthy);
                mCleanButton.setBackgroundResource(R.drawable.home_fun_quick_clear_btn_bg);
            }
            if (KVStorage.getDefault().getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0L) > 5242880L) {
                deepCleanView.setSubTitle("\u5b58\u5728\u5783\u573e\u5f85\u6e05\u7406");
                deepCleanView.setTitleImage(R.drawable.home_fun_clear_icon_risk);
            } else {
                deepCleanView.setSubTitle("");
                deepCleanView.setTitleImage(R.drawable.home_fun_clear_icon);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the left and right animators are paused here; the bottom widget's animator is
        // paused only by setRedBallShow.
        if (redBallRewardWidgetRight != null) {
            redBallRewardWidgetRight.onPauseAnimator();
        }

        if (redBallRewardWidgetLeft != null) {
            redBallRewardWidgetLeft.onPauseAnimator();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Server data is loaded only when the fragment is visible. setUserVisibleHint covers the
        // fragment becoming visible later, so both paths can fire for one display.
        if (getUserVisibleHint()) {
            getHomeData();
            getRedBallCount();
        }
        if (mIsOnResume) {
            HomeBiUtils.appHomeShow(false);
        }
        mIsOnResume = true;
        // Recomputed on every resume because the stored sizes, permissions and login state can
        // change while other screens are open.
        int tipType = getTipType();
        if (tipType > 0) {
            permissionView.setVisibility(View.VISIBLE);
            permissionView.setTipType(tipType);
            permissionView.startAnim();
        } else {
            permissionView.setVisibility(View.GONE);
        }
        cleanCoinIcon.setVisibility(View.GONE);
        cleanCoinTextView.setVisibility(View.GONE);
        // Only widgets that are still visible restart their animation; setRedBallShow has hidden
        // and paused the rest.
        if (redBallRewardWidgetRight != null && redBallRewardWidgetRight.getVisibility() == View.VISIBLE) {
            redBallRewardWidgetRight.onStartAnimator();
        }

        if (redBallRewardWidgetLeft != null && redBallRewardWidgetLeft.getVisibility() == View.VISIBLE) {
            redBallRewardWidgetLeft.onStartAnimator();
        }
        // Verify mode hides every reward and cash widget. The getHomeData and getRedBallCount
        // callbacks also skip their updates in verify mode, so these widgets stay hidden.
        if (ConfigUtil.isVerifyMode()) {
            redBallRewardWidgetRight.setVisibility(View.GONE);
            redBallRewardWidgetLeft.setVisibility(View.GONE);
            redBallRewardWidgetBottom.setVisibility(View.GONE);
            cashGuideView.setVisibility(View.GONE);
            cashWithdrawalWidget.setVisibility(View.GONE);
        }
        // These tile refreshes run on every resume, whether or not the fragment is visible.
        requestTemperature();
        scanWxTrash();
        scanQqTrash();
        freshSpeedUp();
        freshStorage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity can be null when the hint is set before the fragment is attached, so no
        // request starts then.
        if (getActivity() != null && isVisibleToUser) {
            getHomeData();
            getRedBallCount();
        }
    }

    @Override
    protected void findToolBar(View rootView) {
        mToolBar = rootView.findViewById(R.id.tool_bar);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A receiver still waiting for a withdrawal broadcast holds this fragment; the next view
        // registers a new one.
        if (cpcBroadcastRegistered) {
            unregisterCpcReceiver();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void getHomeData() {
        // On success the data is applied unless in verify mode; on failure the server message is
        // shown as a toast.
        SMApiTools.request(ApiCreateServices.create(HomeApi.class).getHomeData(), new OnHttpResponseListener<HomeBean>() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                if (!ConfigUtil.isVerifyMode()) {
                    setHomeData(homeBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    private void getRedBallCount() {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).getRedBallCount(),
                new OnHttpResponseListener<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        if (!ConfigUtil.isVerifyMode()) {
                            setRedBallShow(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Maps the server count to widgets: 0 hides all three, 2 shows left and right, 3 shows all
     * three, and any other value, such as 1 or 5, shows only the right one. Each hidden widget has
     * its animator paused and each shown one has it started.
     */
    private void setRedBallShow(int count) {
        if (count == 0) {
            redBallRewardWidgetLeft.setVisibility(View.GONE);
            redBallRewardWidgetRight.setVisibility(View.GONE);
            redBallRewardWidgetBottom.setVisibility(View.GONE);

            if (redBallRewardWidgetRight != null) {
                redBallRewardWidgetRight.onPauseAnimator();
            }

            if (redBallRewardWidgetLeft != null) {
                redBallRewardWidgetLeft.onPauseAnimator();
            }

            if (redBallRewardWidgetBottom != null) {
                redBallRewardWidgetBottom.onPauseAnimator();
            }
        } else if (count == 2) {
            redBallRewardWidgetLeft.setVisibility(View.VISIBLE);
            redBallRewardWidgetRight.setVisibility(View.VISIBLE);
            redBallRewardWidgetBottom.setVisibility(View.GONE);

            if (redBallRewardWidgetRight != null) {
                redBallRewardWidgetRight.onStartAnimator();
            }

            if (redBallRewardWidgetLeft != null) {
                redBallRewardWidgetLeft.onStartAnimator();
            }

            if (redBallRewardWidgetBottom != null) {
                redBallRewardWidgetBottom.onPauseAnimator();
            }
        } else if (count == 3) {
            redBallRewardWidgetLeft.setVisibility(View.VISIBLE);
            redBallRewardWidgetRight.setVisibility(View.VISIBLE);
            redBallRewardWidgetBottom.setVisibility(View.VISIBLE);

            if (redBallRewardWidgetRight != null) {
                redBallRewardWidgetRight.onStartAnimator();
            }

            if (redBallRewardWidgetLeft != null) {
                redBallRewardWidgetLeft.onStartAnimator();
            }

            if (redBallRewardWidgetBottom != null) {
                redBallRewardWidgetBottom.onStartAnimator();
            }
        } else {
            redBallRewardWidgetRight.setVisibility(View.VISIBLE);
            redBallRewardWidgetLeft.setVisibility(View.GONE);
            redBallRewardWidgetBottom.setVisibility(View.GONE);

            if (redBallRewardWidgetRight != null) {
                redBallRewardWidgetRight.onStartAnimator();
            }

            if (redBallRewardWidgetLeft != null) {
                redBallRewardWidgetLeft.onPauseAnimator();
            }

            if (redBallRewardWidgetBottom != null) {
                redBallRewardWidgetBottom.onPauseAnimator();
            }
        }
    }

    /**
     * The withdrawal widget gets the config first, and the guide runs only if the widget is
     * visible afterwards. The quick-clean coin is reset to 0, so it stays 0 unless a matching task
     * is found below.
     */
    private void setHomeData(HomeBean homeBean) {
        if (homeBean != null && cashWithdrawalWidget != null) {
            cashWithdrawalWidget.setData(homeBean.cashWithdrawConfig, 2);
            if (cashWithdrawalWidget.getVisibility() == View.VISIBLE) {
                handleGuide(homeBean.cashWithdrawConfig);
            }
        }
        UserUtils.setQuickCleanCoin(0);
        if (homeBean == null
                || homeBean.dailyTaskResp == null
                || homeBean.dailyTaskResp.taskList == null) {
            return;
        }

        // For each task coded D_DEVICE_CLEAN with status 1, and stored trash above 100 * 1024, the
        // coin is shown. With prize 50 and trash 200000 the text reads "+50" and the coin is set
        // to 50; when several tasks match, the last one wins.
        for (TaskBean task : homeBean.dailyTaskResp.taskList) {
            if ("D_DEVICE_CLEAN".equals(task.code) && task.status == 1) {
                if (KVStorage.getDefault().getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0L) > 100 * 1024) {
                    cleanCoinIcon.setVisibility(View.VISIBLE);
                    cleanCoinTextView.setVisibility(View.VISIBLE);
                    cleanCoinTextView.setText("+" + task.prize);
                    UserUtils.setQuickCleanCoin(task.prize);
                }
            }
        }
    }

    private void requestTemperature() {
        // Once key_temperature_showed is true, no reading is taken and the normal icon is shown.
        // Otherwise the CPU temperature is read with blockingGet on a pool thread, and the tile is
        // set on the main thread. A reading above 37 switches to the risk icon and subtitle.
        if (KVStorage.getDefault().getBoolean("key_temperature_showed", false)) {
            coolingView.setSubTitle("");
            coolingView.setTitleImage(R.drawable.home_fun_temperature_icon);
        } else {
            DefaultPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // blockingGet waits for the reading on the pool thread. The result is posted
                    // to coolingView so the views change on the main thread.
                    final boolean hot = CpuUtils.getCpuTemperatureFinder().blockingGet().getTemp() > 37;
                    coolingView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hot) {
                                coolingView.setSubTitle("\u624b\u673a\u53d1\u70eb\uff0c\u9700\u964d\u6e29");
                                coolingView.setTitleImage(R.drawable.home_fun_temperature_icon_risk);
                            } else {
                                coolingView.setSubTitle("");
                                coolingView.setTitleImage(R.drawable.home_fun_temperature_icon);
                            }
                        }
                    });
                }
            });
        }
    }

    private void scanWxTrash() {
        // The callback ignores the scanned groups and reads the stored key_wx_total_size, using
        // the same 10485760 threshold as tip type 6 and the bottom clean button.
        WxScanner.scanWxTrash(BaseApp.getContext(), groups -> {
            if (KVStorage.getDefault().getLong("key_wx_total_size", 0L) > 10485760L) {
                wxCleanView.setSubTitle("\u5b58\u5728\u5783\u573e\u5f85\u6e05\u7406");
                wxCleanView.setTitleImage(R.drawable.home_fun_weixin_clean_icon_risk);
            } else {
                wxCleanView.setSubTitle("");
                wxCleanView.setTitleImage(R.drawable.home_fun_weixin_clean_icon);
            }
        });
    }

    private void scanQqTrash() {
        // The scan result handler takes no action; key_qq_total_size is read only by getTipType
        // and the bottom clean button.
        QQScanner.scanQQTrash(BaseApp.getContext(), qqCleanGroups -> {
        });
    }

    private void freshSpeedUp() {
        // Speed-up counts as due when its module was not used on the current day; this is the same
        // test as tip type 5.
        if (!CleanModuleUtil.isModuleUsedInSameDay("key_use_time_speedup", System.currentTimeMillis())) {
            speedUpView.setSubTitle("\u5efa\u8bae\u6e05\u7406\u5185\u5b58");
            speedUpView.setTitleImage(R.drawable.home_fun_speed_icon_risk);
        } else {
            speedUpView.setSubTitle("");
            speedUpView.setTitleImage(R.drawable.home_fun_speed_icon);
        }
    }

    private void freshStorage() {
        // When no storage info is returned, the previous free-space text stays.
        StoragePercentInfo info = FileUtils.getStorageInfo();
        if (info != null) {
            freeSpaceView.setText("\u624b\u673a\u7a7a\u95f4\u5269\u4f59" + info.getFreeSize());
        }
    }

    /**
     * Checks run in priority order and the first match decides. A logged-out user who needs no
     * permissions and has 6 * 1024 * 1024 of trash gets 2, not 3. Verify mode skips 2. The
     * temperature case uses the stored key_scan_temperature at 37 or above, not a live reading.
     */
    private int getTipType() {
        if (HomePermissionUtil.needRequestPermission(getActivity())) {
            return 1;
        }
        if (!ConfigUtil.isVerifyMode() && !UserUtils.isLogin() && !UserUtils.isOldLogin()) {
            return 2;
        }
        if (KVStorage.getDefault().getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0L) > 5242880L) {
            return 3;
        }
        if (!KVStorage.getDefault().getBoolean("key_temperature_showed", false)
                && KVStorage.getDefault().getInt("key_scan_temperature", 0) >= 37) {
            return 4;
        }
        if (!CleanModuleUtil.isModuleUsedInSameDay("key_use_time_speedup", System.currentTimeMillis())) {
            return 5;
        }
        if (KVStorage.getDefault().getLong("key_wx_total_size", 0L) > 10485760L) {
            return 6;
        }
        if (KVStorage.getDefault().getLong("key_qq_total_size", 0L) > 10485760L) {
            return 7;
        }
        return 0;
    }

    @Override
    public void onFetchData() {
        getHomeData();
    }

    private TextView tvMkGlue;

    /**
     * Shows the guide only while the widget is visible and the guide has not yet been marked
     * shown. The work is posted to the widget so getLocationOnScreen reads its position after the
     * current layout work, and the dialog is placed there.
     */
    private void showCashWithdrawalGuide(final WithDrawAmounts withDrawAmounts) {
        if (cashWithdrawalWidget != null && cashWithdrawalWidget.getVisibility() == View.VISIBLE
                && !CashWithdrawalGuideDialog.isCashWithdrawalGuideShowed()) {
            cashWithdrawalWidget.post(new Runnable() {
                @Override
                public void run() {
                    final int[] location = new int[2];
                    cashWithdrawalWidget.getLocationOnScreen(location);
                    CashWithdrawalGuideDialog dialog = new CashWithdrawalGuideDialog(getActivity());
                    ImmersionBar.with(getActivity(), dialog)
                            .navigationBarEnable(true)
                            .statusBarDarkFont(false)
                            .barColor(R.color.transparent)
                            .init();
                    dialog.setLocation(location, withDrawAmounts);
                    dialog.setCashWithClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cashWithdrawalClick();
                            CountUtil.doClick(1, 51);
                        }
                    });
                    dialog.show();
                    CountUtil.doShow(1, 50);
                }
            });
        }
    }

    /**
     * Users who are not logged in and not old logins see the cash guide view. If the fragment is
     * visible and the red package dialog has not been shown, that dialog opens unless the speed
     * guide is showing. Every other case, including logged-in and old-login users, goes to the
     * withdrawal guide.
     */
    private void handleGuide(WithDrawAmounts withDrawAmounts) {
        if (!UserUtils.isLogin()) {
            boolean isOldLogin = UserUtils.isOldLogin();
            cashGuideView.setVisibility(isOldLogin == false ? View.VISIBLE : View.GONE);
            if (!isOldLogin)
                CountUtil.doShow(1, 48);

            if (!isOldLogin && getUserVisibleHint() && !CashRedPackageDialog.isCashRedDialogShowed()) {
                // Do not stack the red package dialog over a visible speed guide
                if (speedGuideDialog != null && speedGuideDialog.isShowing()) {
                    return;
                } else {
                    showCashRedPackageDialog();
                }
            } else {
                showCashWithdrawalGuide(withDrawAmounts);
            }
        } else {
            cashGuideView.setVisibility(View.GONE);
            showCashWithdrawalGuide(withDrawAmounts);
        }
    }

    /**
     * Tracks whether cpcReceiver is registered. It stops repeated clicks from registering it twice
     * and tells onDestroyView whether to unregister.
     */
    private boolean cpcBroadcastRegistered = false;
    /**
     * Handles a single broadcast: it hands the intent, the widget and its current data to
     * CashCPCHelper, then unregisters. Each withdrawal click therefore waits for at most one
     * completion.
     */
    private BroadcastReceiver cpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cashWithdrawalWidget != null) {
                CashCPCHelper.getInstance().cpcTaskComplete(cashWithdrawalWidget, cashWithdrawalWidget.getData(), intent);
            }
            unregisterCpcReceiver();
        }
    };

    private void cashWithdrawalClick() {
        // The receiver is registered before the click is handled so a completion broadcast raised
        // by the withdrawal flow is caught.
        registerCpcReceiver();
        cashWithdrawalWidget.cashWithdrawClick();
        if (UserUtils.isLogin()) {
            CountUtil.doClick(2, 208);
        } else {
            CountUtil.doClick(1, 205);
        }
    }

    /**
     * The dialog's click opens login and resets the withdrawal-guide flag to false, so the
     * withdrawal guide can be shown again afterwards.
     */
    private void showCashRedPackageDialog() {
        CashRedPackageDialog dialog = new CashRedPackageDialog(getActivity());
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRouterService.navigateLoginActivity();
                CashWithdrawalGuideDialog.setCashWithdrawalShowed(false);
            }
        });
        dialog.show();
    }

    private void registerCpcReceiver() {
        if (!cpcBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iclicash.advlib.special_task");
            // LocalBroadcastManager delivers only broadcasts sent within this app's process.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cpcReceiver, filter);
            cpcBroadcastRegistered = true;
        }
    }

    private void unregisterCpcReceiver() {
        // The flag is cleared before unregistering, so the state reads unregistered even if the
        // call throws; any exception is caught and printed.
        cpcBroadcastRegistered = false;
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cpcReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanTrashEvent(CleanTrashEvent event) {
        // Runs on the main thread after a clean, recomputing the score so the header and
        // deep-clean tile reflect the new trash size.
        mClearWidget.calculateScore(new HomeCleanView.TrashCallback() {
            @Override
            public void onTrashCalculate(boolean notHealthy) {
                freshCleanScore(notHealthy);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpEvent(SpeedUpEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCashWithdrawalEvent(CashWithdrawalEvent event) {
        // Reloads only while attached, visible and resumed; otherwise the next onResume or
        // visibility change fetches the data.
        if (getActivity() != null && getUserVisibleHint() && isResumed()) {
            getHomeData();
        }
    }

    /**
     * Reports the given task code to taskDailyFinishOnce; failures are ignored.
     */
    private void dailyTaskFinishOnce(String code) {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).taskDailyFinishOnce(code), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                // A successful daily-task report reloads the home data through onFetchData.
                onFetchData();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onRefreshRedBall() {
        getRedBallCount();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
}
