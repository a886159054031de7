package com.sylelix.lib.utils;

import android.content.res.Resources;

public final class UIUtils {

    public static int dipToPx(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
