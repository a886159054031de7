// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

/**
 * Host ability with neutral answers: no user, no app data, the host loads no images and ignores
 * states. Hosts extend it and override what they know.
 */
public class DefaultAbilityFromHost implements IAbilityFromHost {

    public DefaultAbilityFromHost() {
    }

    /** Login is needed whenever the host reports no logged-in user. */
    @Override
    public boolean needToLogin() {
        return !hasLogin();
    }

    @Override
    public String getNativeId() {
        return "";
    }

    @Override
    public boolean hasLogin() {
        return false;
    }

    @Override
    public Application getApplication() {
        return null;
    }

    @Override
    public String getMemberId() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }

    /** Ends the feed's session: its member, token and likes. */
    @Override
    public void onLogoutInfeed() {
        FeedConfig.signOut();
    }

    /** Returns false: the host did not load the image. */
    @Override
    public boolean loadImage(Context context, String url, ImageView view, int size1, int size2,
                             int defaultIcon, int errorIcon, boolean circleCrop, int radius,
                             boolean animationGIF) {
        return false;
    }

    @Override
    public int getHeadAndDescriptionPaddingBottom() {
        return 0;
    }

    @Override
    public int getAdPaddingBottom() {
        return 0;
    }

    @Override
    public void sendShortStatus(VIDEO_FEED_STATUS status, String params, Activity activity,
                                boolean isVisible, boolean isInShow) {
    }

    @Override
    public int getAppVersionCode() {
        return 0;
    }

    @Override
    public String getAppVersionName() {
        return "";
    }

    @Override
    public long getSdkFeatureConfiguration() {
        return 0L;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean enableInternalTimer() {
        return false;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public String getGDT_APP_ID() {
        return "";
    }

    @Override
    public String getFeedServerAddress() {
        return "";
    }
}
