/*
 * Callbacks through which the presenter hands page data, request failures and time rewards to the
 * screen.
 */
package com.sylelix.commercial.ui.mkmoney;

import com.sylelix.commercial.export.bean.MkMoneyDataBean;
import com.sylelix.commercial.export.bean.TimeRewardReceiver;

public interface IMkMoneyView {
    void onGetMKMoneyData(MkMoneyDataBean bean);
    void onGetMKMoneyDataFail(int code, String msg);

    /**
     * 收到时间奖励
     */
    void onReceiveTimeReward(TimeRewardReceiver bean);
}
