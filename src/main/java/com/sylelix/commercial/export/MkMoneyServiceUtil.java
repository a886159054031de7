package com.sylelix.commercial.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.commercial.export.router.MkMoneyRouterTable;
import com.sylelix.lib.base.BaseFragment;

public class MkMoneyServiceUtil {

    /**
     * The cast throws if the route yields a non-BaseFragment. A null result passes through as
     * null.
     */
    public static BaseFragment navigateMkMoneyFragment() {
        return (BaseFragment) ARouter.getInstance().
                build(MkMoneyRouterTable.ROUTER_PATH_MK_MONEY_FRAGMENT).navigation();
    }
}
