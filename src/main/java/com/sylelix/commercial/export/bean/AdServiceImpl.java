/*
 * Supplies the ad service at the ad route. init stores a context that initAdBis later hands to the
 * CPC and CSJ setup, so init must run first. initAdBis starts the CPC SDK, then CSJ and GDT, then
 * Lot. showAd and showInterScreenAdForH5 open an interstitial dialog or launch a video or patch
 * activity with the slot's own context. showAdByViewParent adds an inline ad component sized in
 * dp.
 */
package com.sylelix.commercial.export.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;

import cn.lotks.bridge.view.ComponentsDelegate;
import cn.lotks.shell.proxy.LotAdFactoryProxyImpl;

import com.bykv.vk.openvk.TTCustomController;
import com.sylelix.ad.ui.AdInVideoBaseActivity;
import com.sylelix.ad.ui.AdPatchBaseActivity;
import com.sylelix.ad.ui.InterstitialAdDialog;
import com.sylelix.ad.widget.LotAdVideoView;
import com.sylelix.commercial.ui.AdScrieComponent;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.service.BisAdService;
import com.jk.cpc.qjp.CpcAdManager;
import com.jk.csjcore.qjp.TTAdManagerHolder;
import com.jk.gdtcore.qjp.GDTAdManager;

import me.jessyan.autosize.utils.AutoSizeUtils;

@Route(path = BaseRouterTable.ROUTER_PATH_AD)
public class AdServiceImpl implements BisAdService {

    private Context mContext;

    /**
     * These are fixed answers given to the CSJ SDK. Wi-Fi state and external writes are allowed,
     * while phone state, location and alist are refused.
     */
    private TTCustomController ttCustomController = new TTCustomController() {
        @Override
        public boolean isCanUseWifiState() {
            return true;
        }


        @Override
        public boolean isCanUseWriteExternal() {
            return true;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public boolean alist() {
            return false;
        }

    };

    /**
     * CPC and Lot setup catch their own exceptions, so a failure there does not block the steps
     * after them. The CSJ and GDT step has no catch of its own.
     */
    @Override
    public void initAdBis() {
        initCpcAd(mContext);
        initCsjAd(mContext);
        initLot();
        Log.i("devAd------>","初始化 广告");
    }

    @Override
    public void showInterScreenAdForH5(AdSolt adsolt) {
        new InterstitialAdDialog.Builder(adsolt.getContext()).setAdSoltData(adsolt).build().show();
    }

    @Override
    public void showAd(int type, AdSolt solt) {
        // Type 1 opens the interstitial dialog, 2 the video activity and 3 the patch activity. Any
        // other type does nothing.
        switch (type) {
            case 1:
                showInterstitialAd(solt);
                break;
            case 2:
                showVideoAd(solt);
                break;
            case 3:
                showSliceAd(solt);
                break;
        }
    }

    @Override
    public void showAdByViewParent(ViewGroup container, String adPosId) {
        AdScrieComponent adScrieComponent = new AdScrieComponent(container.getContext());
        // Sizes are converted with the application context, giving a 345 by 180 dp box with 14 dp
        // margins on the left, top and right and none at the bottom.
        int  width = AutoSizeUtils.dp2px(BaseApp.getContext(), 345);
        int height = AutoSizeUtils.dp2px(BaseApp.getContext(), 180);
        int margin = AutoSizeUtils.dp2px(BaseApp.getContext(), 14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
        layoutParams.setMargins(margin,margin,margin,0);
        adScrieComponent.setLayoutParams(layoutParams);
        // Each call adds a new component without checking the existing children, so repeated calls
        // stack several ads in the same container.
        adScrieComponent.loadAd(adPosId);
        container.addView(adScrieComponent);
    }

    @Override
    public void init(Context context) {
        mContext = context;

    }

    /**
     * 穿山甲 广点通 平台初始化
     */
    private void initCsjAd(Context context) {

        //穿山甲
        TTAdManagerHolder.getInstance().initAdChannel(context, "YOUR_CSJ_APP_ID",ttCustomController);
        //广点通
        GDTAdManager.getInstance().initGdt("YOUR_AD_APP_ID");
    }

    /**
     * cpc 广告平台初始化
     */
    private void initCpcAd(Context context) {
        // Any exception from the CPC factory is printed and swallowed.
        try {
            CpcAdManager.getInstance().getFactory(context, "YOUR_AD_APP_ID").appListFromClientNotice();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 乐推广告平台初始化
     */
    private void initLot() {
        try {
            // The Lot proxy is given the app's versionName. If the package lookup fails the proxy
            // is skipped, but the component registration below still runs.
            LotAdFactoryProxyImpl.getFactoryProxy(BaseApp.getContext(), BaseApp.getContext().getPackageManager().getPackageInfo(BaseApp.getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Registers a factory under LotAdVideoView.TAG. It builds a LotAdVideoView when the first
        // argument is a Context, and returns null otherwise, including when there are no
        // arguments.
        ComponentsDelegate.getInstance().putComponents(LotAdVideoView.TAG, new ComponentsDelegate.ComponentCallback() {
            @Override
            public <T> T newInstance(Object... param) {
                if (param != null && param.length > 0) {
                    if (param[0] instanceof Context) {
                        Context context = (Context) param[0];
                        return (T) new LotAdVideoView(context);
                    }
                }
                return null;
            }
        });
    }

    private void showInterstitialAd(AdSolt solt) {

        new InterstitialAdDialog.Builder(solt.getContext()).setAdSoltData(solt).build().show();
    }

    private void showVideoAd(AdSolt solt) {
        AdInVideoBaseActivity.launcherVideoAd(solt.getContext(), solt);
    }

    private void showSliceAd(AdSolt solt) {
        AdPatchBaseActivity.launcherPatchAd(solt.getContext(), solt);
    }
}
