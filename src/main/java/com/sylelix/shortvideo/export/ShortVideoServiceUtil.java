/*
 * Hands other modules the short-video fragment by its ARouter path.
 */
package com.sylelix.shortvideo.export;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.BaseFragment;

/**
 * Navigation into the short-video module.
 */
public class ShortVideoServiceUtil {

    public static final String ROUTER_PATH_SHORT_VIDEO_FRAGMENT = "/shortvideo/fragment";

    public static BaseFragment navigateShortVideoFragment() {
        // The cast fails if the path yields anything but a BaseFragment.
        return (BaseFragment) ARouter.getInstance().build(ROUTER_PATH_SHORT_VIDEO_FRAGMENT).navigation();
    }
}
