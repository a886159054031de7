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
    /**
     * The full-screen phone/WeChat/QQ login; "/account/login" (BaseRouterTable.ROUTER_PATH_LOGIN)
     * is the dialog login, the one screen that reads the login type the router passes.
     */
    public static final String ROUTER_PATH_PHONE_LOGIN = "/account/phoneLogin";
    public static final String ROUTER_PATH_CANCELLATION = "/account/cancellation";
    public static final String ROUTER_PATH_LOGOFF = "/account/logoff";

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

    /**
     * The notice before cancelling the account.
     */
    public static void navigateCancellationActivity() {
        ARouter.getInstance().build(ROUTER_PATH_CANCELLATION).navigation();
    }

    /**
     * Cancelling the account with an SMS code.
     */
    public static void navigateLogoffActivity() {
        ARouter.getInstance().build(ROUTER_PATH_LOGOFF).navigation();
    }
}
