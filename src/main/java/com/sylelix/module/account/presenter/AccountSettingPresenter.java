package com.sylelix.module.account.presenter;

import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.LoginListener;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseContract;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.account.api.AccountApi;

/**
 * The account, its WeChat/QQ bindings and logging out, for the account settings screen. Answers
 * that arrive after the screen is gone are dropped.
 */
public class AccountSettingPresenter extends BaseContract.BasePresenter<IAccountSettingView> {

    public void getAccountInfo() {
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getCashAccount(8), new OnHttpResponseListener<CoinAccountInfo>() {
            @Override
            public void onSuccess(CoinAccountInfo info) {
                UserUtils.saveCoinAccountData(info);
                if (!mIsOnDestroy) {
                    mView.onGetAccountInfo(info);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * Binds the third-party account of the authorisation (open type 2 WeChat, 3 QQ).
     */
    public void bindOtherLogin(int openType, LoginExtInfo ext, String extra) {
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).bindPartner(ext), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!mIsOnDestroy) {
                    mView.onBindSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!mIsOnDestroy) {
                    mView.onBindFailed(code, msg, openType, ext);
                }
            }
        });
    }

    /**
     * Unbinds the open type; the rows are then reloaded.
     */
    public void unBindOtherLogin(int openType) {
        SMApiTools.request(ApiCreateServices.create(AccountApi.class).unbindPartner(openType), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showToast(BaseApp.getContext(), "解绑成功");
                getAccountInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * Ends the session on the server, forgets the user and logs in as a visitor again; the view
     * hears of it once the visitor login has answered, whatever the answers were.
     */
    public void logout() {
        SMApiTools.request(ApiCreateServices.create(AccountApi.class).logout(), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                visitorAgain();
            }

            @Override
            public void onFailure(int code, String msg) {
                visitorAgain();
            }
        });
    }

    private void visitorAgain() {
        UserUtils.clearUserData();
        SMApiTools.visiterLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                loggedOut();
            }

            @Override
            public void onLoginFail(int code, String msg) {
                loggedOut();
            }
        });
    }

    private void loggedOut() {
        if (!mIsOnDestroy) {
            mView.onLogout();
        }
    }
}
