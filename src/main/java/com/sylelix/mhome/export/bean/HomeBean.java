package com.sylelix.mhome.export.bean;

import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.commercial.export.bean.DailyTaskBean;

/**
 * The home tab's data: the cash withdrawal offer and the daily tasks.
 */
public class HomeBean {

    public WithDrawAmounts cashWithdrawConfig;
    public DailyTaskBean dailyTaskResp;
}
