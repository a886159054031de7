package com.sylelix.module.cash.withdrawals;

import com.sylelix.cash.export.bean.cpc.WithdrawalData;
import com.sylelix.lib.base.bean.CoinInfo;
import com.sylelix.module.cash.modle.AliResponse;

/**
 * What the withdrawal screen is told by its presenter.
 */
public interface ICashView {

    /** The account's coins and cash, or null when they could not be loaded. */
    void reLoadDataInfo(CoinInfo coinInfo);

    void onSuccessWithDrawalInfo(WithdrawalData withdrawalData);

    void onFailWithDrawalInfo(int code, String msg, Object extra);

    void cashSuccess();

    /** extra is the failed answer's BaseResponse. */
    void cashFail(int code, String msg, Object extra);

    void onGetPayTokenSuccess(AliResponse aliResponse);

    void onGetPayTokenFail(int code, String msg, Object extra);

    void onBindSuccess();

    void onBindFail(int code, String msg, Object extra);
}
