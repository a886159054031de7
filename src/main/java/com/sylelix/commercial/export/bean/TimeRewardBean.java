package com.sylelix.commercial.export.bean;

/**
 * The timed reward inside makeMoney/info: its coins and the seconds until it can be claimed.
 */
public class TimeRewardBean {

    public int coinAmount;
    public long countDown;
}
