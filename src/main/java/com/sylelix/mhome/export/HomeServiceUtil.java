/*
 * Static helpers for the home module's ARouter routes. One starts the home activity with an
 * is_init_config flag from the splash flow; the other asks ARouter for the home fragment instance.
 */
package com.sylelix.mhome.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.mhome.export.router.HomeRouterTable;

public class HomeServiceUtil extends BaseServiceUtil {

    /**
     * 从闪屏页初始化完成跳转到首页
     *
     * @param isInitConfig 是否是初始化配置
     */
    public static void navigateHomeActivityFromSplash(boolean isInitConfig) {
        ARouter.getInstance().build(HomeRouterTable.ROUTER_PATH_HOME)
                .withBoolean("is_init_config", isInitConfig).navigation();
    }

    public static BaseFragment navigateHomeFragment() {
        // For a fragment route, navigation() returns the instance, and the cast here requires it
        // to be a BaseFragment.
        return (BaseFragment) ARouter.getInstance().build(
                HomeRouterTable.ROUTER_PATH_HOME_FRAGMENT).navigation();
    }
}
