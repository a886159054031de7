/*
 * A bobbing reward ball that, when tapped, plays a video ad and after that a second reward ad,
 * telling a listener when the second one closes. A tap registers the view on EventBus; the
 * ad-close event shows the second ad and unregisters, while an ad-error event is handed to
 * AdKsUtils and also unregisters. onStartAnimator builds the animation lazily and starts it, and
 * onPauseAnimator cancels it.
 */
package com.sylelix.commercial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sylelix.commercial.R;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedBallRewardWidget extends FrameLayout {

    /**
     * Called when the second ad closes so the owner can refresh; may be null.
     */
    private OnRefreshRedBallListener onRefreshRedBallListener;
    private TranslateAnimation mRewardAnimation;

    public RedBallRewardWidget(Context context) {
        this(context, null);
    }

    public RedBallRewardWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedBallRewardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayout();
    }

    private void loadLayout() {
        inflate(getContext(), R.layout.layout_red_ball_reward, this);
        setOnClickListener(v -> goToWatchVideo());
    }

    public void setOnRefreshRedBallListener(OnRefreshRedBallListener onRefreshRedBallListener) {
        this.onRefreshRedBallListener = onRefreshRedBallListener;
    }

    /**
     * Only builds the animation; onStartAnimator is what runs it.
     */
    public void startRewardAnimator() {
        // Moves between -20 and 20 on the y axis with no x movement; with 2000 ms per pass and
        // REVERSE, one full down-and-up cycle takes 4000 ms.
        mRewardAnimation = new TranslateAnimation(0, 0, -20, 20);
        mRewardAnimation.setDuration(2000);
        mRewardAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        //往复运动
        mRewardAnimation.setRepeatMode(TranslateAnimation.REVERSE);
    }

    public TranslateAnimation getRewardAnimation() {
        return mRewardAnimation;
    }

    public void onPauseAnimator() {
        // Nothing is cancelled when no animation was built or none is attached to this view.
        if (mRewardAnimation == null || getAnimation() == null) {
            return;
        }
        getAnimation().cancel();
        clearAnimation();
    }

    public void onStartAnimator() {
        // Building on demand lets the first start work without an earlier startRewardAnimator
        // call.
        if (mRewardAnimation == null) {
            startRewardAnimator();
        }
        startAnimation(mRewardAnimation);
    }

    private void goToWatchVideo() {
        AdSolt ksSolt = new AdSolt.Builder(getContext(), "act_syqlhb_1").build();
        BaseServiceUtil.navigateBisAdService().showAd(2, ksSolt);
        // Registered after requesting the ad; the check avoids double registration on repeated
        // taps.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 激励视频播放结束后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent event) {
        // Second ad with task type 103, shown after the first video closes.
        AdSolt ksSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                .setTaskType(103)
                .setAdListener(new AdMonitorAction() {
                    @Override
                    public void onAdClosed() {
                        if (onRefreshRedBallListener != null) {
                            onRefreshRedBallListener.onRefreshRedBall();
                        }
                    }
                })
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(1, ksSolt);
        // Unregistering means later close events are ignored until the ball is tapped again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent event) {
        AdKsUtils.showAdWhenVideoError(getContext(), event);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An ad that has not closed or failed yet leaves this view registered.
        EventBus.getDefault().unregister(this);
    }
}
