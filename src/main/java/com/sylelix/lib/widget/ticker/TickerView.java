package com.sylelix.lib.widget.ticker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A figure that changes by rolling its digits in the preferred direction; here the new text is
 * shown at once.
 */
public class TickerView extends AppCompatTextView {

    public enum ScrollingDirection {
        DOWN
    }

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean animate) {
        setText(text);
    }

    /** The text changes at once here, so no direction applies. */
    public void setPreferredScrollingDirection(ScrollingDirection direction) {
    }
}
