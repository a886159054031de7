package com.sylelix.ad.widget;

import android.content.Context;
import android.graphics.Color;

/**
 * The video view the "乐推" ad SDK asks the app for by {@link #TAG} (registered in
 * AdServiceImpl.initLot). It shows the placeholder block.
 */
public class LotAdVideoView extends AdPlaceholderView {

    public static String TAG = "LotAdVideoView";

    public LotAdVideoView(Context context) {
        super(context, Color.rgb(0x26, 0x8B, 0xD2), "视频");
    }
}
