/*
 * Shows the user's withdrawable balance, lets them pick a payout channel (type 1, 2 or 3) and a
 * withdrawal amount, and submits the withdrawal through CashPresenter, which reports back through
 * the ICashView callbacks below. onCreate builds the views, asks the presenter for withdrawal
 * info, then calls selectItem(type) to show the bind state of the current channel. The chosen
 * amount lives in selectCashId, selectWithDrawAmount, cashModule and amountType. onCashSelectItem
 * sets them, showNormalWithDrawAmount fills in a default, and they are cleared whenever the
 * separate cash widget becomes selected. Data is reloaded on restart, on EventBus
 * login/bind/withdrawal events and after binds; a local broadcast is forwarded to CashCPCHelper.
 */
package com.sylelix.module.cash.getcash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.cash.R;
import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.cash.export.router.CashRouterTable;
import com.sylelix.cash.export.bean.cpc.WithdrawalData;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseDialog;
import com.sylelix.lib.base.bean.BindsInfo;
import com.sylelix.lib.base.bean.CoinInfo;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.event.LoginEvent;
import com.sylelix.lib.utils.AppUtils;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.DialogUtil;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.NumberTypefaceHelper;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.lib.widget.scroll.ParallaxScrollView;
import com.sylelix.lib.widget.ticker.TickerView;
import com.sylelix.module.cash.modle.AliResponse;
import com.sylelix.module.cash.ui.PopWindowsAppUtils;
import com.sylelix.module.cash.widget.CashWithdrawalWidget;
import com.sylelix.module.cash.widget.WithDrawalWidget;
import com.sylelix.module.cash.withdrawals.CashPresenter;
import com.sylelix.module.cash.withdrawals.ICashView;
import com.sylelix.module.cash.withdrawals.WithDrawalAmountAdapter;
import com.brinotia.lib.simplehttp.appplatform.BaseResponse;
import com.jk.lgxs.LoginXShare;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户现金、金币提现出金界面
 */
@Route(path = CashRouterTable.ROUTER_PATH_CASH_WITHDRAWAL)
public class CashActivity extends BaseActivity implements View.OnClickListener, WithDrawalAmountAdapter.IAmountClickItem, ICashView {

    /**
     * Page of the last chosen amount; showNormalWithDrawAmount sets 2 for its default pick, and
     * updateOldWithDrawAmount only re-reads the selection when it is 2.
     */
    private int cashModule;
    /**
     * Id of the chosen amount kept as a string and parsed as an int in obtainCash and
     * showNormalWithDrawAmount; an empty string means no normal amount is chosen, and it is always
     * set or cleared together with selectWithDrawAmount.
     */
    private String selectCashId;
    private WithDrawAmounts selectWithDrawAmount;
    /**
     * Separate withdrawal option; while it is selected the normal amount selection is cleared and
     * cashCommit hands the submit click to it instead.
     */
    private CashWithdrawalWidget cashWithdrawalWidget;
    //常规提现
    private WithDrawalWidget changGuiWithDrawal;
    /**
     * 现金额度
     */
    private TickerView cashGlod;
    /**
     * 现金
     */
    private TextView cashText;
    /**
     * 金币
     */
    private TextView coinText;
    private ParallaxScrollView cashExpandableScrollView;
    private TextView payAccountTv;
    private ImageView aliPayment;
    private ImageView wxPayment;
    private ImageView qqPayment;
    private FrameLayout aliPaymentLayout;

    private FrameLayout wxPaymentLayout;

    private RelativeLayout qqPaymentLayout;
    //zfb 1  wx 2  qq 3
    int type = 2;
    /**
     * Set in onResume and cleared in onPause; onCashWithdrawalEvent only reloads while this is
     * true.
     */
    private boolean isResumed;
    CashPresenter cashPresenter;
    private TextView cashSubmit;
    private String aliUserId;
    /**
     * Copied from the chosen amount's type in onCashSelectItem and showNormalWithDrawAmount.
     */
    private int amountType;
    private TextView withDrawHistoryTv;
    private RelativeLayout layoutPaymentTip;

    private RelativeLayout layoutPaymentBindedTip;
    /**
     * Replaced with the "key_from" extra in onCreate, which is null when the intent lacks that
     * extra.
     */
    private String from = "";
    /**
     * Set only in onRestart and consumed once by the next onResume, so withdrawal info is reloaded
     * on return to the screen, not on first start.
     */
    private boolean isForceRefresh = false;
    /**
     * Guards registerCpcReceiver against registering the same receiver twice; reset before
     * unregistering.
     */
    private boolean cpcBroadcastRegistered;

    // 未绑定时的提示
    private TextView tvPaymentTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        if (getIntent() != null) {
            from = getIntent().getStringExtra("key_from");
        }
        initViews();
        // The presenter must exist before initData, because selectItem asks it for the bind info
        // of the current channel.
        cashPresenter = new CashPresenter(this);
        cashPresenter.getWithDrawalInfo();
        initData();
        // EventBus throws if a subscriber is registered twice, so the check keeps a repeated call
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Records a show event whose second id depends on login state.
        if (UserUtils.isLogin()) {
            CountUtil.doShow(21, 211);
        } else {
            CountUtil.doShow(21, 210);
        }
    }

    /**
     * Binds every view field and wires the listeners; it must run before any presenter callback,
     * because those callbacks touch these fields without null checks.
     */
    protected void initViews() {
        Typeface typeface = NumberTypefaceHelper.getTypeface(this);
        ToolbarWidget toolbar = findViewById(R.id.titleBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("我要提现");
        toolbar.setTitleGravity(Gravity.CENTER);
        toolbar.setNavigationListener(v -> finish());
        ImmersionBar.with(this)//初始化
                .navigationBarEnable(false)   //隐藏
                .barColor(R.color.colorPrimary)
                .init();
        cashGlod = findViewById(R.id.cashGlod);
        cashText = findViewById(R.id.cash_text);
        coinText = findViewById(R.id.coin_text);
        layoutPaymentTip = findViewById(R.id.layoutPaymentTip);
        cashSubmit = findViewById(R.id.cashSubmit);
        withDrawHistoryTv = findViewById(R.id.withDrawHistoryTv);
        cashExpandableScrollView = findViewById(R.id.cashExpandableScrollView);
        withDrawHistoryTv.setOnClickListener(this);
        if (null != typeface) {
            cashGlod.setTypeface(typeface);
        }
        changGuiWithDrawal = findViewById(R.id.changGuiWithDrawal);
        // Clicks on a normal amount item go to onCashSelectItem, which updates the shared
        // selection.
        changGuiWithDrawal.setAmountItemClick(this::onCashSelectItem);
        cashWithdrawalWidget = findViewById(R.id.cash_withdraw_layout);
        payAccountTv = findViewById(R.id.payAccountTv);
        layoutPaymentBindedTip = findViewById(R.id.layoutPaymentBindedTip);
        tvPaymentTip = findViewById(R.id.tvPaymentTip);
        aliPaymentLayout = findViewById(R.id.aliPaymentLayout);
        aliPayment = findViewById(R.id.aliPayment);
        wxPaymentLayout = findViewById(R.id.wxPaymentLayout);
        wxPayment = findViewById(R.id.wxPayment);
        qqPaymentLayout = findViewById(R.id.qqPaymentLayout);
        qqPayment = findViewById(R.id.qqPayment);
        aliPaymentLayout.setOnClickListener(this);
        wxPaymentLayout.setOnClickListener(this);
        qqPaymentLayout.setOnClickListener(this);
        cashGlod.setPreferredScrollingDirection(TickerView.ScrollingDirection.DOWN);
        // Attaches the activity as the submit click listener; setCashSubmitBtnUnable is the only
        // code here that removes it.
        setCashSubmitBtnAble();
        cpcBroadcastRegistered = false;
        // The flag is reset first so registration always happens once per creation.
        registerCpcReceiver();
        // Toggles the cash widget; if it ends up selected, the normal selection is cleared and the
        // normal list is refreshed with id "0", so only one kind of withdrawal is active at a
        // time.
        cashWithdrawalWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashWithdrawalWidget.cashWithdrawClick();
                if (cashWithdrawalWidget.cashWithDrawSelected()) {
                    selectCashId = "";
                    selectWithDrawAmount = null;
                    changGuiWithDrawal.updateAmountItemStatus("0", false);
                }
                if (UserUtils.isLogin()) {
                    CountUtil.doClick(21, 209);
                } else {
                    CountUtil.doClick(21, 206);
                }
            }
        });
    }

    /**
     * Re-renders the current channel from the presenter's bind info; called again from
     * reLoadDataInfo and after a successful WeChat bind from the tip.
     */
    protected void initData() {
        if (cashPresenter == null) {
            cashPresenter = new CashPresenter(this);
        }
        selectItem(type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String authCode = intent.getStringExtra("authCode");
        if (!TextUtils.isEmpty(authCode)) {
            if (cashPresenter != null) {
                cashPresenter.requestBind(authCode, String.valueOf(type));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginXShare.getInstance(BaseApp.getContext()).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        isForceRefresh = true;
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        cashPresenter.refreshLoginInfo();
        if (isForceRefresh) {
            cashPresenter.getWithDrawalInfo();
            isForceRefresh = false;
        }
        if (cashWithdrawalWidget != null) {
            cashWithdrawalWidget.startRedIconAnimator();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (cashWithdrawalWidget != null) {
            cashWithdrawalWidget.cancelRedIconAnimator();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (cashPresenter != null) {
            cashPresenter.unBind();
        }
        unregisterCpcReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == cashSubmit) {
            cashCommit();
        } else if (v == withDrawHistoryTv) {
            if (UserUtils.isLogin()) {
                CashServiceUtil.navigateCashListActivity();
            } else {
                BaseRouterService.navigateLoginActivity(true, "/cash/list");
            }
        } else if (v == aliPaymentLayout) {
            selectItem(1);
        } else if (v == wxPaymentLayout) {
            selectItem(2);
        } else if (v == qqPaymentLayout) {
            selectItem(3);
        }

    }

    @Override
    public void reLoadDataInfo(CoinInfo coinInfo) {
        if (null != coinInfo) {
            cashGlod.setText(String.valueOf(coinInfo.totalAvailableCash), true);
            cashText.setText(String.format("现金：%s元", coinInfo.availableCash));
            coinText.setText(String.format("金币：%s个（约%s元）", coinInfo.availableCoins, coinInfo.availableCoinsCash));
        }
        initData();
    }

    @Override
    public void onSuccessWithDrawalInfo(WithdrawalData withdrawalData) {
        qqPaymentLayout.setVisibility(View.GONE);
        cashWithdrawalWidget.setData(withdrawalData.getCashWithdrawConfig(), 1);
        List<WithDrawAmounts> dataList = withdrawalData.getNormalList();
        boolean oldWithdraw = (dataList != null && dataList.size() > 0);
        changGuiWithDrawal.setVisibility(oldWithdraw ? View.VISIBLE : View.GONE);
        if (oldWithdraw) {
            showNormalWithDrawAmount(dataList);
            updateOldWithDrawAmount();
        }
        cashExpandableScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onFailWithDrawalInfo(int code, String msg, Object extra) {
        ToastUtils.showCustomToast(this, msg);
    }

    @Override
    public void cashSuccess() {
        if (!isFinishing()) {
            DialogUtil.showPermissionJumpToSetTip(this,
                    R.mipmap.ic_chenggong,
                "提现申请已提交",
                "预计1～3个工作日审批到账\n可到提现记录查看状态",
                    "知道了",
                    () -> cashPresenter.refreshLoginInfo());
            cashPresenter.getWithDrawalInfo();
        }
    }

    @Override
    public void cashFail(int code, String msg, Object extra) {
        BaseResponse rsp = (BaseResponse) extra;
        if (rsp != null && rsp.getCode() == 405) {
            PopWindowsAppUtils.showNoGoldChange(this);
        } else {
            ToastUtils.showCustomToast(this, msg);
        }
    }

    @Override
    public void onGetPayTokenSuccess(AliResponse aliResponse) {
        if (null != aliResponse) {//获取token成功并跳转支付宝
            String response = aliResponse.getData();
            AuthAsyncTask authAsyncTask = new AuthAsyncTask();
            authAsyncTask.execute(response);
        } else {
            ToastUtils.showCustomToast(this, "授权失败!");
        }
    }

    @Override
    public void onGetPayTokenFail(int code, String msg, Object extra) {
        aliUserId = "";
        ToastUtils.showCustomToast(this, "授权失败 " + msg);
    }

    @Override
    public void onBindSuccess() {
        ToastUtils.showCustomToast(BaseApp.getContext(), "绑定成功");
        CountUtil.doShow(22, 212);

        if (cashPresenter != null) {
            cashPresenter.getWithDrawalInfo();
        }
    }

    @Override
    public void onBindFail(int code, String msg, Object extra) {
        if (isFinishing()) {
            return;
        }
        if (extra == null) {
            ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? "绑定失败" : msg);
        }
    }

    @Override
    public void onCashSelectItem(WithDrawAmounts item, int page) {
        //这里处理选中、常规提现体现金额选中
        cashWithdrawalWidget.cashWithDrawUnSelected();
        selectCashId = item.id;
        selectWithDrawAmount = item;
        cashModule = page;
        amountType = selectWithDrawAmount.type;
        setCashSubmitBtnAble();
        changGuiWithDrawal.updateAmountItemStatus(selectCashId, false);
    }

    /**
     * Starts the Alipay bind chain: getPayToken, then onGetPayTokenSuccess, then AuthAsyncTask,
     * then requestBind.
     */
    public void onPaymentBind() {
        cashPresenter.getPayToken();
    }

    private void obtainCash() {
        // Called only from cashCommit after selectWithDrawAmount is checked non-null, so the
        // amount argument below can read it; logged-out users are sent to login instead.
        if (!UserUtils.isLogin()) {
            BaseRouterService.navigateLoginActivity();
            return;
        }
        // When bindPayFirst is true, the withdrawal is submitted with selectCashId parsed as an
        // int, and an empty id does nothing. Otherwise binding starts for the index: 1 fetches the
        // Alipay token, 3 binds QQ, anything else goes to WeChat. An empty amount counts as 0, as
        // in cashCommit.
        DialogUtil.payDialog(this, (index, bindPayFirst) -> {
            if (bindPayFirst) {
                if (!TextUtils.isEmpty(selectCashId)) {
                    cashPresenter.getCash(index, Integer.parseInt(selectCashId));
                }
            } else {
                if (index == 1) {
                    onPaymentBind();
                } else if (index == 3) {
                    cashPresenter.qqBind();
                } else {
                    // The return exits only the dialog callback, so no WeChat login is attempted
                    // when the app is missing.
                    if (!AppUtils.isInstalledApk(this, "com.tencent.mm")) {
                        ToastUtils.showCustomToast(this, "微信未安装");
                        return;
                    }
                    // Starts a third-party login of type 2; here success only records a click
                    // event and failure shows a toast.
                    BindUtil.otherLogin(2, this, new BindUtil.IThirdLoginListener() {
                        @Override
                        public void onSuccess(int loginType, Bundle bundle) {
                            CountUtil.doClick(22, 213);
                        }

                        @Override
                        public void onFailed(Exception e, int loginType, Bundle bundle) {
                            ToastUtils.showCustomToast(CashActivity.this, "微信授权失败");
                        }
                    });
                }
            }

        }, type, Double.parseDouble(TextUtils.isEmpty(selectWithDrawAmount.amount) ? "0" : selectWithDrawAmount.amount));
    }

    /**
     * Checks run in order: a selected cash widget takes the click and stops; no chosen amount
     * gives a toast; a missing account object returns silently. Otherwise the amount is compared
     * with availableCoinsCash. For example, amount "0.3" with 0.5 available goes to obtainCash,
     * while 0.2 available opens CashNoGoldDialog.
     */
    private void cashCommit() {
        if (cashWithdrawalWidget.isCashWithDrawSelected()) {
            cashWithdrawalWidget.cashWithdrawClick();
            return;
        }
        if (null == selectWithDrawAmount) {
            ToastUtils.showToast(this, "请选择提现金额");
            return;
        }

        CoinInfo coinInfo = UserUtils.getAccountObject();
        if (coinInfo == null) {
            return;
        }
        double value = Double.parseDouble(TextUtils.isEmpty(selectWithDrawAmount.amount) ? "0" : selectWithDrawAmount.amount);
        if (coinInfo.availableCoinsCash >= value) {
            obtainCash();
        } else {
            //余额不足Dialog提示。
            new CashNoGoldDialog(CashActivity.this).show();
        }
    }

    /**
     * The caller guarantees dataList is non-empty. When nothing is chosen, the first item becomes
     * the default; if the cash widget is selected, that default is cleared again while cashModule
     * stays 2. For example, a first item with id "5" leads to setAmountData("常规提现", 5, 2, list);
     * with no selection the id passed is 0.
     */
    private void showNormalWithDrawAmount(List<WithDrawAmounts> dataList) {
        if (TextUtils.isEmpty(selectCashId) && selectWithDrawAmount == null) {
                cashModule = 2;
                selectWithDrawAmount = dataList.get(0);
                selectCashId = selectWithDrawAmount.id;
                amountType = selectWithDrawAmount.type;
                if (cashWithdrawalWidget.cashWithDrawSelected()) {
                    selectCashId = "";
                    selectWithDrawAmount = null;
                }
        }
        changGuiWithDrawal.setAmountData("常规提现", !TextUtils.isEmpty(selectCashId) ? Integer.parseInt(selectCashId) : 0, 2, dataList);
    }

    private void updateOldWithDrawAmount() {
        // Runs 50 ms later on the UI thread, after setAmountData. It swaps the held selection for
        // the widget's object with the same id, but only when a normal amount on page 2 is
        // selected.
        cashExpandableScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectWithDrawAmount != null && changGuiWithDrawal != null && cashModule == 2) {
                    selectWithDrawAmount = changGuiWithDrawal.getSelectData(selectWithDrawAmount.id);
                }
            }
        }, 50);
    }

    /**
     * Enabled look plus the click listener; this is the only place the submit button gets one.
     */
    public void setCashSubmitBtnAble() {
        cashSubmit.setBackgroundResource(R.drawable.shape_able_btn_bg_fast);
        cashSubmit.setTextColor(getResources().getColor(R.color.white));
        cashSubmit.setOnClickListener(this);
    }

    /**
     * Removing the listener makes taps on the submit button do nothing.
     */
    public void setCashSubmitBtnUnable() {
        cashSubmit.setBackgroundResource(R.drawable.shape_cash_unable_bg);
        cashSubmit.setTextColor(getResources().getColor(R.color.txt_999999));
        cashSubmit.setOnClickListener(null);
    }


    /**
     * With no Alipay bind info the tip becomes visible, and tapping it starts the Alipay bind
     * chain; otherwise the bound banner shows the nickname or a generic text. The Alipay tile is
     * highlighted and type set to 1 last, so a later selectItem(type) renders the same channel.
     */
    private void initAliControl(int index) {
        BindsInfo bindsInfo = cashPresenter.getPayBindInfo(index);
        if (bindsInfo == null) {
            Logger.i("devLog----->", "initAliControl is null");
            tvPaymentTip.setText("您还未绑定支付宝帐号～");
            layoutPaymentTip.setOnClickListener(v -> {
                onPaymentBind();
            });
            layoutPaymentTip.setVisibility(View.VISIBLE);
            layoutPaymentBindedTip.setVisibility(View.GONE);
        } else {
            Logger.i("devLog----->", "initAliControl is ok");
            layoutPaymentTip.setVisibility(View.GONE);
            layoutPaymentBindedTip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bindsInfo.nickName)) {
                payAccountTv.setText("支付宝帐号已绑定");
            } else {
                payAccountTv.setText("提现支付宝帐号：" + bindsInfo.nickName);
            }
        }
        aliPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_frame_alipay_select_bg);
        aliPayment.setImageResource(R.mipmap.ic_h_zfb);
        wxPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        wxPayment.setImageResource(R.mipmap.ic_h_wx);
        qqPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        qqPayment.setImageResource(R.mipmap.ic_h_qq);
        type = 1;
    }

    /**
     * Same layout logic for WeChat. Tapping the unbound tip checks the app is installed, sends
     * logged-out users to WeChat login, and otherwise binds through BindUtil, re-rendering via
     * initData on success. Ends by setting type to 2.
     */
    private void initWxControl(int index) {

        BindsInfo bindsInfo = cashPresenter.getPayBindInfo(index);

        if (bindsInfo == null) {
            tvPaymentTip.setText("您还未绑定微信帐号～");
            layoutPaymentTip.setOnClickListener(v -> {
                if (!AppUtils.isInstalledApk(this, "com.tencent.mm")) {
                    ToastUtils.showCustomToast(this, "微信未安装");
                    return;
                }
                if (!UserUtils.isLogin()) {
                    BaseRouterService.navigateWxLoginActivity();
                } else {
                    BindUtil.otherLogin(2, this, new BindUtil.IThirdLoginListener() {
                        @Override
                        public void onSuccess(int loginType, Bundle bundle) {
                            initData();
                        }

                        @Override
                        public void onFailed(Exception e, int loginType, Bundle bundle) {

                        }
                    });
                }
            });
            layoutPaymentTip.setVisibility(View.VISIBLE);
            layoutPaymentBindedTip.setVisibility(View.GONE);
        } else {
            layoutPaymentTip.setVisibility(View.GONE);
            layoutPaymentBindedTip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bindsInfo.nickName)) {
                payAccountTv.setText("微信帐号已绑定");
            } else {
                payAccountTv.setText("提现微信帐号：" + bindsInfo.nickName);
            }
        }
        aliPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        aliPayment.setImageResource(R.mipmap.ic_h_zfb);
        wxPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_frame_wx_select_bg);
        wxPayment.setImageResource(R.mipmap.ic_h_wx);
        qqPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        qqPayment.setImageResource(R.mipmap.ic_h_qq);
        type = 2;
    }

    /**
     * Same layout logic for QQ; tapping the unbound tip calls qqBind on the presenter. Ends by
     * setting type to 3.
     */
    private void initQqControl(int index) {
        BindsInfo bindsInfo = cashPresenter.getPayBindInfo(index);
        if (bindsInfo == null) {
            tvPaymentTip.setText("您还未绑定QQ帐号～");
            layoutPaymentTip.setOnClickListener(v -> {
                cashPresenter.qqBind();
            });
            layoutPaymentTip.setVisibility(View.VISIBLE);
            layoutPaymentBindedTip.setVisibility(View.GONE);
        } else {
            layoutPaymentTip.setVisibility(View.GONE);
            layoutPaymentBindedTip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bindsInfo.nickName)) {
                payAccountTv.setText("QQ帐号已绑定");
            } else {
                payAccountTv.setText("提现QQ帐号：" + bindsInfo.nickName);
            }
        }
        aliPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        aliPayment.setImageResource(R.mipmap.ic_h_zfb);
        wxPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_unselect_bg);
        wxPayment.setImageResource(R.mipmap.ic_h_wx);
        qqPaymentLayout.setBackgroundResource(R.drawable.shape_cash_grid_item_frame_qq_select_bg);
        qqPayment.setImageResource(R.mipmap.ic_h_qq);
        type = 3;
    }


    /**
     * Each branch also rewrites type; any index outside 1 to 3 is ignored, leaving both the views
     * and type unchanged.
     */
    public void selectItem(int index) {
        switch (index) {
            case 1:
                initAliControl(index);
                break;
            case 2:
                initWxControl(index);
                break;
            case 3:
                initQqControl(index);
                break;
            default:
                break;
        }
    }


    public void showRuleDialog() {
    }

    /**
     * Inner, non-static dialog, so its buttons can start activities through CashActivity.this;
     * cashCommit shows it when the balance is below the chosen amount.
     */
    public class CashNoGoldDialog extends BaseDialog {
        public CashNoGoldDialog(Context context) {
            super(context, R.style.custom_dialog_style);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cash_no_glod);
            setLayoutFullScreen();
            findViewById(R.id.getMoreMoneyIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent();
                    // Opens the home screen through a deep-link intent in a new task, then posts
                    // HomeTabSwitchEvent to switch the home tab.
                    intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CashActivity.this.startActivity(intent);
                    HomeTabSwitchEvent.send("赚钱");
                }
            });
            findViewById(R.id.iknowIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        /**
         * Runs after setContentView so the dialog window fills the screen in both directions.
         */
        private void setLayoutFullScreen() {
            Window w = getWindow();
            if (w != null) {
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        /**
         * build ties the dialog window to the given view's window token as an attached dialog,
         * makes it full screen and not cancelable; it must run before show, because window
         * features have to be requested before onCreate sets the content.
         */
        public class Builder {
            CashNoGoldDialog signDialog;

            public Builder(Context context) {
                signDialog = new CashNoGoldDialog(context);
            }

            public CashNoGoldDialog build(View view) {
                signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = signDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    params.token = view.getWindowToken();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setBackgroundDrawable(new ColorDrawable(0x4c000000));
                }
                signDialog.setCanceledOnTouchOutside(false);
                signDialog.setCancelable(false);
                return signDialog;
            }
        }
    }

    /**
     * doInBackground runs the blocking PayTask.payV2 call on a worker thread; onPostExecute runs
     * on the UI thread, where it parses the result map and either binds or clears aliUserId.
     */
    private class AuthAsyncTask extends AsyncTask<String, Integer, Map<String, String>> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Map<String, String> doInBackground(String... strings) {
            PayTask alipay = new PayTask(CashActivity.this);
            // 调用授权接口，获取授权结果
            return alipay.payV2(strings[0], true);
        }


        @Override
        protected void onPostExecute(Map<String, String> result) {
            Logger.i("authAsycTask: " + result.toString());
            AuthResult authResult = new AuthResult(result, true);
            String resultStatus = authResult.getResultStatus();
            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                // On success the user id is kept and the auth code is bound with the current
                // channel type through the same requestBind used by onNewIntent.
                aliUserId = authResult.getUserId();
                String authCode = authResult.getAuthCode();
                Logger.i("aliUserId: " + aliUserId);
                if (cashPresenter != null) {
                    cashPresenter.requestBind(authCode, String.valueOf(type));
                }
            } else {
                // 其他状态值则为授权失败
                aliUserId = "";
                ToastUtils.showCustomToast(CashActivity.this, "授权未成功");
            }
        }
    }

    /**
     * Each matching local broadcast is passed with the cash widget and its data to CashCPCHelper;
     * broadcasts that arrive before the widget is bound are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (cashWithdrawalWidget != null) {
                CashCPCHelper.getInstance().cpcTaskComplete(cashWithdrawalWidget,
                        cashWithdrawalWidget.getData(), intent);
            }
        }
    };

    /**
     * Listens only on the app-local broadcast bus for the single action below; the flag makes
     * repeated calls a no-op.
     */
    private void registerCpcReceiver() {
        if (!cpcBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iclicash.advlib.special_task");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
            cpcBroadcastRegistered = true;
        }
    }

    /**
     * The flag is reset before unregistering, and any exception is caught and printed, so
     * onDestroy still reaches EventBus unregister and super.
     */
    private void unregisterCpcReceiver() {
        cpcBroadcastRegistered = false;
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCashWithdrawalEvent(final CashWithdrawalEvent event) {
        if (isFinishing()) {
            return;
        }
        if (cashPresenter != null && isResumed) {
            cashPresenter.refreshLoginInfo();
            cashPresenter.getWithDrawalInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(final LoginEvent event) {
        if (event.isLoginOk()) {
            if (cashPresenter != null) {
                cashPresenter.getWithDrawalInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindSuccess(BindSuccessEvent event) {
        if (cashPresenter != null) {
            cashPresenter.getWithDrawalInfo();
        }
        selectItem(type);
    }
}
