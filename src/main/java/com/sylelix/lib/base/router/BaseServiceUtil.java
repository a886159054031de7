/*
 * Wraps ARouter lookups so callers open a screen or obtain a service through one static method
 * instead of spelling out a path. Screen methods build the path and navigate with no extras or
 * request code. Service methods cast whatever ARouter returns for the path to the expected
 * interface. Each cast holds only if the provider registered at that path implements that
 * interface, and ARouter must have been initialised before any call.
 */
package com.sylelix.lib.base.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.service.BaseService;
import com.sylelix.lib.base.service.BisAdService;
import com.sylelix.lib.base.service.CoinService;
import com.sylelix.lib.base.service.H5ToNativeService;

/**
 * Description : 服务帮助
 */
public class BaseServiceUtil {


    public static void navigateSettingActivity() {
        ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_SETTING)
                .navigation();
    }

    public static void navigateAboutActivity() {
        ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_ABOUT)
                .navigation();
    }

    // 检测升级服务
    public static BaseService navigateUpgradeService() {
        // Typed as BaseService only, so callers needing more methods must cast again themselves.
        return (BaseService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_UPGRADE)
                .navigation();
    }

    public static BaseService navigateCleanService() {
        return (BaseService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_BASE_CLEAN)
                .navigation();
    }

    public static BisAdService navigateBisAdService() {
        return (BisAdService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_AD)
                .navigation();
    }

    public static CoinService navigateCoinService() {
        return (CoinService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_COIN)
                .navigation();
    }

    public static void navigateSettingPermissionActivity() {
        ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_PERMISSION)
                .navigation();
    }

    public static void navigateFloatingSettingActivity() {
        ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_SETTING_FLOATING)
                .navigation();
    }

    /**
     * Returns the provider at /js/native that turns a JsJumpBean into a jump to a native screen.
     */
    public static H5ToNativeService navigateH5ToNativeService() {
        return (H5ToNativeService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_H5_JUMP)
                .navigation();
    }

}
