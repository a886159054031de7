/*
 * Serializable model of the sign-in panel: totals, progress counts, double-reward fields, and the
 * per-day SignUpInfo list that SignUpPresenter scans for today's unsigned entry and SignUpUtils
 * narrows to seven days.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import com.sylelix.cash.export.bean.SignUpTask;

import java.io.Serializable;
import java.util.List;

public class SignUp implements Serializable {

    public  int totalCoin;
    /**
     * 完成条数
     */
    public int finishNum;
    /**
     * 累计签到的最大次数、形式如：0/6，表示最大为6天
     */
    public int maxNum;
    /**
     * 累计签到的最大现金奖励额度，
     */
    public double cash4Title;
    /**
     * 超过改天数显示cash4Title的信息
     */
    public int days4Title;

    public int doubleStatus;
    /**
     * 双倍金币
     */
    public int doubleCoin;
    public String background;

    public List<SignUpInfo> signUps;

    public SignUpTask signUpTask;

}
