/*
 * Reads the top safe inset of the default display's cutout through DisplayManager.
 */
package com.sylelix.lib.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;

public final class NotchScreenTool {

    /**
     * The height the default display's cutout takes at the top, 0 without one (or before API 29).
     */
    public static int getNotchHeight(Context context) {
        // Display.getCutout exists only from API 29, so it must not be called on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // A missing service or display falls through to 0 rather than throwing.
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        // getSafeInsetTop is measured in pixels.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
