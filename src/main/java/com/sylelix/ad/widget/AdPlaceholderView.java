package com.sylelix.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the ad module shows where an ad would play: a coloured block with "广告" and an optional
 * caption under it. The ad SDKs are stand-ins, so no real creative is loaded.
 */
public class AdPlaceholderView extends FrameLayout {

    public static final String AD_TEXT = "广告";

    private final TextView captionView;

    public AdPlaceholderView(Context context, int color, String caption) {
        super(context);
        setBackgroundColor(color);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.addView(label(context, AD_TEXT, 28));
        captionView = label(context, caption, 14);
        column.addView(captionView);
        setCaption(caption);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** Shows the caption under "广告"; null or empty hides it. */
    public void setCaption(String caption) {
        captionView.setText(caption);
        captionView.setVisibility(caption == null || caption.isEmpty() ? GONE : VISIBLE);
    }

    private static TextView label(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
