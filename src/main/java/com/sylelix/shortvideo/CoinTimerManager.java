package com.sylelix.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.commercial.api.CoinApiService;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.utils.ToastUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The short-video coin timer: counts watch time while a video plays and the tab is shown, shows
 * the round's progress, and has each completed round of {@link #ROUND_MILLIS} paid by the
 * backend (video/receive). Watch time counts to the millisecond across pauses.
 */
public class CoinTimerManager {

    static final long ROUND_MILLIS = 30_000L;
    private static final long TICK_MILLIS = 1_000L;
    /** Package-private so that a test can start from a new process's timer. */
    static CoinTimerManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private TextView mTimerView;
    private boolean mShown;
    private boolean mPlaying;
    /** Watch time of the current round, counted up to mSince (uptime). */
    private long mElapsed;
    private long mSince;

    public static synchronized CoinTimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new CoinTimerManager();
        }
        return sInstance;
    }

    /** Puts the timer's view at the top right of parent (taken from the view it was in before). */
    public void attachParentView(ViewGroup parent) {
        if (mTimerView != null && mTimerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTimerView.getParent()).removeView(mTimerView);
        }
        Context context = parent.getContext();
        int dp = AutoSizeUtils.dp2px(context, 1);
        mTimerView = new TextView(context);
        mTimerView.setTextColor(ContextCompat.getColor(context, R.color.shv_timer_text));
        mTimerView.setBackgroundColor(ContextCompat.getColor(context, R.color.shv_timer_bg));
        mTimerView.setPadding(10 * dp, 4 * dp, 10 * dp, 4 * dp);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topMargin = 40 * dp;
        params.rightMargin = 16 * dp;
        parent.addView(mTimerView, params);
        render();
    }

    public void showTimer() {
        update(true, mPlaying);
    }

    public void hideTimer() {
        update(false, mPlaying);
    }

    /** The kind of item on screen (2: a video); every kind counts alike. */
    public void setItemType(int itemType) {
    }

    public void resumeTimer() {
        update(mShown, true);
    }

    public void pauseTimer() {
        update(mShown, false);
    }

    /** The feed reports play time of the current video: it is playing, so counting goes on. */
    public void playDuration(long playTime) {
        if (playTime > 0 && !mPlaying) {
            resumeTimer();
        }
    }

    /** An ad item in the feed shows without player events, so the timer counts through it. */
    public void resumeTimerWhenAdShow() {
        resumeTimer();
    }

    /** The feed is gone: counting stops and no tick is left. */
    public void removeHandleMessage() {
        update(mShown, false);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void tick() {
        update(mShown, mPlaying);
    }

    /** Counts the time since the last change, then takes the new state and ticks while counting. */
    private void update(boolean shown, boolean playing) {
        long now = SystemClock.uptimeMillis();
        if (mShown && mPlaying) {
            mElapsed += now - mSince;
            if (mElapsed >= ROUND_MILLIS) {
                mElapsed -= ROUND_MILLIS;
                payRound();
            }
        }
        mSince = now;
        mShown = shown;
        mPlaying = playing;
        mHandler.removeCallbacks(mTick);
        if (mShown && mPlaying) {
            mHandler.postDelayed(mTick, TICK_MILLIS);
        }
        render();
    }

    private void payRound() {
        SMApiTools.request(ApiCreateServices.create(CoinApiService.class).getTaskVideoCoin(), new OnHttpResponseListener<CoinInfoData>() {
            @Override
            public void onSuccess(CoinInfoData data) {
                ToastUtils.showSafeToast(BaseApp.getContext(), String.format("恭喜获得%d金币", data.coin));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void render() {
        if (mTimerView == null) {
            return;
        }
        mTimerView.setVisibility(mShown ? View.VISIBLE : View.GONE);
        mTimerView.setText("金币 " + mElapsed * 100 / ROUND_MILLIS + "%");
    }
}
