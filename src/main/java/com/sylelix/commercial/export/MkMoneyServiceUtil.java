package com.sylelix.commercial.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.BaseFragment;

public class MkMoneyServiceUtil {

    /**
     * The cast throws if "/mk/fragment" yields a non-BaseFragment. A null result passes through as
     * null.
     */
    public static BaseFragment navigateMkMoneyFragment() {
        return (BaseFragment) ARouter.getInstance().
                build("/mk/fragment").navigation();
    }
}
