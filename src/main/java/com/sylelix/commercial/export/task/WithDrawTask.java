/*
 * Opens the cash activity with an empty argument, then logs one of two click events depending on
 * the login state. The screen opens before the event is logged, whether or not the user is logged
 * in.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.UserUtils;

public class WithDrawTask extends BaseTaskJump {

    @Override
    public void taskJump(Context context, TaskBean entry) {
        CashServiceUtil.navigateCashActivity("");
        if(UserUtils.isLogin()){
            CountUtil.doClick(2, 207);    // 已登录点击提现
        }else{
            CountUtil.doClick(2, 204);  //未登入点击提现
        }
    }
}
