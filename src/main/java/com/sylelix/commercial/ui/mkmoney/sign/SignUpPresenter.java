/*
 * Decides whether to show the daily sign-in dialog and requests the sign-in reward, reporting
 * results to an ISignUpView. checkIsSignUp looks for today's unsigned entry and first gives a
 * one-time login redirect priority. It then consults the once-per-day local flag in SignUpUtils.
 * Reward responses go to the view only while it is attached; onDetachView clears it so late
 * callbacks are dropped.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import com.sylelix.cash.export.bean.SignCoinReward;
import com.sylelix.cash.export.bean.SignUpTask;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.cash.api.CashApi;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

public class SignUpPresenter {
    ISignUpView signUpView;

    public SignUpPresenter(ISignUpView signUpView){
        this.signUpView = signUpView;
    }
    /**
     * Only the first entry marked today counts; if it is already signed, or no entry is today, no
     * dialog is requested.
     */
    public void checkIsSignUp(SignUp signUp){
        boolean isTodayUnsigned = false;
        double cash = 0;
        for (SignUpInfo info : signUp.signUps) {
            if (info.today && !info.hasSignUp) {
                isTodayUnsigned = true;
                cash = info.cash;
                break;
            }
        }
        // Runs even when today is already signed, and on redirect it suppresses the sign-in dialog
        // for this call.
        if (showLoginDialog()) return;
        if (isTodayUnsigned && SignUpUtils.checkLocalSignStatus()) {
            if (signUpView != null){
                // A cash value of exactly 0 selects the coin-only overload; for example, 0.3
                // selects the cash overload.
                if (cash== 0){
                    signUpView.onShowSignUpEveryDaysDialog();
                }else {
                    signUpView.onShowSignUpEveryDaysDialog(cash);
                }

            }
        }
    }

    /**
     * Returns true at most once while the stored flag persists, because the flag is saved as soon
     * as the login screen is opened.
     */
    private boolean showLoginDialog() {
        // 赚钱页面展示，没有展示过。
        if (!UserUtils.isLogin() && ConfigUtil.needShowLoginDialog() && !KVStorage.getDefault().getBoolean(
                "key_make_money_login_show", false)) {
            // 跳转到登录界面。
            BaseRouterService.navigateLoginActivity();
            KVStorage.getDefault().saveBoolean("key_make_money_login_show", true);
            return true;
        }
        return false;
    }

    public void startSignUp(SignUpTask task){
        if (task == null){
            return;
        }
        // The callbacks check the view for null because onDetachView may have cleared it before
        // the response arrives.
        SMApiTools.request(ApiCreateServices.create(CashApi.class).getSignUpReward(), new OnHttpResponseListener<SignCoinReward>() {
            @Override
            public void onSuccess(SignCoinReward result) {
                if (signUpView != null){
                    signUpView.onSignUpSuccess(result.coin);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                if (signUpView != null){
                    signUpView.onSignUpFail(code,msg);
                }
            }
        });
    }

    /**
     * Nulling the view makes every later callback from startSignUp a no-op.
     */
    public void onDetachView(){
        if (signUpView != null){
            signUpView = null;
        }
    }

}
