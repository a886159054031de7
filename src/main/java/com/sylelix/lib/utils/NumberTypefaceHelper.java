package com.sylelix.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The font for phone numbers, codes and figures: the app's number font asset, or null (the
 * default font) when the asset cannot be read.
 */
public final class NumberTypefaceHelper {

    private static final String FONT_ASSET = "fonts/special_font.ttf";

    private static Typeface sTypeface;
    private static boolean sLoaded;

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
