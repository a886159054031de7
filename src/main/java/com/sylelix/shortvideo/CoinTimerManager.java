package com.sylelix.shortvideo;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.bean.ad.TaskBsType;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.CoinService;

/**
 * The short-video coin timer: counts watch time while a video plays and the tab is shown, and
 * pays the feed reward through the coin service each time a round is complete.
 */
public class CoinTimerManager {

    static final long ROUND_MILLIS = 30_000L;
    private static final long TICK_MILLIS = 1_000L;
    private static final String AD_POSITION = "feed_video_timer";
    private static CoinTimerManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private TextView mTimerView;
    private boolean mShown;
    private boolean mPlaying;
    private long mElapsed;
    private int mItemType;

    public static synchronized CoinTimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new CoinTimerManager();
        }
        return sInstance;
    }

    public void attachParentView(ViewGroup parent) {
        if (mTimerView != null && mTimerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTimerView.getParent()).removeView(mTimerView);
        }
        mTimerView = new TextView(parent.getContext());
        mTimerView.setGravity(Gravity.CENTER);
        parent.addView(mTimerView);
        render();
    }

    public void showTimer() {
        mShown = true;
        render();
        schedule();
    }

    public void hideTimer() {
        mShown = false;
        render();
        mHandler.removeCallbacks(mTick);
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void resumeTimer() {
        mPlaying = true;
        schedule();
    }

    public void pauseTimer() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * The feed reports that the current video is playing, so counting goes on.
     */
    public void playDuration(long playTime) {
        if (playTime > 0 && !mPlaying) {
            resumeTimer();
        }
    }

    /**
     * An ad item in the feed plays on its own, so the timer counts through it.
     */
    public void resumeTimerWhenAdShow() {
        resumeTimer();
    }

    public void removeHandleMessage() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
    }

    public boolean isCounting() {
        return mShown && mPlaying;
    }

    private void schedule() {
        mHandler.removeCallbacks(mTick);
        if (isCounting()) {
            mHandler.postDelayed(mTick, TICK_MILLIS);
        }
    }

    private void tick() {
        if (!isCounting()) {
            return;
        }
        mElapsed += TICK_MILLIS;
        if (mElapsed >= ROUND_MILLIS) {
            mElapsed = 0;
            payRound();
        }
        render();
        schedule();
    }

    private void payRound() {
        CoinService coinService = BaseServiceUtil.navigateCoinService();
        if (coinService == null) {
            return;
        }
        AdSolt adSolt = new AdSolt.Builder(BaseApp.getContext(), AD_POSITION)
                .setTaskType(TaskBsType.AD_FEED_VIDEO)
                .setTaskId(mItemType)
                .build();
        coinService.getCoin(0, adSolt, null);
    }

    private void render() {
        if (mTimerView == null) {
            return;
        }
        mTimerView.setVisibility(mShown ? View.VISIBLE : View.GONE);
        mTimerView.setText((mElapsed * 100 / ROUND_MILLIS) + "%");
    }
}
