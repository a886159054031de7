/*
 * Route path constants for the settings module, which SettingServiceUtil uses when building
 * ARouter navigations; ARouter groups each path by its first segment.
 */
package com.sylelix.msetting.export.router;

import com.sylelix.lib.base.router.BaseRouterTable;

public class SettingRouterTable extends BaseRouterTable {

    /**
     * 关于
     */
    public static final String ROUTER_PATH_ABOUT = "/setting/about";

    /**
     * 二级设置
     */
    public static final String ROUTER_PATH_SETTING_SECOND = "/setting/second";

    public static final String ROUTER_PATH_WEB = "/setting/web";

    /**
     * 权限介绍
     */
    public static final String ROUTER_PATH_PERMISSION_GUIDE = "/permission/guide";

}
