// Plain stand-in for the closed com.jk.cpc ad SDK, so the app's code runs.
package com.jk.cpc.qjp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iclicash.advlib.core.IMultiAdObject;
import com.jk.core.qjpsped.BaseAdEntity;

/**
 * No network: init and the app-list notice have nothing to do; a native ad request is served at
 * once with a placeholder card.
 */
public final class CpcAdManager {

    private static final CpcAdManager INSTANCE = new CpcAdManager();

    public static CpcAdManager getInstance() {
        return INSTANCE;
    }

    public Factory getFactory(Context context, String appId) {
        return new Factory();
    }

    public static final class Factory {

        public void appListFromClientNotice() {
        }

        /** Answers on the main thread with a native ad for the slot: a plain "广告" card. */
        public void requestNativeAd(String adSlotId, NativeAdCallback callback) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onAdLoaded(new BaseAdEntity(adSlotId, new PlaceholderNativeAd())));
        }
    }

    public interface NativeAdCallback {
        void onAdLoaded(BaseAdEntity ad);
    }

    /** Bound, it fills the container with a card, reports it shown, and reports each tap as a click. */
    private static final class PlaceholderNativeAd implements IMultiAdObject {

        @Override
        public void bindView(ViewGroup container, ADEventListener listener) {
            TextView card = new TextView(container.getContext());
            card.setText("广告");
            card.setTextColor(Color.WHITE);
            card.setGravity(Gravity.CENTER);
            card.setBackgroundColor(Color.parseColor("#FF8F00"));
            card.setOnClickListener(v -> listener.onAdClick());
            container.removeAllViews();
            container.addView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADExposed();
        }
    }
}
