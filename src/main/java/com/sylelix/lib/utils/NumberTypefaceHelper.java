package com.sylelix.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The number font of the app's assets, for coin and cash figures.
 */
public final class NumberTypefaceHelper {

    private static final String FONT_ASSET = "fonts/special_font.ttf";

    private static Typeface sTypeface;
    private static boolean sLoaded;

    /**
     * The font, or null when the asset cannot be read (the default font is kept then).
     */
    public static synchronized Typeface getTypeface(Context context) {
        if (!sLoaded) {
            sLoaded = true;
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                sTypeface = null;
            }
        }
        return sTypeface;
    }
}
