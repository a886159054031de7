package com.sylelix.commercial.export.bean;

/**
 * The answer of the timed reward.
 */
public class TimeRewardReceiver {
}
