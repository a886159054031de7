/*
 * Application subclass that sets up the floating service in the main process and fills in two
 * setup hooks from BaseApp. initAd starts data tracking and the identifier SDK right away, then
 * queues ad setup on the main thread. initFeedVideo registers the video feed's player, timer, HTTP
 * and router services, but only when the network check passes. It sets isInitFeedVideo only after
 * every one of those steps has finished without an exception.
 */
package com.sylelix.speed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.HttpWrapperConfig;
import com.sylelix.lib.bi.VideoPlayerProvider;
import com.sylelix.lib.utils.DeviceUtils;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.module.home.floating.FloatingServiceImpl;
import com.sylelix.shortvideo.AbilityFromHostForVideoFeed;
import com.sylelix.shortvideo.DataTrackerProvider;
import com.jifen.feed.video.config.FeedConfig;
import com.jifen.feed.video.timer.service.VideoTimerService;
import com.jifen.feed.video.timer.service.VideoTimerServiceImpl;
import com.jifen.framework.core.service.QKServiceInfo;
import com.jifen.framework.core.service.QKServiceManager;
import com.jifen.framework.http.old.HttpApiManager;
import com.jifen.framework.router.Configuration;
import com.jifen.framework.router.Router;
import com.jifen.http.ActionsConfig;
import com.jifen.open.manager.JFIdentifierManager;
import com.jifen.open.qbase.player.IPlayerSoProvider;
import com.jifen.open.qbase.player.IPlayerSoService;
import com.jifen.open.qbase.player.PlayerSoServiceImpl;
import com.jifen.platform.datatracker.DataTracker;

/**
 * @DESCRIPTION: Application
 */
public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The floating service is set only in the main process; other processes of the app skip
        // it.
        if (isMainProcess()){
            FloatingUtil.setFloatingService(new FloatingServiceImpl());
        }
    }

    @Override
    public void initAd(Context context) {
        // 数据上报
        DataTracker.init(context, new DataTrackerProvider());

        //初始化JFIdentifier SDK
        JFIdentifierManager.getInstance().initIdentifier(context);

        //初始化广告
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // Posted to the main looper, so ad setup runs later on the UI thread, after tracking
            // and identifier setup, even when initAd is called from another thread.
            @Override
            public void run() {
                BaseServiceUtil.navigateBisAdService().initAdBis();
            }
        });
    }


    @Override
    public void initFeedVideo() {
        try {
            // With no network, nothing is registered and isInitFeedVideo is left as it was.
            if (!DeviceUtils.checkNetwork(this)) {
                return;
            }
            QKServiceInfo qkServiceInfo = new QKServiceInfo(IPlayerSoService.class, PlayerSoServiceImpl.class);
            // The next two registrations pass objects that are already created; this one pairs the
            // interface with an implementation class and clears isInstance.
            qkServiceInfo.isInstance = false;
            QKServiceManager.add(qkServiceInfo);
            QKServiceManager.add(new QKServiceInfo(IPlayerSoProvider.class,new VideoPlayerProvider()));
            QKServiceManager.add(VideoTimerService.class, new VideoTimerServiceImpl());

            FeedConfig.setAbilityIfNeccessary(new AbilityFromHostForVideoFeed());
            ActionsConfig.setConfig(new HttpWrapperConfig());
            // HttpApiManager and Router are both initialized with the same "video_feed" module
            // name.
            HttpApiManager.initialize("video_feed");
            Router.initialize(new Configuration.Builder().registerModules("video_feed").build());

            // Reached only if no step above threw; an exception from any step is caught below and
            // leaves this flag unchanged, while registrations made before the failure stay in
            // place.
            isInitFeedVideo = true;
        } catch (Exception e) {
        }
    }
}
