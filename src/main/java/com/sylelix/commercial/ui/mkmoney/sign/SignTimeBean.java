package com.sylelix.commercial.ui.mkmoney.sign;

/**
* 类描述: 赚钱签到缓存
*/
public class SignTimeBean {
    /**
    * 今日是否展示了每日签到弹框
    */
    public boolean isShow;
    /**
    * 展示每日签到弹框的时间
    */
    public long signTimes;
}
