package com.sylelix.commercial.export.bean;

/**
 * The answer of the timed reward: the coins given, and how many times that a video would add.
 */
public class TimeRewardReceiver {

    public int coin;
    public int multiple;
}
