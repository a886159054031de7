package com.sylelix.lib.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.brinotia.component.upgrade.AppUpgrade;
import com.jk.retrofit.RetrofitClient;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.bi.AppFrontBackHelper;
import com.sylelix.lib.bi.CheatInitListener;
import com.sylelix.lib.utils.UserUtils;

/**
 * Base Application: keeps the singleton, sets up the router, the request domains and the
 * front/back tracking. Ad, feed and antispam SDKs start only after the user's consent, from the
 * splash screen.
 */
public class BaseApp extends Application {

    private static BaseApp sContext;

    /**
     * True until the home screen of this process is destroyed once: a cold start.
     */
    public static boolean mIsCodeFlag = true;

    public boolean isForeground;
    public boolean isInitCheat;
    public boolean isInitFeedVideo;

    public static BaseApp getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        ARouter.init(this);
        // Images (SimpleDraweeView) need Fresco before any layout inflates; Java buffers and the
        // platform's decoders only, so no native library has to load.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        Urls.initDomain();
        RetrofitClient retrofitClient = RetrofitClient.getInstance();
        retrofitClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("token", UserUtils.getToken()).build()));
        retrofitClient.updateDomain(ApiServices.SM_MAIN, Urls.getMainUrl());
        retrofitClient.updateDomain(ApiServices.SM_TASK, Urls.getTaskUrl());
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                isForeground = true;
            }

            @Override
            public void onBack() {
                isForeground = false;
            }
        });
    }

    protected boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public void initAd(Context context) {
    }

    public void initFeedVideo() {
    }

    /**
     * Starts the identity SDK (its token is what Urls.getTk sends), then reports on the main
     * thread.
     */
    public void initAntispam(CheatInitListener listener) {
        Urls.tk = InnoMain.checkInfo(this);
        Urls.tuid = InnoMain.loadTuid(this);
        isInitCheat = true;
        new Handler(Looper.getMainLooper()).post(listener::onCheatInitFinish);
    }

    /**
     * The upgrade component asks the main domain for the latest release.
     */
    public void initUpgrade() {
        AppUpgrade.getInstance().init(this, Urls.getMainUrl());
    }
}
