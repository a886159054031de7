/*
 * A ConstraintLayout widget showing a timed coin reward. setData fills in the coin amount and
 * either a running countdown or a ready label, then restarts an endless bobbing animation; when
 * the countdown ends, the widget switches to the label and asks the listener to reload.
 * lookVideoForDouble registers the view on EventBus and then shows a video ad. A close event
 * unregisters it and shows a second ad; an error event unregisters it and passes the error to
 * AdKsUtils. The view therefore stays registered from the ad request until one of those events
 * arrives or the view detaches.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.TimeRewardBean;
import com.sylelix.commercial.ui.FeatHomeListener;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.widget.countdownview.CountdownView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeRangeRewardWidget extends ConstraintLayout {

    private CountdownView mkTimeDownView;
    private ImageView ivTimeCoin;
    private TextView tvTimeLabel, tvTimeRangeCoin;

    public TimeRangeRewardWidget(Context context) {
        this(context, null);
    }

    public TimeRangeRewardWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRangeRewardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayout();
    }

    private void loadLayout() {
        // Because this widget is passed as the root, the layout's views are attached to it, so the
        // lookups below find children of this widget.
        View view = View.inflate(getContext(), R.layout.layout_time_range_widget, this);
        mkTimeDownView = view.findViewById(R.id.mkTimeDownView);
        ivTimeCoin = view.findViewById(R.id.ivTimeCoin);
        tvTimeLabel = view.findViewById(R.id.tvTimeLabel);
        tvTimeRangeCoin = view.findViewById(R.id.tvTimeRangeCoin);
    }

    public void setData(TimeRewardBean timeRewardBean, FeatHomeListener featHomeListener) {
        // A null bean hides the widget with INVISIBLE, so it keeps its space in the layout, and
        // leaves any countdown or animation already running untouched.
        if (timeRewardBean == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        tvTimeRangeCoin.setText(String.valueOf(timeRewardBean.coinAmount));
        // A countDown of zero means the reward is ready: the label and the ready coin image show
        // and the countdown is hidden. A positive value does the opposite and starts the timer.
        ivTimeCoin.setImageResource(timeRewardBean.countDown == 0 ? R.mipmap.ic_mkmoney_gld : R.mipmap.ic_mkmoney_grld);
        tvTimeLabel.setVisibility(timeRewardBean.countDown == 0 ? VISIBLE : GONE);
        mkTimeDownView.setVisibility(timeRewardBean.countDown == 0 ? GONE : VISIBLE);
        if (timeRewardBean.countDown > 0) {
            // When the timer ends, the view swaps itself to the same state a zero countDown would
            // give and, if a listener was supplied, asks it to fetch fresh data.
            mkTimeDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    mkTimeDownView.setVisibility(GONE);
                    tvTimeLabel.setVisibility(VISIBLE);
                    if (featHomeListener != null) {
                        featHomeListener.onFetchData();
                    }
                }
            });
            // countDown is in seconds and start takes milliseconds, so a countDown of 90 starts a
            // 90000 ms timer.
            mkTimeDownView.start(timeRewardBean.countDown * 1000);
        }
        if (getAnimation() != null) {
            getAnimation().cancel();
            clearAnimation();
        }
        startTranslationAnimation();
    }

    public void startTranslationAnimation() {
        // The keyframes rise 5 pixels per tenth of the cycle to -25 at the midpoint, then drop
        // back to 0 in the same steps, so under the linear interpolator the widget moves up and
        // down at a constant speed.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -5f),
                Keyframe.ofFloat(0.2f, -10f),
                Keyframe.ofFloat(0.3f, -15f),
                Keyframe.ofFloat(0.4f, -20f),
                Keyframe.ofFloat(0.5f, -25f),
                Keyframe.ofFloat(0.6f, -20f),
                Keyframe.ofFloat(0.7f, -15f),
                Keyframe.ofFloat(0.8f, -10f),
                Keyframe.ofFloat(0.9f, -5f),
                Keyframe.ofFloat(1f, 0f));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, translationY);
        // getAnimation() in setData sees view animations only, so starting this cancels the
        // animator of the previous call.
        animator.setAutoCancel(true);
        // Each 2500 ms cycle spends 1250 ms rising and 1250 ms falling. RESTART begins again at 0,
        // the same value as the last keyframe, so the loop has no visible jump.
        animator.setDuration(2500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    public void lookVideoForDouble() {
        // Registering must happen before showAd so that the close or error event for this video
        // reaches the subscribers below. Do not call this again until one of those events arrives
        // or the view detaches, because EventBus throws when a subscriber registers twice.
        EventBus.getDefault().register(this);
        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_sdjljl_1")
                .setTaskType(101)
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(2, adSolt);
    }

    /**
     * Called only from onAdClosed, after the first video closes; the second ad's own close
     * callback only writes a log entry.
     */
    private void getRewardDoubleCoin() {
        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                .setTaskType(101)
                .setAdListener(new AdMonitorAction() {
                    @Override
                    public void onAdClosed() {
                        Logger.i("tomLee---->", "timereward pop by close");
                    }
                })
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(1, adSolt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent adCloseEvent) {
        Logger.i("tomLee---->", "timereward video by close");
        EventBus.getDefault().unregister(this);
        getRewardDoubleCoin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent adErrorEvent) {
        AdKsUtils.showAdWhenVideoError(getContext(), adErrorEvent);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An ad that has not closed or failed yet leaves this view registered.
        EventBus.getDefault().unregister(this);
    }
}
