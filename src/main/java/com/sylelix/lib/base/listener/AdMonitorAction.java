package com.sylelix.lib.base.listener;

/**
 * Told by the ad module (AdSolt.Builder.setAdListener) when the ad of a slot has closed, after
 * the reward the slot names has been claimed, so the caller can refresh its data.
 */
public abstract class AdMonitorAction {

    public abstract void onAdClosed();
}
