package com.sylelix.module.account.api;

/**
 * The body of mobileSmsSend.
 */
public class SmsSend {

    /**
     * For logging in or binding a mobile.
     */
    public static final String TYPE_LOGIN = "LOGIN";

    public String mobile;
    /**
     * TYPE_LOGIN or "CANCELLATION".
     */
    public String smsTypeEnum;
}
