/*
 * Serializable per-day sign-in entry; the presenter reads today, hasSignUp and cash, and
 * SignUpUtils.getSignDays reads today and days.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import java.io.Serializable;

public class SignUpInfo implements Serializable {

    public int id;

    // 是否是今天
    public boolean today;
    // 签到状态
    public boolean hasSignUp;
    // 显示第几天
    public int days;
    // 该天奖励的金币
    public int coin;
    // 该天额外奖励的金币
    public int extCoin;
    // 该天奖励的现金
    public double cash;

}
