/*
 * Reports a coin claim's result: CoinInfoData on success, a code and message on failure.
 */
package com.sylelix.lib.base.listener;

import com.sylelix.lib.base.bean.CoinInfoData;

public interface CoinReceiverCallback {

    void onCoinSuccess(CoinInfoData coinInfoData);

    void onCoinFail(int code, String message);

}
