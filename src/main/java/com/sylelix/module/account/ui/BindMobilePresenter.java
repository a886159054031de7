/*
 * Turns bind-screen actions into LoginRequests calls and forwards each outcome to the
 * IBindMobileView given at construction. By the time a success method of the view runs,
 * LoginRequests has already saved the user and posted a LoginEvent. Failures pass the server's
 * code and message through unchanged. Only a sent SMS code reaches the view; an SMS failure is
 * shown as a toast instead.
 */
package com.sylelix.module.account.ui;

import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * SMS code, and binding a mobile to a WeChat/QQ login (or logging in with it) for the bind screen.
 */
public class BindMobilePresenter {

    private final IBindMobileView view;

    public BindMobilePresenter(IBindMobileView view) {
        this.view = view;
    }

    public void getSmsCode(String phone) {
        LoginRequests.sendLoginCode(phone, view::onGetCodeSuccess);
    }

    public void login(String phone, String code, String from, String extra) {
        // Always a phone login (type 1) with no confirm code and no partner info, unlike
        // bindMobile.
        LoginRequests.login(LoginRequests.api().loginByMobile(LoginRequests.params(1, phone, code, from, 0, null)), new LoginRequests.Result() {
            @Override
            public void onSuccess() {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(int failCode, String msg) {
                view.onLoginFailed(failCode, msg);
            }
        });
    }

    /**
     * confirmCode: 0, or 3007 to confirm the login the server asked about.
     */
    public void bindMobile(int loginType, String phone, String code, String from, int confirmCode, LoginExtInfo ext) {
        // loginType and ext go into the body unchanged, so the server learns which third-party
        // account to attach to this mobile.
        LoginRequests.login(LoginRequests.api().bindMobile(LoginRequests.params(loginType, phone, code, from, confirmCode, ext)), new LoginRequests.Result() {
            @Override
            public void onSuccess() {
                view.onBindSuccess();
            }

            @Override
            public void onFailure(int failCode, String msg) {
                view.onBindFailed(failCode, msg);
            }
        });
    }
}
