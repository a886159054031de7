/*
 * Converts dp to pixels through AutoSize, using the application context.
 */
package com.sylelix.lib.utils;

import com.sylelix.lib.base.BaseApp;

import me.jessyan.autosize.utils.AutoSizeUtils;

public final class UIUtils {

    public static int dipToPx(int dip) {
        return AutoSizeUtils.dp2px(BaseApp.getContext(), dip);
    }
}
