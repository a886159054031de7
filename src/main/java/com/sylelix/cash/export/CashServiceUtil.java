/*
 * Static helpers that open the cash screens through ARouter, using the paths in CashRouterTable;
 * only the withdrawal screen is given an argument.
 */
package com.sylelix.cash.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.cash.export.router.CashRouterTable;

public class CashServiceUtil {
    public static void navigateCashActivity(String from) {
        // The caller's origin goes into the route's extras under "key_from", for the withdrawal
        // screen to read.
        ARouter.getInstance().build(CashRouterTable.ROUTER_PATH_CASH_WITHDRAWAL)
                .withString("key_from", from)
                .navigation();
    }

    public static void navigateCoinDetailActivity() {
        ARouter.getInstance().build(CashRouterTable.ROUTER_PATH_CASH_COIN_DETAIL).navigation();
    }

    public static void navigateCashListActivity() {
        ARouter.getInstance().build(CashRouterTable.ROUTER_PATH_CASH_LIST).navigation();
    }

}
