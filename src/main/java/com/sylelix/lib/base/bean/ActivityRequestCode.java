/*
 * Groups the int request codes used when asking for activity results or permissions; the four
 * values are distinct, so a callback can tell them apart.
 */
package com.sylelix.lib.base.bean;

/**
 * Description : activity请求码
 */
public final class ActivityRequestCode {

    /**
     * 小万登录请求码
     **/
    public static final int LOGIN_REQUEST_CODE = 0x1000;

    /**
     * 小万进入请求码
     **/
    public static final int XW_REQUEST_CODE = 0x1002;


    public static final int XW_REQUEST_READ_STATE_PERMISSION = 0x1006;

    /**
     * 新增日历提醒
     **/
    public static final int SIGN_REMIND_CALENDAR = 0x1008;

}
