/*
 * Builds a coin-earning screen. It binds header, sign-in, video, novice-task and daily-task views
 * from the layout, then asks MkMoneyPresenter for one MkMoneyDataBean and spreads it over those
 * views in onGetMKMoneyData. Reloads come from visibility changes, onResume, swipe-to-refresh,
 * EventBus events and child-component callbacks, and each of these ends in getMkMoneyData. The app
 * bar offset drives a toolbar fade and allows pull-to-refresh only when the bar is fully expanded.
 * A persisted flag under KEY_IS_SETTING_REMIND decides whether the sign-in reminder banner shows,
 * and calendar permission gates writing the reminder event.
 */
package com.sylelix.commercial.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.commercial.export.router.MkMoneyRouterTable;
import com.google.android.material.appbar.AppBarLayout;
import com.iclicash.advlib.core.IMultiAdObject;
import com.sylelix.ad.AdRequestHelper;
import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.commercial.R;
import com.sylelix.commercial.api.TaskApiService;
import com.sylelix.commercial.export.bean.MkMoneyDataBean;
import com.sylelix.commercial.export.bean.TimeRewardBean;
import com.sylelix.commercial.export.bean.TimeRewardReceiver;
import com.sylelix.commercial.ui.mkmoney.CollapsingToolbarLayoutState;
import com.sylelix.commercial.ui.mkmoney.IMkMoneyView;
import com.sylelix.commercial.ui.mkmoney.ISignUpRefreshListener;
import com.sylelix.commercial.ui.mkmoney.MkMoneyPresenter;
import com.sylelix.commercial.ui.mkmoney.OnRefreshMkMoneyEvent;
import com.sylelix.commercial.ui.mkmoney.sign.MkMoneySignComponent;
import com.sylelix.commercial.ui.mkmoney.sign.SignUp;
import com.sylelix.commercial.ui.mkmoney.sign.SignUpInfo;
import com.sylelix.commercial.ui.mkmoney.sign.SignUpUtils;
import com.sylelix.commercial.ui.mkmoney.task.DailyTaskWidget;
import com.sylelix.commercial.ui.mkmoney.task.MkMoneyVideoComponent;
import com.sylelix.commercial.ui.mkmoney.task.MkNoviceTaskComponent;
import com.sylelix.commercial.ui.mkmoney.task.TimeRangeRewardWidget;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.calendar.CalendarProxy;
import com.sylelix.lib.event.CleanEvent;
import com.sylelix.lib.event.SignRemindEvent;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.CashTipDialog;
import com.sylelix.lib.widget.PbsAnimationListener;
import com.sylelix.lib.widget.QJPSwipeRefreshLayout;
import com.sylelix.lib.widget.RollTextView;
import com.sylelix.lib.widget.SpecialFontTextView;
import com.sylelix.lib.widget.countdownview.CountdownView;
import com.sylelix.module.cash.getcash.CashCPCHelper;
import com.jk.core.qjpsped.BaseAdEntity;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the fragment under the router path constant so it can be looked up by path instead of
 * by class.
 */
@Route(path = MkMoneyRouterTable.ROUTER_PATH_MK_MONEY_FRAGMENT)
public class MkMoneyFragment extends BaseFragment implements IMkMoneyView, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ISignUpRefreshListener, FeatHomeListener {

    /**
     * Storage key for the reminder flag. setRemindSignResult sets it to true, and signRemindEvent
     * resets it to false when calendar write permission is missing on M and above.
     */
    public static final String KEY_IS_SETTING_REMIND = "key_is_setting_remind";
    private QJPSwipeRefreshLayout swipeRefresh;
    private AppBarLayout mkAppBarLayout;
    private Toolbar toolbar;
    private TextView tvMkGlue;
    private ConstraintLayout glHeroRelayt;
    private ConstraintLayout myCoinLayout;
    private TimeRangeRewardWidget timeRangeRelay;
    private RollTextView tvSelfCoin;
    private TextView tvRMB;
    private TextView tvCashTip;
    private MkMoneySignComponent mkMoneySignComponent;
    private MkMoneyVideoComponent mkMoneyVideoComponent;
    private View signRemindRelayout;
    private TextView tvRemindAc;
    private TextView tvRemindCoin;
    private MkNoviceTaskComponent noviceTaskComponent;
    private DailyTaskWidget dailyTaskComponent;
    private RelativeLayout adView;
    private SpecialFontTextView tvxfCoin;
    private TextView tvxfTimeCoin;
    private TextView txXfgs;
    private CountdownView mkXfTimeDownView;
    private RelativeLayout xfloatLay;
    private ImageView ivXfCoinIcon;
    private View loadingView;
    private ImageView cashTipView;
    /**
     * Last state applied by the offset listener. It is null until the first offset callback.
     * Comparing against it makes each fade run once per transition instead of on every offset
     * tick.
     */
    private CollapsingToolbarLayoutState toolbarLayoutState;
    /**
     * Created lazily here or in onResume and torn down in onDestroy. Several methods null-check it
     * because setUserVisibleHint can fire before onViewCreated.
     */
    private MkMoneyPresenter mkMoneyPresenter;
    /**
     * Latest time-range reward from the loaded data. It stays null until the first successful load
     * or when the response has none. onClick reads its countDown to decide whether the reward can
     * be claimed.
     */
    private TimeRewardBean timeReward;
    /**
     * Filled from the fragment arguments in onViewCreated. It keeps false when there are no
     * arguments or the key is absent.
     */
    private boolean isCpcWallOpen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mk_money;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments returns null when the fragment was created without a bundle, so the default
        // stays in place.
        if(bundle != null) {
            isCpcWallOpen = bundle.getBoolean("isCpcWallOpen", false);
        }

        swipeRefresh = mRootView.findViewById(R.id.swipeRefresh);
        mkAppBarLayout = mRootView.findViewById(R.id.mkAppBarLayout);
        toolbar = mRootView.findViewById(R.id.toolbar);
        // Overrides the layout's toolbar height with 75dp, converted to pixels through the
        // AutoSize helper so it scales with the screen.
        int toolbarHeight = AutoSizeUtils.dp2px(BaseApp.getContext(), 75);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = toolbarHeight;
        toolbar.setLayoutParams(layoutParams);
        tvMkGlue = mRootView.findViewById(R.id.tvMkGlue);
        glHeroRelayt = mRootView.findViewById(R.id.glHeroRelayt);
        myCoinLayout = mRootView.findViewById(R.id.myCoinLayout);
        timeRangeRelay = mRootView.findViewById(R.id.timeRangeRelay);
        tvSelfCoin = mRootView.findViewById(R.id.tvSelfCoin);
        tvRMB = mRootView.findViewById(R.id.tvRMB);
        tvCashTip = mRootView.findViewById(R.id.tvCashTip);
        mkMoneySignComponent = mRootView.findViewById(R.id.mkMoneySignComponent);
        mkMoneyVideoComponent = mRootView.findViewById(R.id.mkMoneyVideoComponent);
        signRemindRelayout = mRootView.findViewById(R.id.signRemindRelayout);
        tvRemindAc = mRootView.findViewById(R.id.tvRemindAc);
        tvRemindCoin = mRootView.findViewById(R.id.tvRemindCoin);
        noviceTaskComponent = mRootView.findViewById(R.id.noviceTaskComponent);
        dailyTaskComponent = mRootView.findViewById(R.id.dailyTaskComponent);
        adView = mRootView.findViewById(R.id.adView);
        tvxfCoin = mRootView.findViewById(R.id.tvxfCoin);
        tvxfTimeCoin = mRootView.findViewById(R.id.tvxfTimeCoin);
        txXfgs = mRootView.findViewById(R.id.txXfgs);
        mkXfTimeDownView = mRootView.findViewById(R.id.mkXfTimeDownView);
        xfloatLay = mRootView.findViewById(R.id.xfloatLay);
        ivXfCoinIcon = mRootView.findViewById(R.id.ivXfCoinIcon);
        swipeRefresh.setOnRefreshListener(this);
        // Keeps an existing presenter if onViewCreated runs again for the same fragment instance,
        // so pending callbacks still reach it.
        if (mkMoneyPresenter == null) {
            mkMoneyPresenter = new MkMoneyPresenter(this);
        }
        loadingView = mRootView.findViewById(R.id.vLoading);
        // verticalOffset is 0 when the bar is fully expanded and moves toward -totalScrollRange as
        // it collapses.
        mkAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //仅在完全展开时允许下拉刷新
                swipeRefresh.setEnabled(verticalOffset >= 0);
                // Between the two ends nothing changes. For example, offset -50 with a scroll
                // range of 200 matches neither branch, so the state and the toolbar stay as they
                // were.
                if (verticalOffset == 0) {
                    // 展开状态
                    if (toolbarLayoutState != CollapsingToolbarLayoutState.EXPANDED) {
                        toolbarLayoutState = CollapsingToolbarLayoutState.EXPANDED;   //修改状态标记为展开
                        // Fades the toolbar out over 300 ms, passing through 0.5 alpha. The end
                        // listener then sets it to GONE so it no longer draws or takes touches
                        // over the expanded header.
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0.5f, 0f);
                        fadeAnim.setDuration(300);
                        fadeAnim.addListener(new PbsAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                toolbar.setVisibility(View.GONE);
                            }
                        });
                        fadeAnim.start();
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // 折叠状态
                    if (toolbarLayoutState != CollapsingToolbarLayoutState.COLLAPSED) {
                        // Made visible before the fade-in starts, because animating alpha on a
                        // GONE view would show nothing.
                        toolbar.setVisibility(View.VISIBLE);
                        toolbarLayoutState = CollapsingToolbarLayoutState.COLLAPSED;   //修改状态标记为折叠
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 0.5f, 1f);
                        fadeAnim.setDuration(300);
                        fadeAnim.start();
                    }
                }

            }
        });

        // Starts expanded, so the first offset callback reports 0 and sets the EXPANDED state.
        mkAppBarLayout.setExpanded(true);
        timeRangeRelay.setOnClickListener(this);
        glHeroRelayt.setOnClickListener(this);
        tvMkGlue.setOnClickListener(this);
        myCoinLayout.setOnClickListener(this);
        xfloatLay.setOnClickListener(this);
        tvRemindAc.setOnClickListener(this);
        // EventBus throws if the same subscriber registers twice, and onViewCreated can run again
        // on a retained instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The header bobbing animation and the reminder check run once per view creation. The
        // reminder check needs signRemindRelayout and mkMoneySignComponent, which are bound above.
        startTranslationAnimation();
        checkoutSignRemind();

        cashTipView = mRootView.findViewById(R.id.cash_tip_icon);
        cashTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtils.isLogin()) {
                    CashServiceUtil.navigateCashActivity("0");
                } else {
                    CashTipDialog.showCashTipDialog(getContext());
                }
            }
        });
        // Hidden at first. refreshTipView in onResume decides whether it appears.
        cashTipView.setVisibility(View.GONE);
    }

    /**
     * Reads the persisted reminder flag. When the flag is set and the calendar already holds a
     * sign reminder event, it calls addCalenderRemind with the configured time, or an empty string
     * when none is configured. The banner is shown only while the flag is false, and the
     * larger-header resize is applied only when it is true.
     */
    private void checkoutSignRemind() {
        if (getActivity() == null) {
            return;
        }
        boolean isSettingRemind = KVStorage.getDefault().getBoolean(KEY_IS_SETTING_REMIND, false);
        if (isSettingRemind) {
            // On M and above, READ_CALENDAR is a runtime permission, so the calendar is queried
            // only when it is granted. Exceptions from calendar access are caught so the banner
            // visibility below is still set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        boolean isExistSignRemindEvent = CalendarProxy.isExistSignRemindEvent(getActivity());
                        if (isExistSignRemindEvent) {
                            String remindTime = ConfigUtil.getRemindTime();
                            CalendarProxy.addCalenderRemind(getActivity(), remindTime != null && !TextUtils.isEmpty(remindTime) ? remindTime : "");
                        }
                    }
                } catch (Exception e) {

                }

            } else {
                // Below M, calendar permissions are granted at install time, so the query runs
                // without a runtime check.
                boolean isExistSignRemindEvent = CalendarProxy.isExistSignRemindEvent(getActivity());
                if (isExistSignRemindEvent) {
                    String remindTime = ConfigUtil.getRemindTime();
                    CalendarProxy.addCalenderRemind(getActivity(), remindTime != null && !TextUtils.isEmpty(remindTime) ? remindTime : "");
                }
            }
        }
        signRemindRelayout.setVisibility(isSettingRemind ? View.GONE : View.VISIBLE);
        //调整mkAppBar 和 签到模块高度
        if (isSettingRemind) {
            // Posted to the component's queue so the resize runs after the current layout pass,
            // once its layout params exist.
            mkMoneySignComponent.post(new Runnable() {
                @Override
                public void run() {
                    adjustSignViewGroupLayout();
                }
            });
        }
    }

    /**
     * Shrinks the sign-in component to 130dp and the app bar to 300dp, the sizes used once the
     * reminder banner is gone. The null checks let it run before views are bound.
     */
    private void adjustSignViewGroupLayout() {
        if (mkMoneySignComponent != null) {
            ViewGroup.LayoutParams params = mkMoneySignComponent.getLayoutParams();
            params.height = AutoSizeUtils.dp2px(BaseApp.getContext(), 130);
            mkMoneySignComponent.setLayoutParams(params);
        }
        if (mkAppBarLayout != null) {
            ViewGroup.LayoutParams params = mkAppBarLayout.getLayoutParams();
            params.height = AutoSizeUtils.dp2px(BaseApp.getContext(), 300);
            mkAppBarLayout.setLayoutParams(params);
        }
    }

    /**
     * Shows the coin amount for the day after today in the sign-in list. If today is the last
     * entry, no entry is marked today, or the next entry's coin is 0, it falls back to the first
     * entry's coin. For example, coins [10, 20, 30] with today at index 1 show 30, and with today
     * at index 2 show 10.
     */
    private void setSignRemindCoin(SignUp signUp) {
        List<SignUpInfo> signs = SignUpUtils.getSignDays(signUp.maxNum, signUp.signUps);
        int nextDayCoin = 0;
        for (int i = 0, size = signs.size(); i < size; i++) {
            if (signs.get(i).today && i + 1 < signs.size()) {
                nextDayCoin = signs.get(i + 1).coin;
                break;
            }
        }

        if (nextDayCoin == 0) {
            nextDayCoin = signs.get(0).coin;
        }

        tvRemindCoin.setText(String.valueOf(nextDayCoin));
    }


    private void startTranslationAnimation() {
        // The keyframes move translationY in pixels by 5 every tenth of the cycle. It reaches -25
        // at the midpoint and returns to 0, so the header rises and falls evenly.
        Keyframe k1 = Keyframe.ofFloat(0, 0);
        Keyframe k2 = Keyframe.ofFloat(.1f, -5f);
        Keyframe k3 = Keyframe.ofFloat(.2f, -10f);
        Keyframe k4 = Keyframe.ofFloat(.3f, -15f);
        Keyframe k5 = Keyframe.ofFloat(.4f, -20f);
        Keyframe k6 = Keyframe.ofFloat(.5f, -25f);
        Keyframe k7 = Keyframe.ofFloat(.6f, -20f);
        Keyframe k8 = Keyframe.ofFloat(.7f, -15f);
        Keyframe k9 = Keyframe.ofFloat(.8f, -10f);
        Keyframe k10 = Keyframe.ofFloat(.9f, -5f);
        Keyframe k11 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, k11);
        // One cycle takes 2500 ms. With a linear interpolator and infinite RESTART repeats, the
        // bobbing continues for the life of the view.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(glHeroRelayt, pvhY).setDuration(2500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }

    /**
     * Pager-style hosts call this when the page becomes shown or hidden. It reloads and logs a
     * show only when becoming visible, with an attached activity and an existing presenter, so a
     * call before onViewCreated does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            if(mkMoneyPresenter != null) {
                Logger.i("jackZhuMakeMoney","isVisibleToUser to refresh");
                mkMoneyPresenter.getMkMoneyData();
                CountUtil.doShow(13, 96);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.getUserVisibleHint()) {
            Logger.i("jackZhuMakeMoney","onResume to refresh");
            if(mkMoneyPresenter == null) {
                mkMoneyPresenter = new MkMoneyPresenter(this);
            }
            mkMoneyPresenter.getMkMoneyData();
            // The ad is requested again only when the slot is currently showing. A slot hidden by
            // an earlier empty result stays hidden until another request succeeds.
            if(adView != null && adView.getVisibility() == View.VISIBLE) {
                requestAd();
            }
            CountUtil.doShow(13, 96);
            refreshTipView();
        }
    }

    /**
     * Hides the slot first and shows it again only when the presenter returns a usable ad object.
     */
    private void requestAd() {
        if(adView != null) {
            adView.setVisibility(View.GONE);
        }
        if(mkMoneyPresenter != null) {
            mkMoneyPresenter.requestAliveAd("act_zqyjglh_1", new AdRequestHelper.AdRequestListener() {

                @Override
                public void onRequestSuccess(final BaseAdEntity ad) {
                    Logger.d("CpcAd", "requestAd : " + ad);
                    if(adView == null) {
                        return;
                    }

                    try {
                        if (ad != null && ad.getAdObject() != null) {
                            final IMultiAdObject adObject = (IMultiAdObject) ad.getAdObject();
                            if (null == adObject) {
                                return;
                            }
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adView.getLayoutParams();
                            // Slot width is a quarter of the screen width minus 30dp. For example,
                            // on a 1080px-wide screen where 30dp is 90px, (1080 - 90) / 4 = 247px
                            // after integer division.
                            lp.width = (ScreenUtils.getScreenSize(BaseApp.getContext())[0] - AutoSizeUtils.dp2px(BaseApp.getContext(), 30)) / 4;
                            adView.setLayoutParams(lp);
                            adView.setVisibility(View.VISIBLE);
                            // A click credits coins and reports the click through the presenter,
                            // and an exposure reports a show. Both are skipped if the presenter is
                            // null.
                            adObject.bindView(adView, new IMultiAdObject.ADEventListener() {
                                @Override
                                public void onAdFailed(String errMsg) {
                                    Logger.d("CpcAd", "onAdFailed msg:" + errMsg);
                                }

                                @Override
                                public void onAdClick() {
                                    Logger.d("CpcAd", "onCoustomAdClick");
                                    if(mkMoneyPresenter != null) {
                                        mkMoneyPresenter.addAdCoin();
                                        // 上报点击
                                        mkMoneyPresenter.reportAdClick(ad);
                                    }
                                }

                                @Override
                                public void onADExposed() {
                                    Logger.d("CpcAd", "onADExposed");
                                    if(mkMoneyPresenter != null) {
                                        mkMoneyPresenter.reportAdShow(ad);
                                    }
                                }
                            });
                        } else {
                            adView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields, so each listener registered in
        // onViewCreated needs a branch here.
        if (view == tvMkGlue) {
            BaseRouterService.navigateTaskWebActivity("https://m.app-site.example/clean-make-money/", true, "赚钱攻略");
            CountUtil.doClick(13, 1586);
        } else if (view == glHeroRelayt) {
            BaseRouterService.navigateTaskWebActivity(Urls.getH5Environment()
                    + "cleantools/coin-rank/index.html", false, "");
            CountUtil.doClick(11, 57);
        } else if (view == myCoinLayout) {
            CashServiceUtil.navigateCashActivity("");
            CountUtil.doClick(11, 58);
        } else if (view == timeRangeRelay || view == xfloatLay) {
            // When no reward is loaded or its countdown is still running, only a click with type 0
            // is logged and no reward is requested. When countDown is 0, the reward is fetched and
            // a click with type 1 is logged.
            if (timeReward == null || timeReward.countDown != 0) {
                Map<String, Object> extData = new HashMap<>();
                extData.put("type", 0);
                extData.put("from", 1);
                CountUtil.doClick(13, 154, extData);
                return;
            }
            showTimeRedDialog();
            Map<String, Object> extDataVideo = new HashMap<>();
            extDataVideo.put("type", 1);
            extDataVideo.put("from", 1);
            CountUtil.doClick(13, 154, extDataVideo);
        } else if (view == tvRemindAc) {
            setRemindForSign();
            CountUtil.doClick(11, 202);
        }
    }

    /**
     * On M and above without WRITE_CALENDAR, it requests both calendar permissions and returns
     * without writing. The reminder is written directly only when permission is already held or
     * the device is below M.
     */
    private void setRemindForSign() {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 0x1008);
                return;
            }
        }
        setRemindSignResult();
    }

    /**
     * Writes the calendar event with the configured time, or an empty string when none is set. It
     * then persists the flag, so later checkoutSignRemind calls keep the banner hidden, and
     * applies the larger-header layout right away.
     */
    private void setRemindSignResult() {
        String remindTime = ConfigUtil.getRemindTime();
        CalendarProxy.addCalenderRemind(getActivity(), remindTime != null && !TextUtils.isEmpty(remindTime) ? remindTime : "");
        KVStorage.getDefault().saveBoolean(KEY_IS_SETTING_REMIND, true);
        signRemindRelayout.setVisibility(View.GONE);
        adjustSignViewGroupLayout();
        CountUtil.doShow(11, 203);
    }

    /**
     * Only starts the request. The dialog appears later from onReceiveTimeReward when the
     * presenter delivers the reward.
     */
    private void showTimeRedDialog() {
        if(mkMoneyPresenter != null) {
            mkMoneyPresenter.getTimeRangeReward();
        }
    }

    /**
     * False until the first data load, so only that load animates the balance counting up from 0.
     * Later loads set the number directly. It resets only with a new fragment instance.
     */
    private boolean isCoinAddAnimation;

    /**
     * Common reload entry for swipe-to-refresh, EventBus events and child-component callbacks. It
     * does nothing while the page is not visible to the user.
     */
    @Override
    public void onRefresh() {
        if (!getUserVisibleHint()) {
            return;
        }
        if(mkMoneyPresenter != null) {
            Logger.i("jackZhuMakeMoney","onRefresh to refresh");
            mkMoneyPresenter.getMkMoneyData();
        }
    }

    /**
     * Stops the spinner and hides the loading view before filling sections, so an exception
     * partway through still leaves the screen interactive. The sign-in remind coin and the daily
     * tasks are applied only when their parts of the response are present.
     */
    @Override
    public void onGetMKMoneyData(MkMoneyDataBean mkMoneyDataBean) {
        try {
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            initMKHeadData(mkMoneyDataBean);
            mkMoneySignComponent.setData(mkMoneyDataBean.signUpResp, this);
            if (mkMoneyDataBean.signUpResp != null) {
                setSignRemindCoin(mkMoneyDataBean.signUpResp);
            }
            mkMoneyVideoComponent.setVideoCoinData(mkMoneyDataBean.makeMoneyVideoList);
            noviceTaskComponent.setData(mkMoneyDataBean.newTaskResp, this);
            if (mkMoneyDataBean.dailyTaskResp != null) {
                dailyTaskComponent.setData(mkMoneyDataBean.dailyTaskResp, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the header balance, cash tip, rough cash value and time-reward views from one response.
     */
    private void initMKHeadData(MkMoneyDataBean mkMoneyDataBean) {
        if (!isCoinAddAnimation) {
            tvSelfCoin.setNumber(0);
            tvSelfCoin.runWithAnimation(mkMoneyDataBean.balance, true);
            isCoinAddAnimation = true;
        } else {
            tvSelfCoin.setNumber(mkMoneyDataBean.balance);
        }
        tvxfCoin.setText("" + mkMoneyDataBean.balance);
        // The cash tip shows only for a real amount. An empty amount, "0" or "0.0" makes it
        // INVISIBLE, which keeps its space. "10" shows the tip with 10 in the template.
        boolean hasWithdrawAmount = !TextUtils.isEmpty(mkMoneyDataBean.withdrawAmount) && !"0".equals(mkMoneyDataBean.withdrawAmount) && !"0.0".equals(mkMoneyDataBean.withdrawAmount);
        tvCashTip.setVisibility(hasWithdrawAmount ? View.VISIBLE : View.INVISIBLE);
        tvCashTip.setText(String.format("（满%s元提现）", mkMoneyDataBean.withdrawAmount));
        tvRMB.setText(String.format("约%s元", mkMoneyDataBean.availableCoinsCash));
        tvRMB.setVisibility(View.VISIBLE);

        timeReward = mkMoneyDataBean.timeRewardResp;
        timeRangeRelay.setData(mkMoneyDataBean.timeRewardResp, this);
        if (timeReward != null) {
            tvxfTimeCoin.setText("" + timeReward.coinAmount);
            // countDown 0 marks the reward as claimable. It picks the gld icon, shows txXfgs and
            // hides the countdown. Any other value picks the grld icon and shows the countdown
            // instead.
            ivXfCoinIcon.setImageResource(timeReward.countDown == 0 ? R.mipmap.ic_mkmoney_gld : R.mipmap.ic_mkmoney_grld);
            txXfgs.setVisibility(timeReward.countDown == 0 ? View.VISIBLE : View.GONE);
            mkXfTimeDownView.setVisibility(timeReward.countDown == 0 ? View.GONE : View.VISIBLE);
            if (timeReward.countDown > 0) {
                // countDown is in seconds and the countdown view takes milliseconds. For example,
                // 90 starts a 90000 ms timer.
                mkXfTimeDownView.start(timeReward.countDown * 1000);
            }
        }
    }

    /**
     * Clears the refresh and loading indicators as the success path does, then shows the server
     * message as a toast.
     */
    @Override
    public void onGetMKMoneyDataFail(int code, String message) {
        try {
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
            ToastUtils.showSafeToast(getContext(), message);
        } catch (Exception e) {
        }
    }

    /**
     * The activity must still be running for the dialog to attach to its window. The page reloads
     * first so the header reflects the claimed coins. Choosing to watch the video in the dialog
     * delegates to timeRangeRelay to double the reward.
     */
    @Override
    public void onReceiveTimeReward(TimeRewardReceiver timeRewardReceiver) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            onRefresh();
            new TimeRewardDialog.Builder(getContext())
                    .setDoubleNum(String.valueOf(timeRewardReceiver.multiple))
                    .setTimeRewardCoin(String.valueOf(timeRewardReceiver.coin))
                    .setWatchVideoAction(new TimeRewardDialog.TimeRewardVideoAction() {
                        @Override
                        public void onWatchVideo() {
                            if(timeRangeRelay != null) {
                                timeRangeRelay.lookVideoForDouble();
                            }
                        }
                    }).build(timeRangeRelay).show();
            CountUtil.doShow(13, 163);
        }
    }

    /**
     * The presenter is torn down before unregistering, so no further data callbacks reach this
     * fragment through it.
     */
    @Override
    public void onDestroy() {
        if(mkMoneyPresenter != null) {
            mkMoneyPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMkMoneyData(OnRefreshMkMoneyEvent event) {
        onRefresh();
    }

    /**
     * Calendar write permission is required on M and above. Without it, the persisted flag is
     * cleared so the banner returns on the next check. Otherwise the reminder is written as if the
     * banner action had succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signRemindEvent(SignRemindEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                KVStorage.getDefault().saveBoolean(KEY_IS_SETTING_REMIND, false);
                return;
            }
        }
        setRemindSignResult();
    }

    /**
     * Callback from the sign-in component. It reloads the whole page rather than only that
     * section.
     */
    @Override
    public void onRefreshSignUpInfo() {
        onRefresh();
    }

    /**
     * Callback passed to the task components through setData. It also reloads the whole page.
     */
    @Override
    public void onFetchData() {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanEvent(CleanEvent event) {
        Logger.i("jackZhuMakeMoney", "event message to mk:" + event.cleanType);
    }

    /**
     * Reports one completion of the given daily task. On success it reloads the page so task
     * states update, and on failure it does nothing.
     */
    private void dailyTaskFinishOnce(String taskId) {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).taskDailyFinishOnce(taskId), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                onFetchData();
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 根据提现状态刷新提现提示图标
     */
    private void refreshTipView() {
        // Only withdraw status 2 shows the icon and logs a show. Any other status hides it.
        if(cashTipView != null) {
            if(CashCPCHelper.getInstance().getCashWithdrawStatus() == 2) {
                cashTipView.setVisibility(View.VISIBLE);
                CountUtil.doShow(1, 268);
            } else {
                cashTipView.setVisibility(View.GONE);
            }
        }
    }
}
