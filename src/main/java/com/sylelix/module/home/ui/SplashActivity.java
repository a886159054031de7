/*
 * Decides when the splash screen moves on to the home activity. On first run a policy dialog must
 * be accepted, and on Android M and later any storage permissions from storagePermissions are
 * requested before the acceptance flag is saved and navigateHome runs. navigateHome chooses
 * between an offline jump, anti-spam init followed by config and service setup, or a config fetch
 * alone when that init has already happened. Every route to home goes through gotoMain, which
 * starts keep-alive, opens home with a flag saying whether config loaded, and finishes the splash.
 */
package com.sylelix.module.home.ui;

import android.os.Build;
import android.os.Bundle;

import com.iclicash.advlib.keepalive.helper.KeepAliveHelper;
import com.sylelix.ad.LockScreenUtils;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.bi.CheatInitListener;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.utils.DeviceUtils;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.mhome.export.HomeServiceUtil;
import com.sylelix.module.home.R;
import com.sylelix.module.home.ui.dialog.SplashPolicyDialog;
import com.sylelix.module.home.utils.HomeBiUtils;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Saved as true only after acceptance and, where needed, the permission result. Until then the
     * policy dialog appears on every launch.
     */
    static final String ACCESS_POLICY_KEY = "access_policy_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    private void initView() {
        if (!KVStorage.getDefault().getBoolean(ACCESS_POLICY_KEY, false)) {
            SplashPolicyDialog splashDialog = new SplashPolicyDialog(this);
            splashDialog.setClickListener(new SplashPolicyDialog.OnClickListener() {
                @Override
                public void onDisallowClick() {
                    finish();
                }

                @Override
                public void onAccessClick() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        List<String> permissions = storagePermissions();
                        // An empty permission list skips the request and completes acceptance at
                        // once.
                        if (permissions.size() > 0) {
                            checkStoragePermission(permissions);
                        } else {
                            KVStorage.getDefault().saveBoolean(ACCESS_POLICY_KEY, true);
                            navigateHome();
                        }
                    } else {
                        KVStorage.getDefault().saveBoolean(ACCESS_POLICY_KEY, true);
                        navigateHome();
                    }
                }
            });
            splashDialog.show();
        } else {
            navigateHome();
        }
    }

    /**
     * Runs after the storage permission request. The flag is saved and navigation continues; no
     * grant result is checked here.
     */
    @Override
    protected void storagePermissionResult() {
        super.storagePermissionResult();
        KVStorage.getDefault().saveBoolean(ACCESS_POLICY_KEY, true);
        navigateHome();
    }

    private void navigateHome() {
        if (!BaseApp.getContext().isInitCheat) {
            // Without a network, the anti-spam init and config request are skipped, and gotoMain
            // is called with true straight away.
            if (!DeviceUtils.checkNetwork(SplashActivity.this)) {
                gotoMain(true);
                HomeBiUtils.appStartMode(true);
            } else {
                BaseApp.getContext().initAntispam(new CheatInitListener() {

                    @Override
                    public void onCheatInitFinish() {
                        initConfig();
                        initVD();
                        HomeBiUtils.appStartMode(true);
                    }
                });
            }

        } else {
            initConfig();
            // Feed-video init is guarded by its flag, so it is not started again when it already
            // ran in this process.
            if (!BaseApp.getContext().isInitFeedVideo) {
                BaseApp.getContext().initFeedVideo();
            }
            HomeBiUtils.appStartMode(false);
        }
    }

    private void initVD() {
        BaseApp.getContext().initUpgrade();
        BaseApp.getContext().initAd(BaseApp.getContext());
        BaseApp.getContext().initFeedVideo();
        //锁屏广告的适配
        LockScreenUtils.lockScreenAwakenAdapter();
    }

    private void initConfig() {
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getHighLevelConfig(), new OnHttpResponseListener<List<AppConfig>>() {
            @Override
            public void onSuccess(List<AppConfig> configList) {
                // The map is filled before gotoMain so that isKeepAliveOpen reads the fetched
                // value.
                ConfigUtil.fillConfigMap(configList);
                gotoMain(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Home still opens on failure, but with false.
                gotoMain(false);
            }
        });
    }

    private void gotoMain(boolean isInitConfig) {
        // 启动保活
        KeepAliveHelper.setEnableKeepAliveByClient(this, ConfigUtil.isKeepAliveOpen());
        KeepAliveHelper.startKeepAlive(this);

        // Home is launched before finish, so the splash leaves the back stack only after
        // navigation has started.
        HomeServiceUtil.navigateHomeActivityFromSplash(isInitConfig);
        HomePermissionUtil.createShortCut(this);
        finish();
    }

}
