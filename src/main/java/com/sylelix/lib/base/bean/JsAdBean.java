package com.sylelix.lib.base.bean;

/**
 * An H5 page's ad request (androidSpeed.playAd): adType "2" video or "3" slice, the ad slot, and
 * the page's function to call when the ad has closed.
 */
public class JsAdBean {
    public String adType;
    public String adPositionId;
    public boolean isDouble;
    public String callback;
}
