/*
 * Requests an ad-reward coin grant through the coin service and reports the outcome to an
 * IAdPopView. The presenter keeps the view and ad slot given to its constructor, and getCoin sends
 * the slot with each request. It then routes the service callback to the view's success,
 * daily-limit or general failure method.
 */
package com.sylelix.ad.ui;

import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;
import com.sylelix.lib.base.router.BaseServiceUtil;

public class AdCoinPresenter {

    private IAdPopView adPopView;

    private AdSolt adSolt;

    public AdCoinPresenter(IAdPopView adPopView, AdSolt adSolt) {
        this.adPopView = adPopView;
        this.adSolt = adSolt;

    }

    public void getCoin(int count) {
        // Counts of 1 and 2 never reach the coin service and only trigger videoLimitException; any
        // other value, including 0 or negatives, is sent on unchanged.
        if (count == 1 || count == 2) {
            if (adPopView != null) {
                adPopView.videoLimitException();
            }
        } else {
            BaseServiceUtil.navigateCoinService().getCoin(count, adSolt, new CoinReceiverCallback() {
                @Override
                public void onCoinSuccess(CoinInfoData coinInfo) {
                    // Every view call is null-guarded, so a presenter built with a null view still
                    // makes the request but reports nothing.
                    if (adPopView != null) {
                        adPopView.onSuccessGetCoin(coinInfo);
                    }
                }

                @Override
                public void onCoinFail(int errorCode, String errorMsg) {
                    if (adPopView != null) {
                        // 30004: today's coin limit has been reached
                        if (errorCode == 30004) {
                            adPopView.coinOverAtToday();
                        } else {
                            // Any other error code and message are passed to the view as received.
                            adPopView.onFailGetCoin(errorCode, errorMsg);
                        }
                    }
                }
            });
        }
    }
}
