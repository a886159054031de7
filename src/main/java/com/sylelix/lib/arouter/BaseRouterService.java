/*
 * Opens app pages through ARouter by path, putting arguments in as extras under the KEY_
 * constants. Every login overload funnels into the six-argument method, filling gaps with false,
 * empty strings and login type 1. Only navigateWxLoginActivity passes type 2. The three web
 * launchers put the same URL, title and show-title extras and differ only in destination path.
 */
package com.sylelix.lib.arouter;

import com.alibaba.android.arouter.launcher.ARouter;

public class BaseRouterService {
    /**
     * Extras keys: any page reading these arguments must use exactly these strings, or it gets no
     * value.
     */
    public static final String KEY_IS_INTERCEPT = "key_is_intercept";
    public static final String KEY_TARGET_ROUTER = "key_target_router";
    public static final String KEY_H5_URL = "key_h5_url";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_H5_TITLE = "key_h5_title";
    public static final String KEY_IS_SHOW_TITLE = "key_is_show_title";
    //隐藏头部的返回按钮
    public static final String KEY_HIDE_BACK = "key_hide_back";

    public static void navigateLoginActivity() {
        // Plain login: no intercept, and no target, source or H5 URL; the back button stays shown
        // and the login type is 1.
        navigateLoginActivity(false, "", "", "", false);
    }

    /**
     * 唤起微信登录
     */
    public static void navigateWxLoginActivity() {
        navigateLoginActivity(false, "", "", "", false, 2);
    }

    /**
     * 登录
     *
     * @param isIntercept  是否拦截，返回是否需要跳转
     * @param targetRouter 登录成功后调准的界面
     */
    public static void navigateLoginActivity(boolean isIntercept, String targetRouter) {
        // Login without source or H5 URL; isIntercept and targetRouter pass through unchanged.
        navigateLoginActivity(isIntercept, targetRouter, "", "", false);
    }

    public static void navigateLoginActivity(boolean isIntercept, String targetRouter, String from) {
        navigateLoginActivity(isIntercept, targetRouter, from, "", false);
    }

    public static void navigateLoginActivity(boolean isIntercept, String targetRouter, String from, String h5Url, boolean hideBack) {
        navigateLoginActivity(isIntercept, targetRouter, from, h5Url, hideBack, 1);
    }

    /**
     * The shorter overloads pass empty strings rather than null for absent route, source and URL,
     * so those extras are always present.
     */
    public static void navigateLoginActivity(boolean isIntercept, String targetRouter, String from, String h5Url, boolean hideBack, int loginType) {
        ARouter.getInstance().build(BaseRouterTable.ROUTER_PATH_LOGIN)
                .withBoolean(KEY_IS_INTERCEPT, isIntercept)
                .withString(KEY_TARGET_ROUTER, targetRouter)
                .withString(KEY_FROM, from)
                .withString(KEY_H5_URL, h5Url)
                .withInt(KEY_LOGIN_TYPE, loginType)
                .withBoolean(KEY_HIDE_BACK, hideBack)
                .navigation();
    }


    /**
     * web h5任务信息承接页面
     */
    public static void navigateWebActivity(String h5Url, boolean isShowTitle, String title) {
        ARouter.getInstance().build(BaseRouterTable.ROUTER_PATH_SETTING_WEB)
                .withString(KEY_H5_URL, h5Url)
                .withString(KEY_H5_TITLE, title)
                .withBoolean(KEY_IS_SHOW_TITLE, isShowTitle)
                .navigation();
    }

    public static void navigateTaskBaseWebActivity(String h5Url, boolean isShowTitle, String title) {
        // Same extras as navigateWebActivity, sent to the /task/web path, which has no constant in
        // BaseRouterTable.
        ARouter.getInstance().build("/task/web")
                .withString(KEY_H5_URL, h5Url)
                .withString(KEY_H5_TITLE, title)
                .withBoolean(KEY_IS_SHOW_TITLE, isShowTitle)
                .navigation();
    }

    public static void navigateTaskWebActivity(String h5Url, boolean isShowTitle, String title) {
        // Same extras again, routed to /task/signdetail.
        ARouter.getInstance().build("/task/signdetail")
                .withString(KEY_H5_URL, h5Url)
                .withString(KEY_H5_TITLE, title)
                .withBoolean(KEY_IS_SHOW_TITLE, isShowTitle)
                .navigation();
    }

    /**
     * 唤起设置页面
     */
    public static void navigateAppConfigActivity() {
        // Opens the config page with no extras.
        ARouter.getInstance().build(BaseRouterTable.ROUTER_PATH_APP_CONFIG).navigation();
    }
}
