/*
 * Holds ARouter path strings and a home scheme URI; BaseRouterService uses the login, settings-web
 * and app-config paths.
 */
package com.sylelix.lib.arouter;

public class BaseRouterTable {

    public static final String SCHEMA_HOME = "speed://com.sylelix.speed/home";

    public static final String ROUTER_PATH_APP_CONFIG = "/app/config";
    public static final String ROUTER_PATH_SETTING_WEB = "/setting/web";
    public static final String ROUTER_PATH_ACCOUNT_SETTING = "/account/setting";
    public static final String ROUTER_PATH_LOGIN = "/account/login";
}
