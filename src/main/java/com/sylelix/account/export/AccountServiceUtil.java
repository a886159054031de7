package com.sylelix.account.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.base.router.BaseServiceUtil;

/**
 * Navigation into the account module.
 */
public class AccountServiceUtil extends BaseServiceUtil {

    public static final String ROUTER_PATH_ACCOUNT_FRAGMENT = "/account/fragment";
    public static final String ROUTER_PATH_ACCOUNT_VERIFY_FRAGMENT = "/account/verifyFragment";

    public static void navigateLoginActivity() {
        BaseRouterService.navigateLoginActivity();
    }

    /**
     * The app's permission settings (应用权限恢复).
     */
    public static void navigatePermissionSettingActivity() {
        navigateSettingPermissionActivity();
    }

    /**
     * The 我的 tab.
     */
    public static BaseFragment navigateAccountFragment() {
        return (BaseFragment) ARouter.getInstance().build(ROUTER_PATH_ACCOUNT_FRAGMENT).navigation();
    }

    /**
     * The 我的 tab in verify mode.
     */
    public static BaseFragment navigateAccountVerifyFragment() {
        return (BaseFragment) ARouter.getInstance().build(ROUTER_PATH_ACCOUNT_VERIFY_FRAGMENT).navigation();
    }
}
