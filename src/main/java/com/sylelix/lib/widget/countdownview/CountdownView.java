/*
 * Counts down against SystemClock.uptimeMillis. start fixes an end time and ticks at once; each
 * tick redraws the text and reposts itself on the main-thread Handler until the time is up, then
 * calls the end listener once. Detaching removes the pending tick, and nothing reposts it until
 * start runs again.
 */
package com.sylelix.lib.widget.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down to zero and shows the time left as HH:mm:ss; tells its listener at the end.
 */
public class CountdownView extends AppCompatTextView {

    private static final long TICK_MILLIS = 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private long mEndTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Dropping any pending tick keeps a restart from running two tick chains.
        mHandler.removeCallbacks(mTick);
        // Negative durations are clamped to zero, so the first tick already ends the count.
        mEndTime = SystemClock.uptimeMillis() + Math.max(0, millis);
        tick();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    private void tick() {
        long left = Math.max(0, mEndTime - SystemClock.uptimeMillis());
        // Rounds up to whole seconds, so the text reaches 00:00:00 only at the end; 1,500 ms left
        // shows 00:00:02 and 61,000 ms shows 00:01:01.
        long seconds = (left + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (left == 0) {
            if (mOnCountdownEndListener != null) {
                mOnCountdownEndListener.onEnd(this);
            }
            return;
        }
        // Waits at most a second, and only as long as is left when less remains.
        mHandler.postDelayed(mTick, Math.min(TICK_MILLIS, left));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
