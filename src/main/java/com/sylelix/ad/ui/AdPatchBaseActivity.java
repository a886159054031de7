/*
 * Opens the patch-ad screen for a slot through the shared launch path, which hands the slot over
 * by session id; this subclass only supplies the placeholder's colour and caption.
 */
package com.sylelix.ad.ui;

import android.content.Context;
import android.graphics.Color;

import com.sylelix.lib.base.bean.ad.AdSolt;

/**
 * The slice (patch) ad (BisAdService.showAd type 3): see {@link AdPlaceholderActivity}.
 */
public class AdPatchBaseActivity extends AdPlaceholderActivity {

    public static void launcherPatchAd(Context context, AdSolt solt) {
        // A null context falls back to the slot's context, then the app's.
        launch(context, solt, AdPatchBaseActivity.class);
    }

    @Override
    protected int placeholderColor() {
        return Color.rgb(0x43, 0xA0, 0x47);
    }

    @Override
    protected String placeholderCaption() {
        return "贴片广告";
    }
}
