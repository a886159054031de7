package com.sylelix.commercial.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sylelix.ad.widget.AdPlaceholderView;
import com.sylelix.lib.utils.Logger;

/**
 * A native feed-ad card (BisAdService.showAdByViewParent). The ad SDKs are stand-ins, so
 * {@link #loadAd(String)} fills it with the placeholder block.
 */
public class AdScrieComponent extends FrameLayout {

    public AdScrieComponent(Context context) {
        super(context);
    }

    public AdScrieComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the card of the position, replacing any shown before. */
    public void loadAd(String adPosId) {
        removeAllViews();
        addView(new AdPlaceholderView(getContext(), Color.rgb(0x3F, 0x51, 0xB5), "信息流广告"),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Logger.i("devAd------>", "shown " + adPosId);
    }
}
