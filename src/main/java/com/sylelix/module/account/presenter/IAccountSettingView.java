package com.sylelix.module.account.presenter;

import com.sylelix.lib.base.BaseContract;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * The account settings screen as AccountSettingPresenter reports to it.
 */
public interface IAccountSettingView extends BaseContract.BaseView {

    void onGetAccountInfo(CoinAccountInfo accountInfo);

    void onBindSuccess();

    void onBindFailed(int code, String msg, int failOpenType, LoginExtInfo loginExtInfo);

    /**
     * The user is logged out and a visitor again.
     */
    void onLogout();
}
