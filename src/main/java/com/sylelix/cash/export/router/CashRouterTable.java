/*
 * Route path strings that CashServiceUtil passes to ARouter to open each cash screen.
 */
package com.sylelix.cash.export.router;

public class CashRouterTable {
    public static final String ROUTER_PATH_CASH_WITHDRAWAL = "/cash/withdrawal";
    public static final String ROUTER_PATH_CASH_COIN_DETAIL = "/cash/coinDetail";
    public static final String ROUTER_PATH_CASH_LIST = "/cash/list";

}
