// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

/** What the video feed asks of its host app: the methods the app's host ability overrides. */
public interface IAbilityFromHost {

    /** Feed and player states the feed reports to the host. */
    enum VIDEO_FEED_STATUS {
        FRAGMENT_RESUME,
        FRAGMENT_PAUSE,
        FRAGMENT_DESTROY,
        GOTO_VIDEO_ITEM,
        GOTO_CPC_ITEM,
        PLAYER_MEDIA_PAUSE,
        PLAYER_RESUME_START,
        PLAYER_LOAD_START,
        PLAYER_LOAD_END,
        PLAYER_FIRST_FRAME_START,
        PLAYER_COMPLETION,
        PLAYER_PERFORM_DESTROY,
        PLAYER_ERROR,
        PLAYER_UPDATE_PLAY_DURATION
    }

    boolean needToLogin();

    String getNativeId();

    boolean hasLogin();

    Application getApplication();

    String getMemberId();

    String getToken();

    void onLogoutInfeed();

    boolean loadImage(Context context, String url, ImageView view, int size1, int size2,
                      int defaultIcon, int errorIcon, boolean circleCrop, int radius,
                      boolean animationGIF);

    int getHeadAndDescriptionPaddingBottom();

    int getAdPaddingBottom();

    void sendShortStatus(VIDEO_FEED_STATUS status, String params, Activity activity,
                         boolean isVisible, boolean isInShow);

    int getAppVersionCode();

    String getAppVersionName();

    long getSdkFeatureConfiguration();

    boolean isDebug();

    boolean enableInternalTimer();

    int getPlayerType();

    String getGDT_APP_ID();

    String getFeedServerAddress();
}
