package com.sylelix.ad;

import com.jk.core.qjpsped.BaseAdEntity;
import com.jk.cpc.qjp.CpcAdManager;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Requests the CPC native ads that the app shows in its own views, and reports each served ad's
 * exposure once (until {@link #resetShowAd()}) and every click.
 */
public class AdRequestHelper {

    private static final String TAG = "CpcAd";
    /** The CPC app id, as the ad service's init gives it. */
    private static final String CPC_APP_ID = "YOUR_AD_APP_ID";

    private final Set<BaseAdEntity> shownAds = new HashSet<>();

    /** Forgets which ads were reported shown, so the next exposure is reported again. */
    public void resetShowAd() {
        shownAds.clear();
    }

    /**
     * Asks the CPC platform for a native ad of this slot; the listener gets it on the main thread.
     * The tab always asks for an ad to show now (preload false).
     */
    public void requestAd(String adPositionId, boolean preload, AdRequestListener listener) {
        CpcAdManager.getInstance().getFactory(BaseApp.getContext(), CPC_APP_ID)
                .requestNativeAd(adPositionId, ad -> {
                    if (listener != null) {
                        listener.onRequestSuccess(ad);
                    }
                });
    }

    public void collectShowData(BaseAdEntity ad) {
        if (ad != null && shownAds.add(ad)) {
            Logger.i(TAG, "exposure " + ad.getAdPositionId());
        }
    }

    public void collectClickData(BaseAdEntity ad) {
        if (ad != null) {
            Logger.i(TAG, "click " + ad.getAdPositionId());
        }
    }

    public interface AdRequestListener {
        void onRequestSuccess(BaseAdEntity ad);
    }
}
