// Plain stand-in for the me.jessyan.autosize screen-adaptation library, so the app's code runs.
package me.jessyan.autosize.utils;

import android.content.Context;

/** Unit conversion with the display density of the given context. */
public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    /** Converts dp to px, rounded to the nearest pixel: dp * density + 0.5, truncated. */
    public static int dp2px(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }
}
