package com.sylelix.ad.ui;

import com.sylelix.lib.base.bean.CoinInfoData;

/**
 * The answers of {@link AdCoinPresenter#getCoin(int)} to the ad screen that claimed.
 */
public interface IAdPopView {

    /** Task type 1 or 2: the presenter claims nothing. */
    void videoLimitException();

    void onSuccessGetCoin(CoinInfoData coinInfo);

    /** Error 30004: today's coin limit is reached. */
    void coinOverAtToday();

    void onFailGetCoin(int errorCode, String errorMsg);
}
