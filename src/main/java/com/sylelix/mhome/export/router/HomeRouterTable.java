/*
 * Holds the route path strings for the home screen and the home fragment destinations.
 */
package com.sylelix.mhome.export.router;

import com.sylelix.lib.base.router.BaseRouterTable;

public class HomeRouterTable extends BaseRouterTable
{
    public static final String ROUTER_PATH_HOME = "/home/main";
    public static final String ROUTER_PATH_HOME_FRAGMENT = "/home/fragment";
}
