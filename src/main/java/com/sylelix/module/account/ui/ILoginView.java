package com.sylelix.module.account.ui;

/**
 * A login screen as LoginPresenter reports to it.
 */
public interface ILoginView {

    void onGetCodeSuccess();

    void onLoginSuccess();

    /**
     * loginType 1 phone, 2 WeChat, 3 QQ; code 3002 asks to bind a mobile, 3007 to confirm.
     */
    void onLoginFailed(int loginType, int code, String msg);
}
