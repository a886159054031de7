package com.sylelix.lib.base.bean;

/**
 * The answer of account/info.
 */
public class CoinAccountInfo {

    public LoginData userMobileInfoResp;
}
