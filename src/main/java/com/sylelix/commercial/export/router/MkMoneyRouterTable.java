/*
 * Adds one fragment router path constant to the paths inherited from BaseRouterTable.
 */
package com.sylelix.commercial.export.router;

import com.sylelix.lib.base.router.BaseRouterTable;

public class MkMoneyRouterTable extends BaseRouterTable {
    // 赚钱界面
    public static final String ROUTER_PATH_MK_MONEY_FRAGMENT = "/mk/fragment";
}
