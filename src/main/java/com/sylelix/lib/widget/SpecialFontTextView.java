package com.sylelix.lib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylelix.lib.utils.NumberTypefaceHelper;

/**
 * A text view for coin and cash figures: it draws in the number font of the app's assets
 * (see {@link NumberTypefaceHelper}), or in the default font when the asset cannot be read.
 */
public class SpecialFontTextView extends AppCompatTextView {

    public SpecialFontTextView(Context context) {
        this(context, null);
    }

    public SpecialFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = NumberTypefaceHelper.getTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
