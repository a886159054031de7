/*
 * Response body of TaskApiService.getMkMoneyInfo, grouping the balance, the daily, time-reward,
 * sign-up and new-task sections, video tasks, cashable coins and a withdraw amount.
 */
package com.sylelix.commercial.export.bean;

import com.sylelix.commercial.ui.mkmoney.sign.SignUp;

import java.math.BigDecimal;
import java.util.List;

public class MkMoneyDataBean {

    public int balance;
    public DailyTaskBean dailyTaskResp;
    public TimeRewardBean timeRewardResp;
    public SignUp signUpResp;
    public NewsTaskBean newTaskResp;
    public List<MkVideoBean> makeMoneyVideoList;
    public BigDecimal availableCoinsCash;//可提现金币
    public String withdrawAmount;


}
