/*
 * Sends login-screen actions through LoginRequests and reports results to the ILoginView given at
 * construction. Phone and partner logins share one result adapter that tags each failure with the
 * login type that was tried. With that type, the screen can tell a failed WeChat/QQ login, for
 * example one answered with code 3002, from a failed phone login.
 */
package com.sylelix.module.account.ui;

import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * SMS code, phone login and WeChat/QQ login for the login screens.
 */
public class LoginPresenter {

    private static final int TYPE_PHONE = 1;

    private final ILoginView view;

    public LoginPresenter(ILoginView view) {
        this.view = view;
    }

    public void getSmsCode(String phone) {
        LoginRequests.sendLoginCode(phone, view::onGetCodeSuccess);
    }

    /**
     * code: 0, or 3007 to confirm the login the server asked about.
     */
    public void login(String phone, String sms, String from, int code) {
        // After the user confirms, the screen calls this again with code 3007 in place of 0.
        LoginRequests.login(LoginRequests.api().loginByMobile(LoginRequests.params(TYPE_PHONE, phone, sms, from, code, null)), result(TYPE_PHONE));
    }

    public void otherLogin(int loginType, String phone, String sms, String from, int code, LoginExtInfo info) {
        // The partner authorisation goes in partnerInfo and the call goes to loginByPartner; phone
        // and sms are sent as given, and may be empty for a plain partner login.
        LoginRequests.login(LoginRequests.api().loginByPartner(LoginRequests.params(loginType, phone, sms, from, code, info)), result(loginType));
    }

    /**
     * Captures loginType, so a failure reports the type of this attempt even if another login has
     * started since.
     */
    private LoginRequests.Result result(int loginType) {
        return new LoginRequests.Result() {
            @Override
            public void onSuccess() {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onLoginFailed(loginType, code, msg);
            }
        };
    }
}
