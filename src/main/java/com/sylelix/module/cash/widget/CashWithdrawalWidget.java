/*
 * A RelativeLayout that shows one withdrawal config and turns taps into steps of the withdrawal
 * flow. setData fills the texts, picks the button label and countdown from cashWithdrawStatus, and
 * starts the red icon animation. For status 1 a tap launches the ad task. Status 2 shows a
 * countdown and withdraws after login and binding, and status 3 means finished. Taps go through
 * cashWithdrawClick, which throttles, may show a one-time phone-permission dialog, and then calls
 * CashCPCHelper or starts login or binding. Binding chains a dialog, a third-party login, a bind
 * request and an account refresh, ending with BindSuccessEvent. CashCPCHelper calls back into
 * setCashButton, isBind and getCashAmount when ad results arrive.
 */
package com.sylelix.module.cash.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylelix.cash.R;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.BindsInfo;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.DialogUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.OnOtherLoginListener;
import com.sylelix.lib.utils.TimeUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.CommonDialog;
import com.sylelix.lib.widget.countdownview.CountdownView;
import com.sylelix.module.cash.api.CashApi;
import com.sylelix.module.cash.getcash.BindSuccessEvent;
import com.sylelix.module.cash.getcash.CashCPCHelper;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CashWithdrawalWidget extends RelativeLayout {

    private View cashWithdrawLayout;
    private TextView cashWithdrawTitle;
    private TextView cashWithdrawDesc;
    private TextView cashWithdrawButton;
    private TextView cashWithdrawNumber;
    private TextView tobeWithdrawNumber;
    private ImageView redIconView;
    /**
     * Config from the last setData call; null before then, which makes clicks do nothing and
     * selection refuse. getCashAmount writes a fetched amount into it.
     */
    private WithDrawAmounts cashWithdrawConfig;
    private View mRootView;
    private TranslateAnimation redIconAnimation;
    private LinearLayout timeLayout;
    private CountdownView countdownView;
    /**
     * Kept in step with the selected state of cashWithdrawLayout by the two selection methods.
     */
    private boolean cashWithDrawSelected = false;

    public CashWithdrawalWidget(Context context) {
        super(context);
        initView();
    }

    public CashWithdrawalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CashWithdrawalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setData(WithDrawAmounts config, int scene) {
        cashWithdrawConfig = config;
        if (config != null) {
            // Mirrors the status into the shared helper on every non-null config.
            CashCPCHelper.getInstance().setCashWithdrawStatus(config.cashWithdrawStatus);
            // Only scene 2 hides an exhausted config (totalNum ≤ 0); other scenes still show it.
            if (config.totalNum <= 0 && scene == 2) {
                mRootView.setVisibility(GONE);
            } else {
                mRootView.setVisibility(VISIBLE);
            }
            // Shows remaining over total: totalNum 5 and finishNum 2 give "(3/5)".
            cashWithdrawTitle.setText(String.format("(%d/%d)", (config.totalNum - config.finishNum), config.totalNum));
            cashWithdrawDesc.setText(config.copyWriting);
            if (!TextUtils.isEmpty(config.amount)) {
                tobeWithdrawNumber.setVisibility(VISIBLE);
                tobeWithdrawNumber.setText(String.format("%s元未提现", config.amount));
            } else {
                tobeWithdrawNumber.setVisibility(INVISIBLE);
            }
            //按钮文字
            String btnTxt = "";
            //设置倒计时
            timeLayout.setVisibility(GONE);
            // The countdown is hidden by default; only status 2 shows it, and it then also hides
            // the pending-amount line set above.
            if (config.cashWithdrawStatus == 1) {
                btnTxt = "去提现";
            } else if (config.cashWithdrawStatus == 2) {
                if (!UserUtils.isLogin()) {
                    btnTxt = "去登录";
                } else {
                    // For a logged-in user the label follows isBind(2): "可提现" when bound, "去绑定"
                    // otherwise.
                    if (isBind(2)) {
                        btnTxt = "可提现";
                    } else {
                        btnTxt = "去绑定";
                    }
                }
                timeLayout.setVisibility(VISIBLE);
                tobeWithdrawNumber.setVisibility(GONE);
                showCountView();
            } else if (config.cashWithdrawStatus == 3) {
                btnTxt = "已完成";
            }
            // A status other than 1, 2 or 3 leaves the button text empty.
            cashWithdrawButton.setText(btnTxt);
            // String.valueOf formats the double, so a cashBalance of 1.5 shows as "￥1.5".
            cashWithdrawNumber.setText(String.format("￥%s", String.valueOf(config.cashBalance)));
            // Each call builds a new animation and starts it, replacing whatever was running on
            // the icon.
            initRedIconAnimator();
            startRedIconAnimator();
        } else {
            // A null config hides the whole widget.
            mRootView.setVisibility(GONE);
        }
    }

    public void setCash(double cash) {
        // Writes the bare number, without the ￥ prefix that setData adds.
        cashWithdrawNumber.setText(String.valueOf(cash));
    }

    public WithDrawAmounts getData() {
        return cashWithdrawConfig;
    }

    public boolean isCashWithDrawSelected() {
        return cashWithDrawSelected;
    }

    private void initView() {
        // With this widget as root, inflate attaches the layout and returns the widget itself, so
        // mRootView is this view and hiding it hides the whole control.
        mRootView = View.inflate(getContext(), R.layout.cash_withdraw_layout, this);
        cashWithdrawLayout = mRootView.findViewById(R.id.cash_withdraw);
        cashWithdrawTitle = mRootView.findViewById(R.id.cash_withdraw_title);
        cashWithdrawDesc = mRootView.findViewById(R.id.cash_withdraw_desc);
        cashWithdrawButton = mRootView.findViewById(R.id.cash_commit_button);
        cashWithdrawNumber = mRootView.findViewById(R.id.cash_number);
        tobeWithdrawNumber = mRootView.findViewById(R.id.tobe_withdraw);
        redIconView = mRootView.findViewById(R.id.cash_red_img);
        timeLayout = mRootView.findViewById(R.id.cash_withdraw_time_layout);
        countdownView = mRootView.findViewById(R.id.cash_withdraw_countdown);
        timeLayout.setVisibility(GONE);
        mRootView.setVisibility(GONE);
        // The whole widget is the tap target.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cashWithdrawClick();
            }
        });
    }


    public void cashWithdrawClick() {
        if (cashWithdrawConfig != null) {
            // Clicks that TimeUtils.isFastClick_1s flags as too quick are dropped before any
            // dialog or request.
            if (TimeUtils.isFastClick_1s()) {
                return;
            }

            // True means the permission dialog was just shown; the tap is consumed, and the user
            // must tap again to continue.
            if (checkPermission()) {
                return;
            }

            // The order of checks matters: status 3 and status 2 each return, so the ad is only
            // launched for status 1.
            if (cashWithdrawConfig.cashWithdrawStatus == 3) {
                // 任务已经完成，不在执行
                ToastUtils.showSafeToast(BaseApp.getContext(), "当前已无更多次数");
                return;
            } else if (cashWithdrawConfig.cashWithdrawStatus == 2) {//倒计时阶段
                // Status 2 never opens an ad: it sends the user to login, withdraws for a bound
                // user, or opens the bind dialog.
                if (!UserUtils.isLogin()) {
                    //未登录
                    // 登录流程，简单处理为跳转登录界面
                    BaseRouterService.navigateLoginActivity();
                } else {
                    if (isBind(2)) {
                        //之前绑定的，直接进行提现
                        CashCPCHelper.getInstance().cashWithdrawal(cashWithdrawConfig.adCode);
                    } else {
                        //未绑定,，绑定微信
                        showBindDialog();
                    }
                }
                return;
            }
            //打开广告页面
            if (cashWithdrawConfig.cashWithdrawStatus == 1) {
                // With no pending amount, unlimitedReq is true, which makes the SDK request
                // preloaded, so a preload failure can reach the cpm check in cpcTaskComplete. With
                // a pending amount the flag is false.
                if (TextUtils.isEmpty(cashWithdrawConfig.amount)) {
                    CashCPCHelper.getInstance().gotoCpcAd(getContext(), cashWithdrawConfig, true);
                } else {
                    //有未提现金额
                    CashCPCHelper.getInstance().gotoCpcAd(getContext(), cashWithdrawConfig, false);
                }
                return;
            }
        }
    }

    public boolean cashWithDrawSelected() {
        // Selection is refused when there is no config or the task is finished (status 3); the
        // returned value is the new state.
        if (cashWithdrawConfig == null || cashWithdrawConfig.cashWithdrawStatus == 3) {
            cashWithDrawSelected = false;
            cashWithdrawLayout.setSelected(false);
        } else {
            cashWithDrawSelected = true;
            cashWithdrawLayout.setSelected(true);
        }
        return cashWithDrawSelected;
    }

    public void cashWithDrawUnSelected() {
        cashWithDrawSelected = false;
        cashWithdrawLayout.setSelected(false);
    }


    /**
     * Does nothing until setData has built the animation through initRedIconAnimator.
     */
    public void startRedIconAnimator() {
        if (redIconView != null && redIconAnimation != null) {
            redIconView.startAnimation(redIconAnimation);
        }
    }

    /**
     * Cancels and clears only when an animation is attached to the icon.
     */
    public void cancelRedIconAnimator() {
        if (redIconView != null && redIconView.getAnimation() != null) {
            redIconView.getAnimation().cancel();
            redIconView.clearAnimation();
        }
    }

    private void initRedIconAnimator() {
        // Moves the icon horizontally from -20 to +20 pixels over 2000 ms, then back, forever.
        redIconAnimation = new TranslateAnimation(-20, 20, 0, 0);
        redIconAnimation.setDuration(2000);//设置动画持续时间
        redIconAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        redIconAnimation.setRepeatMode(Animation.REVERSE);//定义动画的重复模式
    }


    /**
     * Linear scan of the stored bindings for the given open type. Also called by CashCPCHelper to
     * decide between withdrawing and asking for binding.
     */
    public boolean isBind(int openType) {
        List<BindsInfo> binds = UserUtils.getUserBinds();
        if (binds != null) {
            for (int i = 0; i < binds.size(); i++) {
                if (binds.get(i).getOpenType() == openType) {
                    return true;
                }
            }
        }
        // A null binding list counts the same as no match.
        return false;
    }


    public void setCashButton(String text) {
        cashWithdrawButton.setText(text);
    }

    private void showBindDialog() {
        // The payType picked in the dialog is passed to BindUtil.otherLogin, whose completed login
        // data is then sent by requestBind.
        final AppCompatActivity activity = (AppCompatActivity) getContext();
        if (activity != null) {
            DialogUtil.payDialog(activity, new DialogUtil.PayDialogCallBack() {
                @Override
                public void onDialogCallBack(int payType, boolean finish) {
                    BindUtil.otherLogin(payType, activity, new OnOtherLoginListener() {
                        @Override
                        public void onComplete(LoginExtInfo loginExtInfo) {
                            requestBind(loginExtInfo);
                        }
                    });
                }
            }, 2, 0);
        }
    }


    /**
     * Returns true only when the context is a BaseActivity, the shown flag is not yet stored, the
     * API level is 23 or higher, and at least one phone permission is still needed.
     */
    private boolean checkPermission() {
        boolean needDialog = false;
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            if (!KVStorage.getDefault().getBoolean("key_phone_permission_dialog_showed", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissions = activity.phonePermissions();
                if (needRequestPermissions.size() > 0) {
                    showPhonePermissionDialog(activity, needRequestPermissions);
                    needDialog = true;
                }
            }
        }
        return needDialog;
    }

    private void showPhonePermissionDialog(final BaseActivity activity, final List<String> requestPermissions) {
        // The confirm button asks the activity to request the listed permissions; no handler is
        // set on the cancel button here.
        new CommonDialog.Builder()
                .titleTxt("权限须知")
                .desTxt("\"多多加速大师\"需要获取您的电话权限，以保障提现账户安全")
                .topBtnTxt("确定")
                .bottomBtnTxt("取消")
                .topButtonClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.checkPhonePermission(requestPermissions);
                        }
                    }
                })
                .build(activity);
        // The flag is saved as soon as the dialog is built, whatever the user chooses, so later
        // taps skip the dialog.
        KVStorage.getDefault().saveBoolean("key_phone_permission_dialog_showed", true);
    }


    /**
     * Called by CashCPCHelper after a preload failure with a high enough cpm; zero, null or a
     * failed request leaves everything unchanged.
     */
    public void getCashAmount(String adCode) {
        SMApiTools.request(ApiCreateServices.create(CashApi.class).getCashAmount(adCode), new OnHttpResponseListener<Double>() {

            @Override
            public void onSuccess(Double response) {
                // 未提现金额
                if (null != response && response > 0) {
                    // Double.toString is stored, for example 1.5 becomes "1.5". The non-empty
                    // amount makes later status 1 taps take the pending-amount path.
                    cashWithdrawConfig.amount = response.toString();
                    CashCPCHelper.getInstance().gotoCpcAd(getContext(), cashWithdrawConfig, false);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }


    private void requestBind(LoginExtInfo loginExtInfo) {
        // openTypeEnum is always set to "WECHAT", whichever payType the dialog returned.
        loginExtInfo.openTypeEnum = "WECHAT";
        // On success the account is refreshed, which posts BindSuccessEvent; on failure only the
        // server message is shown.
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).bindPartner(loginExtInfo), new OnHttpResponseListener<Object>() {

            @Override
            public void onSuccess(Object response) {
                //更新用户信息
                refreshLoginInfo();
                ToastUtils.showSafeToast(BaseApp.getContext(), "绑定成功");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }


    /**
     * 刷新用户信息
     */
    private void refreshLoginInfo() {
        // Fetches account data with a fixed argument of 8 so that the stored bindings now include
        // the new one before listeners react.
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getCashAccount(8), new OnHttpResponseListener<CoinAccountInfo>() {

            @Override
            public void onSuccess(CoinAccountInfo response) {
                // A null response saves nothing and posts no event, so listeners are not told of
                // the binding.
                if (response != null) {
                    UserUtils.saveCoinAccountData(response);
                    EventBus.getDefault().post(new BindSuccessEvent());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }


    private void showCountView() {
        if (countdownView != null) {
            // The countdown restarts from TimeUtils.getCurrentDownTime each time setData receives
            // a status 2 config.
            countdownView.start(TimeUtils.getCurrentDownTime());
        }
    }
}
