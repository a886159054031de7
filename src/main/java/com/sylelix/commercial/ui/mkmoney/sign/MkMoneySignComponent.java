/*
 * Displays the sign-in strip: a seven-column grid of days plus counters, filled by setData from a
 * SignUp. Tapping today's cell either starts a sign-in through SignUpPresenter or, once signed
 * with the double reward still unclaimed, registers on EventBus and plays a reward video. The
 * presenter answers through the ISignUpView methods, which open SignDialog variants. Sign-in
 * success and ad close or error events then notify the ISignUpRefreshListener passed to setData.
 * EventBus registration lasts from a video request until the first close or error event, and is
 * also dropped when the view is detached.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.cash.export.bean.SignUpTask;
import com.sylelix.commercial.R;
import com.sylelix.commercial.ui.mkmoney.ISignUpRefreshListener;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.adapter.BaseRecyclerAdapter;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.SpecialFontTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc mk赚钱签到
 */
public class MkMoneySignComponent extends RelativeLayout implements ISignUpView {
    private View mRootView;
    private RecyclerView signDaysRecycler;
    private MkSignAdapter mkSignAdapter;
    private SpecialFontTextView tvSignCoin, tvSignedDays;
    private TextView tvSignedLbel, tvSignLabel, tvmlsb;
    private SignUpPresenter signUpPresenter;
    private RelativeLayout signMkLayout, cashSignRelayout;
    private SpecialFontTextView tvSignCashDay, tvSignCashMoney;
    private TextView tvSignCashLabel;
    private static final int SIGN_CASH_DAYS = 7;
    private SignUpTask signTask;
    /**
     * This field and the next three are cached by setData, item taps or the dialog callback, so
     * the dialogs can be built later without the SignUp.
     */
    private int signUpMaxNum;
    private int totalSignUpCoin;
    /**
     * Coin of today's entry while it is still unsigned; if today is already signed, setData leaves
     * the previous value, which is 0 on a new component.
     */
    private int todaySignUpCoin;
    /**
     * Cash shown in the dialogs; it comes from the last tapped cell or from
     * onShowSignUpEveryDaysDialog(double).
     */
    private double signCashReceive;

    /**0 未领取 1 已领取*/
    private int signDoubleStatus;
    /**是否是每日签到弹框*/
    private boolean isEverySignUpShow;
    /**
     * Set only by setData when the data is non-empty; until then, results and ad events refresh
     * nothing.
     */
    private ISignUpRefreshListener refreshListener;

    public MkMoneySignComponent(Context context) {
        this(context, null);
    }

    public MkMoneySignComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkMoneySignComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayoutView();
    }

    private void loadLayoutView() {
        // Inflating with this component as the parent attaches the layout, so the returned root is
        // this component.
        mRootView = View.inflate(getContext(), R.layout.layout_sign_widget, this);
        signDaysRecycler = mRootView.findViewById(R.id.signDaysRecycler);
        tvSignCoin = mRootView.findViewById(R.id.tvSignCoin);
        tvSignedDays = mRootView.findViewById(R.id.tvSignedDays);
        tvSignedLbel = mRootView.findViewById(R.id.tvSignedLbel);
        tvSignLabel = mRootView.findViewById(R.id.tvSignLabel);
        tvmlsb = mRootView.findViewById(R.id.tvmlsb);
        signMkLayout = mRootView.findViewById(R.id.signMkLayout);
        cashSignRelayout = mRootView.findViewById(R.id.cashSignRelayout);
        tvSignCashDay = mRootView.findViewById(R.id.tvSignCashDay);
        tvSignCashMoney = mRootView.findViewById(R.id.tvSignCashMoney);
        tvSignCashLabel = mRootView.findViewById(R.id.tvSignCashLabel);
        // Seven cells per row; vertical scrolling is turned off so the grid does not scroll on its
        // own inside the page.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        signDaysRecycler.setNestedScrollingEnabled(false);
        signDaysRecycler.setLayoutManager(layoutManager);
        mkSignAdapter = new MkSignAdapter(getContext(), R.layout.layout_sign_item);
        signDaysRecycler.setAdapter(mkSignAdapter);
        signMkLayout.setOnClickListener(v -> {
        });
        mkSignAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Any tap marks the next success dialog as not coming from the daily popup, even
                // on cells that are then ignored.
                isEverySignUpShow = false;
                SignUpInfo info = (SignUpInfo) item;
                // Cash is recorded for any tapped day, but only today's cell goes on to act.
                signCashReceive = info.cash;
                if (!info.today) {
                    return;
                }
                // Unsigned today starts sign-in; signed today with doubleStatus 0 plays the
                // double-reward video; signed and already doubled does nothing.
                if (!info.hasSignUp) {
                    signUpPresenter.startSignUp(signTask);
                    CountUtil.doClick(11, 62);
                } else if (signDoubleStatus == 0) {
                    // Registers before requesting the video so the resulting close or error event
                    // reaches onAdClosed or onAdErrorEvent; the isRegistered check matters because
                    // EventBus throws on a second registration.
                    if (!EventBus.getDefault().isRegistered(MkMoneySignComponent.this)) {
                        EventBus.getDefault().register(MkMoneySignComponent.this);
                    }
                    SignUpUtils.lookVideoForSignUpDouble(getContext(), true, 2, 0, "act_jiliqiandao_1");
                    CountUtil.doClick(11, 63);
                }
            }
        });
        // Created last; the click listener above reads it only when a tap arrives, and by then it
        // is set.
        signUpPresenter = new SignUpPresenter(this);
    }

    /**
     * Missing or empty data hides the component and returns before the listener or any cached
     * value changes. Otherwise it fills the counters, builds the day list with
     * SignUpUtils.getSignDays, and finally passes the SignUp to checkIsSignUp.
     */
    public void setData(SignUp signUp, ISignUpRefreshListener signUpRefreshListener) {
        try {
            if (signUp == null || signUp.signUps == null || signUp.signUps.size() == 0) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            refreshListener = signUpRefreshListener;
            tvSignedDays.setText(signUp.finishNum + "");
            signUpMaxNum = signUp.maxNum;
            totalSignUpCoin = signUp.totalCoin;
            // maxNum 7 gives "/7天".
            tvSignedLbel.setText(String.format("/%s天", signUp.maxNum));
            List<SignUpInfo> list = SignUpUtils.getSignDays(signUp.maxNum, signUp.signUps);
            for (SignUpInfo info : list) {
                if (info.today && !info.hasSignUp) {
                    todaySignUpCoin = info.coin;
                    break;
                }
            }
            tvSignLabel.setText("连续7天签到领神秘礼包");
            tvSignCashDay.setText(signUp.days4Title + "");
            tvSignCashLabel.setText("连续签到");
            // The int cast drops the fraction, so a cash4Title of 9.9 shows as 9.
            int titleCash = (int) signUp.cash4Title;
            tvSignCashMoney.setText(titleCash + "");
            signTask = signUp.signUpTask;
            signDoubleStatus = signUp.doubleStatus;
            // Copied into the adapter before its list is set, so binds triggered by setData read
            // the new status.
            mkSignAdapter.doubleStatus = signUp.doubleStatus;
            mkSignAdapter.setData(list);
            signUpPresenter.checkIsSignUp(signUp);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSignUpSuccess(int coin) {
        // Shows the success dialog with the granted coins, then tells the listener to refresh.
        showOnSignUpSuccessDialog(coin);
        if (refreshListener != null) {
            refreshListener.onRefreshSignUpInfo();
        }
    }

    @Override
    public void onSignUpFail(int code, String msg) {
        ToastUtils.showSafeToast(BaseApp.getContext(), msg);
    }

    @Override
    public void onShowSignUpEveryDaysDialog() {
        try {
            isEverySignUpShow = true;
            new SignDialog.Builder(getContext())
                    .setSignUpTotalCoin(totalSignUpCoin + "")
                    .setCoin(todaySignUpCoin + "")
                    .setSignCash(signCashReceive)
                    .setDays(signUpMaxNum + "")
                    .setIsEveryDaySignUp(isEverySignUpShow)
                    .setIsDouble(false)
                    .setSignUpListener(new SignUpListener() {
                        @Override
                        public void onSignUpAction() {
                            signUpPresenter.startSignUp(signTask);
                        }

                        @Override
                        public void onSignUpDoubleAction() {

                        }
                    }).setEventId(String.valueOf(signTask.id))
                    .build(tvSignCoin)
                    .show();
            SignUpUtils.updateLocalSignStatus(true);
            CountUtil.doShow(11, 59);
        } catch (Exception e) {
        }
    }

    @Override
    public void onShowSignUpEveryDaysDialog(double money) {
        // Stores the cash first, because the shared dialog builder reads the field.
        signCashReceive = money;
        onShowSignUpEveryDaysDialog();
    }

    /**
     * The success dialog offers doubling; its double button registers on EventBus and plays the
     * same video, with the same ad position id, as a tap on signed today's cell. Its
     * isEveryDaySignUp flag is whatever the last path set: true after the daily popup, false after
     * a cell tap.
     */
    private void showOnSignUpSuccessDialog(int coin) {
        try {
            new SignDialog.Builder(getContext())
                    .setSignUpTotalCoin(totalSignUpCoin + "")
                    .setCoin(coin + "")
                    .setSignCash(signCashReceive)
                    .setAdType(String.valueOf(2))
                    .setDays(signUpMaxNum + "")
                    .setIsEveryDaySignUp(isEverySignUpShow)
                    .setIsDouble(true)
                    .setSignUpListener(new SignUpListener() {
                        @Override
                        public void onSignUpAction() {

                        }

                        @Override
                        public void onSignUpDoubleAction() {
                            if (!EventBus.getDefault().isRegistered(MkMoneySignComponent.this)) {
                                EventBus.getDefault().register(MkMoneySignComponent.this);
                            }
                            SignUpUtils.lookVideoForSignUpDouble(getContext(), true, 2, 0, "act_jiliqiandao_1");
                        }
                    })
                    .setSourceTask(String.valueOf(100))
                    .setAdPositionId("act_jiliqiandao_1")
                    .build(tvSignCoin)
                    .show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches the presenter and unregisters from EventBus before the parent teardown, so ad
        // events no longer reach this detached view.
        if (signUpPresenter != null) {
            signUpPresenter.onDetachView();
        }
        EventBus.getDefault().unregister(MkMoneySignComponent.this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent event) {
        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                .setIsDouble(true)
                .setTaskType(100)
                .setAdListener(new AdMonitorAction() {
                    @Override
                    public void onAdClosed() {
                        if (refreshListener != null) {
                            refreshListener.onRefreshSignUpInfo();
                        }
                    }
                }).build();

        BaseServiceUtil.navigateBisAdService().showAd(1, adSolt);
        EventBus.getDefault().unregister(MkMoneySignComponent.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent event) {
        AdKsUtils.showAdWhenVideoError(getContext(), event, () -> {
            if (refreshListener != null) {
                refreshListener.onRefreshSignUpInfo();
            }
        });
        EventBus.getDefault().unregister(MkMoneySignComponent.this);
    }
}
