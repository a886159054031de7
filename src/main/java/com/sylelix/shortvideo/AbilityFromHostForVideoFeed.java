/*
 * Host-side implementation of the video feed SDK's ability interface. It answers the SDK's queries
 * for login state, user id, token, application, layout padding and fixed configuration, loads
 * images with Glide, and turns feed and player status events into calls on the CoinTimerManager
 * singleton. The constructor registers the instance on EventBus, so a logout event that reaches
 * onEventMainThread is passed to the feed's logout handler when no user is logged in. The timer
 * reference is taken once at construction and shared by every status branch.
 */
package com.sylelix.shortvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.event.OnLogOutEvent;
import com.sylelix.lib.utils.UserUtils;
import com.jifen.feed.video.config.DefaultAbilityFromHost;
import com.jifen.feed.video.config.IAbilityFromHost;
import com.jifen.feed.video.detail.model.ShortVideoItemModel;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AbilityFromHostForVideoFeed extends DefaultAbilityFromHost {
    CoinTimerManager coinTimerManager;


    public AbilityFromHostForVideoFeed() {
        super();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        coinTimerManager = CoinTimerManager.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnLogOutEvent onLogOutEvent) {
        // The login state is checked again, so a logout event that arrives while a user is still
        // logged in has no effect.
        if (!hasLogin()) {
            onLogoutInfeed();
        }
    }

    @Override
    public boolean needToLogin() {
        // Returns true when a login is needed, and in that case it also opens the login route as a
        // side effect.
        boolean hasLogin = UserUtils.isLogin();


        if (!hasLogin) {
            ARouter.getInstance()
                    .build("/account/login")
                    .navigation();
        }
        return !hasLogin;
    }

    @Override
    public String getNativeId() {
        return "103";
    }

    @Override
    public boolean hasLogin() {
        return UserUtils.isLogin();
    }

    @Override
    public Application getApplication() {
        return BaseApp.getContext();
    }

    @Override
    public String getMemberId() {
        return UserUtils.getUserId();
    }

    @Override
    public String getToken() {
        // TextUtils.isEmpty is also true for null, so the SDK receives an empty string rather than
        // null.
        return TextUtils.isEmpty(UserUtils.getToken()) ? "" : UserUtils.getToken();
    }

    @Override
    public void onLogoutInfeed() {
        try {
            super.onLogoutInfeed();
        } catch (Exception e) {

        }

    }

    @Override
    public boolean loadImage(Context context, String url, ImageView view, int width, int height, int defaultIcon, int errorIcon, boolean circleCrop, int radius, boolean animationGIF) {
        RequestOptions options;
        // Rounded corners are applied only for a positive radius: radius 8 rounds the corners,
        // while radius 0 leaves plain options with just the placeholder and error icons.
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).
                    placeholder(defaultIcon).
                    error(errorIcon);
        } else {
            options = new RequestOptions()
                    .placeholder(defaultIcon)
                    .error(errorIcon);
        }

        // The size is overridden only when both sides are nonzero, so width 300 with height 0
        // keeps Glide's own sizing.
        if (width != 0 && height != 0) {
            options.override(width, height);
        }

        if (circleCrop) {
            options.circleCrop();
        }

        // The method returns true on both paths, telling the SDK that the host handled the load.
        if (animationGIF) {
            Glide.with(context).asGif().load(url).apply(options).into(view);
        } else {
            Glide.with(context).load(url).apply(options).into(view);
        }

        return true;
    }


    @Override
    public int getHeadAndDescriptionPaddingBottom() {
        // 50 dp converted to pixels for the current screen density; the ad padding uses the same
        // value.
        return AutoSizeUtils.dp2px(BaseApp.getContext(), 50);
    }

    @Override
    public int getAdPaddingBottom() {
        return AutoSizeUtils.dp2px(BaseApp.getContext(), 50);
    }

    @Override
    public void sendShortStatus(IAbilityFromHost.VIDEO_FEED_STATUS status, String params, Activity activity, boolean isVisible, boolean isInShow) {
        // Player pause, load start, completion, destroy and error all pause the coin timer, while
        // resume, load end and first frame can resume it.
        switch (status) {

            case FRAGMENT_RESUME:
                coinTimerManager.showTimer();
                break;
            case FRAGMENT_PAUSE:
                coinTimerManager.hideTimer();
                break;

            case GOTO_VIDEO_ITEM:
                coinTimerManager.setItemType(2);
                break;
            case PLAYER_MEDIA_PAUSE:
                coinTimerManager
                        .pauseTimer();
                break;
            case PLAYER_RESUME_START:
            case PLAYER_LOAD_END:
            case PLAYER_FIRST_FRAME_START:
                // Resumes only when isVisible and isInShow are both false; if either is true, the
                // timer stays as it was.
                if (!isVisible && !isInShow) {
                    coinTimerManager.resumeTimer();
                }
                break;
            case PLAYER_LOAD_START:
                coinTimerManager.pauseTimer();
                break;
            case PLAYER_COMPLETION:
                coinTimerManager.pauseTimer();
                break;

            case PLAYER_PERFORM_DESTROY:
                coinTimerManager.pauseTimer();
                break;
            case PLAYER_ERROR:
                coinTimerManager.pauseTimer();
                break;
            case PLAYER_UPDATE_PLAY_DURATION:
                Gson gson = new Gson();
                // Gson returns null for a null or empty params string, and in that case no play
                // time is reported.
                ShortVideoItemModel shortVideoItemModel = gson.fromJson(params, ShortVideoItemModel.class);
                if (shortVideoItemModel != null) {
                    long playTime = shortVideoItemModel.getPlayTime();
                    if (!isVisible) {
                        coinTimerManager.playDuration(playTime);
                    }
                }
                break;
            case FRAGMENT_DESTROY:
                coinTimerManager.removeHandleMessage();
                break;
            case GOTO_CPC_ITEM:
                coinTimerManager.resumeTimerWhenAdShow();
                break;
        }
    }

    @Override
    public int getAppVersionCode() {
        return 1000500;
    }

    @Override
    public String getAppVersionName() {
        return "1.0.5.0";
    }

    @Override
    public long getSdkFeatureConfiguration() {
        return 1L;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean enableInternalTimer() {
        return false;
    }

    /**
     * 获取播放器类型
     */
    @Override
    public int getPlayerType() {
        return 1;
    }


    @Override
    public String getGDT_APP_ID() {
        return "";
    }

    @Override
    public String getFeedServerAddress() {
        return "http://amazingfeed.qutoutiao.net";
    }


}
