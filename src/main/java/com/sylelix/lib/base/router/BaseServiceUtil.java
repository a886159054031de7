package com.sylelix.lib.base.router;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;
import com.sylelix.lib.base.service.BaseService;
import com.sylelix.lib.base.service.BisAdService;
import com.sylelix.lib.base.service.CoinService;
import com.sylelix.lib.base.service.H5ToNativeService;

/**
 * Description : 服务帮助
 */
public class BaseServiceUtil {


    /**
     * No context is passed, so ARouter starts the activity from the application context and adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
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
        // For a provider path, navigation() returns the shared IProvider instance, or null when no
        // route is registered. The cast throws ClassCastException if the class at this path
        // implements a different interface.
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
        CoinService coinService = (CoinService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_COIN)
                .navigation();
        return coinService != null ? coinService : NO_COIN_SERVICE;
    }

    /**
     * Answers while the router has no coin provider (the coin module not in the build): the
     * recommended-task panels show nothing and no coin is asked for.
     */
    private static final CoinService NO_COIN_SERVICE = new CoinService() {
        @Override
        public void showRecommendTaskByViewParent(ViewGroup viewParent, String position, boolean show) {
        }

        @Override
        public void getCoin(int coin, AdSolt adSolt, CoinReceiverCallback coinReceiverCallback) {
        }

        @Override
        public void init(Context context) {
        }
    };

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

    public static H5ToNativeService navigateH5ToNativeService() {
        return (H5ToNativeService) ARouter.getInstance()
                .build(BaseRouterTable.ROUTER_PATH_H5_JUMP)
                .navigation();
    }

}
