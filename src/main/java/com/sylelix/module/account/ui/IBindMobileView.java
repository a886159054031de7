package com.sylelix.module.account.ui;

/**
 * The bind-mobile screen as BindMobilePresenter reports to it.
 */
public interface IBindMobileView {

    void onGetCodeSuccess();

    void onBindSuccess();

    void onBindFailed(int code, String msg);

    void onLoginSuccess();

    void onLoginFailed(int code, String msg);
}
