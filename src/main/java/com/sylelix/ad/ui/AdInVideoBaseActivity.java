/*
 * Opens the rewarded-video ad screen for a slot through the shared launch path, which hands the
 * slot over by session id; this subclass only supplies the placeholder's colour and caption.
 */
package com.sylelix.ad.ui;

import android.content.Context;
import android.graphics.Color;

import com.sylelix.lib.base.bean.ad.AdSolt;

/**
 * The rewarded video (BisAdService.showAd type 2): see {@link AdPlaceholderActivity}.
 */
public class AdInVideoBaseActivity extends AdPlaceholderActivity {

    public static void launcherVideoAd(Context context, AdSolt solt) {
        // A null context falls back to the slot's context, then the app's.
        launch(context, solt, AdInVideoBaseActivity.class);
    }

    @Override
    protected int placeholderColor() {
        return Color.rgb(0xF5, 0x7C, 0x00);
    }

    @Override
    protected String placeholderCaption() {
        return "激励视频";
    }
}
