/*
 * Supplies the CoinService found at the coin route. getCoin hands the task type and slot to
 * CoinBiHelper and relays success or failure to the caller's CoinReceiverCallback.
 * showRecommendTaskByViewParent builds a RecommendTaskWidget in an empty container, or reloads the
 * widget already at index 0. init stores the given context.
 */
package com.sylelix.commercial.export;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.commercial.ui.RecommendTaskWidget;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;
import com.sylelix.lib.base.service.CoinService;

@Route(path = BaseRouterTable.ROUTER_PATH_COIN)
public class CoinServiceImpl implements CoinService {

    private Context mContext;

    /**
     * A null callback drops the result. When CoinBiHelper starts no request for the given type,
     * neither callback method runs.
     */
    @Override
    public void getCoin(int taskType, AdSolt solt, final CoinReceiverCallback coinReceiverCallback) {
        CoinBiHelper.getTaskCoin(taskType, solt, new CoinBiHelper.CoinStatusListener() {
            @Override
            public void onCoinSuccess(CoinInfoData info) {
                if (null != coinReceiverCallback) {
                    coinReceiverCallback.onCoinSuccess(info);
                }
            }

            @Override
            public void onCoinFail(int code, String msg) {
                if (null != coinReceiverCallback) {
                    coinReceiverCallback.onCoinFail(code, msg);
                }
            }
        });
    }

    /**
     * 已有任务组件时复用并重新加载，防止多次添加组件
     */
    @Override
    public void showRecommendTaskByViewParent(ViewGroup container, String taskCode, boolean autoObtain) {
        // A null container is ignored, so nothing is built or loaded.
        if (null == container) {
            return;
        }
        // Assumes child 0 is a RecommendTaskWidget, and any other view throws ClassCastException.
        // On reuse only autoObtain is applied and the data reloaded. taskCode is not set again, so
        // the widget keeps its first task code.
        if (container.getChildCount() > 0) {
            ((RecommendTaskWidget) container.getChildAt(0)).setNeedAutoReceive(autoObtain);
            ((RecommendTaskWidget) container.getChildAt(0)).loadRecommendTaskData();
            return;
        }
        // On first use the task code and auto-receive flag are set before loading starts. The
        // widget then becomes child 0, which is the child the reuse branch above casts.
        RecommendTaskWidget recommendTaskWidget = new RecommendTaskWidget(container.getContext());
        recommendTaskWidget.setTaskCode(taskCode);
        recommendTaskWidget.setNeedAutoReceive(autoObtain);
        recommendTaskWidget.loadRecommendTaskData();
        container.addView(recommendTaskWidget);
    }

    @Override
    public void init(Context context) {
        mContext = context;

    }
}
