/*
 * Holds the rocket view of the speed-up animation. startAnimation moves it upward by shrinking its
 * top margin from its current value to zero over the given duration.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

/**
 * 一键加速加速动画view
 */
public class SpeedUpProcessView extends FrameLayout {

    private View rocketView;

    public SpeedUpProcessView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SpeedUpProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedUpProcessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_speedup_process,this,true);
        rocketView = this.findViewById(R.id.speedup_rocket_container);
    }


    /**
     * The start margin is read once, so each frame sets margin = start × (1 − fraction). With a
     * 200 px start, fraction 0.25 gives 150 px and fraction 1 gives 0. A second call after a
     * finished run reads 0 and does not move the rocket.
     */
    public void startAnimation(long duration){
        // The cast needs the rocket container's parent to supply MarginLayoutParams, otherwise it
        // throws ClassCastException.
        final MarginLayoutParams layoutParams = (MarginLayoutParams) rocketView.getLayoutParams();
        final int originTopMargin = layoutParams.topMargin;
        final ValueAnimator animation = ValueAnimator.ofInt(0,100);
        animation.setDuration(duration);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = valueAnimator.getAnimatedFraction();
                float transY = originTopMargin - originTopMargin*percent;
                layoutParams.topMargin = (int) transY;
                // Changing the field alone does not request a layout; setting the params again
                // does, so the new margin takes effect.
                rocketView.setLayoutParams(layoutParams);
            }
        });
        animation.start();

    }

}
