package com.sylelix.lib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for coin and cash figures: it draws in the number font of the app's assets
 * ({@value #FONT_ASSET}), or in the default font when the asset cannot be read.
 */
public class SpecialFontTextView extends AppCompatTextView {

    public static final String FONT_ASSET = "fonts/special_font.ttf";

    private static Typeface sTypeface;
    private static boolean sLoaded;

    public SpecialFontTextView(Context context) {
        this(context, null);
    }

    public SpecialFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = numberFont(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface numberFont(Context context) {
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
