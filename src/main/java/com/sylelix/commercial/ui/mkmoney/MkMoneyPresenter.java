/*
 * Connects the earn-money screen to the network, ad and coin services. Page data and time rewards
 * are fetched through SMApiTools with TaskApiService. Results go to the IMkMoneyView given at
 * construction, except a failed time-reward request, which only shows its message as a toast.
 * onDestroy clears the view reference, so later responses that need it are dropped. One
 * AdRequestHelper is created per presenter and shared by requestAliveAd and the show and click
 * reports, while requestSecondStayAd builds its own helper for each call.
 */
package com.sylelix.commercial.ui.mkmoney;

import com.sylelix.ad.AdRequestHelper;
import com.sylelix.commercial.api.TaskApiService;
import com.sylelix.commercial.export.bean.MkMoneyDataBean;
import com.sylelix.commercial.export.bean.TimeRewardReceiver;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.utils.ToastUtils;
import com.jk.core.qjpsped.BaseAdEntity;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

/**
 * @desc mk赚钱任务
 */
public class MkMoneyPresenter {
    /**
     * Null after onDestroy; each callback that uses it checks for null first.
     */
    private IMkMoneyView mkMoneyView;
    private AdRequestHelper adRequestHelper;
    public MkMoneyPresenter(IMkMoneyView mkMoneyView) {
        this.mkMoneyView = mkMoneyView;
        adRequestHelper = new AdRequestHelper();
    }

    public void getMkMoneyData() {
        // Resets the static TaskMarkUtil.isTaskByMark flag on every data fetch, before the request
        // is sent.
        TaskMarkUtil.isTaskByMark = false;
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).getMkMoneyInfo(), new OnHttpResponseListener<MkMoneyDataBean>() {
            @Override
            public void onSuccess(MkMoneyDataBean bean) {
                if (mkMoneyView != null) {
                    mkMoneyView.onGetMKMoneyData(bean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mkMoneyView != null) {
                    mkMoneyView.onGetMKMoneyDataFail(code, msg);
                }
            }
        });
    }

    /**
     * Calls resetShowAd on the shared helper before each request; the null check cannot fail,
     * because the constructor always sets the helper.
     */
    public void requestAliveAd(String actPositionId, AdRequestHelper.AdRequestListener adRequestListener) {
        if (adRequestHelper != null) {
            adRequestHelper.resetShowAd();
            adRequestHelper.requestAd(actPositionId, false, adRequestListener);
        }
    }

    public void requestSecondStayAd(String actPositionId, AdRequestHelper.AdRequestListener adRequestListener) {
        // Builds a new AdRequestHelper for each call, leaving the shared helper used by
        // requestAliveAd and the report methods untouched.
        new AdRequestHelper().requestAd(actPositionId, false, adRequestListener);
    }
    /**
     * Show and click reports both go through the shared helper, via collectShowData and
     * collectClickData.
     */
    public void reportAdShow(BaseAdEntity adEntity) {
        if (adRequestHelper != null) {
            adRequestHelper.collectShowData(adEntity);
        }
    }
    public void reportAdClick(BaseAdEntity adEntity) {
        if (adRequestHelper != null) {
            adRequestHelper.collectClickData(adEntity);
        }
    }

    /**
     * Passes 7 and an AdSolt with an empty position id to the coin service; on success a toast
     * formats the granted coins, so data.coin 50 puts 50 into the message. Runs only while a view
     * is attached, although no view method is called.
     */
    public void addAdCoin() {
        if (mkMoneyView != null) {
            AdSolt adSolt = new AdSolt.Builder(BaseApp.getContext(), "")
                    .build();
            BaseServiceUtil.navigateCoinService().getCoin(7, adSolt, new CoinReceiverCallback() {
                @Override
                public void onCoinSuccess(CoinInfoData data) {
                    ToastUtils.showSafeToast(BaseApp.getContext(), String.format("恭喜获得%d金币", data.coin));
                }

                @Override
                public void onCoinFail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Success reaches the view only if it is still attached, but the failure branch shows its
     * toast even after onDestroy, because it never reads the view.
     */
    public void getTimeRangeReward() {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).getTimeRewardCoin(), new OnHttpResponseListener<TimeRewardReceiver>() {
            @Override
            public void onSuccess(TimeRewardReceiver bean) {
                if (mkMoneyView != null) {
                    mkMoneyView.onReceiveTimeReward(bean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * Only the view reference is dropped; the shared ad helper stays alive.
     */
    public void onDestroy() {
        if (mkMoneyView != null) {
            mkMoneyView = null;
        }
    }

    public void addCpcCoin(int cpcCount) {
    }
}
