/*
 * Static helpers that open settings-related screens through ARouter. Each one builds a route,
 * attaches at most one extra and calls navigation() with no context or callback. Paths come from
 * SettingRouterTable, except the account-and-security route, which is a literal here.
 */
package com.sylelix.msetting.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.msetting.export.router.SettingRouterTable;

public class SettingServiceUtil extends BaseServiceUtil {

    /**
     * 跳转至设置
     */
    public static void navigateSettingActivity() {
        ARouter.getInstance()
                .build(SettingRouterTable.ROUTER_PATH_SETTING)
                .navigation();
    }

    /**
     * 跳转至关于
     */
    public static void navigateAboutActivity() {
        ARouter.getInstance()
                .build(SettingRouterTable.ROUTER_PATH_ABOUT)
                .navigation();
    }

    /**
     * 跳转二级设置页
     *
     * @param title 标题
     */
    public static void navigateSecondSettingActivity(String title) {
        // The title travels as a String extra under this exact key, so the screen that reads it
        // must use the same spelling.
        ARouter.getInstance()
                .build(SettingRouterTable.ROUTER_PATH_SETTING_SECOND)
                .withString("KEY_INPUTSWITCH_TITLE", title)
                .navigation();
    }

    /**
     * 账号与安全
     */
    public static void navigateAccountSettingActivity() {
        ARouter.getInstance()
                .build("/account/setting")
                .navigation();
    }

    /**
     * 权限引导页
     *
     * @param type 引导类型
     */
    public static void navigatePermissionGuideActivity(int type) {
        // The guide type travels as an int extra, and its meaning is left to the receiving screen.
        ARouter.getInstance()
                .build(SettingRouterTable.ROUTER_PATH_PERMISSION_GUIDE)
                .withInt("key_permission_guide_type", type)
                .navigation();
    }
}
