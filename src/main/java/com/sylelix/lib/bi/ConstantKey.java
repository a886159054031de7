/*
 * Holds string key constants whose values differ from their names, e.g. IS_TODAY_SHOW_AUTO_COIN
 * holds "is_today_show_coin".
 */
package com.sylelix.lib.bi;

/**
 * Description :常量key
 */
public final class ConstantKey {


    /***
     * 记录App打开的次数
     */
    public static final String APP_OPEN_TIME = "app_open_time";


    public static final String IS_TODAY_SHOW_AUTO_COIN = "is_today_show_coin";

}
