// Plain stand-in for the me.jessyan.autosize screen-adaptation library, so the app's code runs.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen measures read from the system and the context's display metrics. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The system's {@code status_bar_height} dimen in px, or 0 when the system has none. */
    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }

    /** {width, height} of the display in px, from the context's display metrics. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
