package com.sylelix.lib.utils;

/**
 * Reaches the floating ball through the service the app installs; does nothing while none is set.
 */
public final class FloatingUtil {

    private static FloatingService sFloatingService;

    public static void setFloatingService(FloatingService floatingService) {
        sFloatingService = floatingService;
    }

    public static void showFloating() {
        if (sFloatingService != null) {
            sFloatingService.showFloating();
        }
    }

    public static void dismissFloating() {
        if (sFloatingService != null) {
            sFloatingService.dismissFloating();
        }
    }
}
