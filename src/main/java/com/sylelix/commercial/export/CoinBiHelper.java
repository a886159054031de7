/*
 * Picks one CoinApiService reward call from a numeric type, runs it through SMApiTools.request and
 * passes the outcome to a CoinStatusListener. It keeps no state between calls, and getTaskCoin is
 * its only entry point.
 */
package com.sylelix.commercial.export;

import com.sylelix.commercial.api.CoinApiService;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.jk.retrofit.bean.Response;

import io.reactivex.Observable;

public final class CoinBiHelper {

    public interface CoinStatusListener {
        void onCoinSuccess(CoinInfoData info);

        void onCoinFail(int code, String msg);
    }

    /**
     * solt is dereferenced for type 100 and for types 3 to 8, so it must be non-null for those
     * types. For 101 and 103 it is not read.
     */
    public static void getTaskCoin(int type, final AdSolt solt, final CoinStatusListener coinStatusListener) {
        Observable<Response<CoinInfoData>> task = null;
        CoinApiService coinApiService = ApiCreateServices.create(CoinApiService.class);
        // Type 100 requests only when the slot is doubled. For a finished task, type 5 with a
        // doubled slot posts type=5, isDouble=1 and the slot's task id.
        if (type == 100) {
            //签到翻倍金币
            if (solt.isDouble()) {
                task = coinApiService.getSignUpDoubleCoin();
            }
        } else if (type >= 3 && type <= 8) {
            //完成任务获取
            task =
                    coinApiService.getCoinByFinishTask(type, solt.isDouble() ? 1 : 0,solt.getTaskId());
        } else if (type == 103) {
            //开红包获取
            task = coinApiService.getCoinByRedOpen();
        } else if (type == 101) {
            //时间奖励获取
            task = coinApiService.getTimeRewardMultiple();
        }

        // task stays null for an unmatched type such as 102, or for type 100 with an undoubled
        // slot. In that case no request is made and no listener method is ever called.
        if (null != task) {
            SMApiTools.request(task, new OnHttpResponseListener<CoinInfoData>() {
                @Override
                public void onSuccess(CoinInfoData coinInfoData) {
                    if (null != coinStatusListener) {
                        coinStatusListener.onCoinSuccess(coinInfoData);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (null != coinStatusListener) {
                        coinStatusListener.onCoinFail(code, msg);
                    }
                }
            });
        }
    }
}
