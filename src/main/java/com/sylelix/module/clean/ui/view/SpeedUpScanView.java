/*
 * Spins the scan image without end and shows a percent counter, driven either by
 * startScanAnimation counting up or by setPercent. The spin starts in init, is cancelled on detach
 * and restarted on attach. getPercent returns the last value written by either path.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

/**
 * 一键加速扫描动画
 */
public class SpeedUpScanView extends FrameLayout {

    private View scanImage;

    private TextView percentText;

    /**
     * Last value shown in the label. It stays 0 until the count-up or setPercent writes it.
     */
    private int percent = 0;

    /**
     * Holds only the endless spin. The count-up animator in startScanAnimation is a local
     * variable, and onDetachedFromWindow does not touch it.
     */
    private ObjectAnimator animator;

    public int getPercent() {
        return percent;
    }

    public SpeedUpScanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SpeedUpScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedUpScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The rotation runs 360→0, so it turns counter-clockwise, one full turn every 3000 ms at
     * constant speed. It repeats from construction onward while the view is attached.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_speedup_scan,this,true);
        scanImage = findViewById(R.id.scan_image);
        animator = ObjectAnimator.ofFloat(scanImage,"rotation",360,0);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        percentText = this.findViewById(R.id.percent_text);
    }

    /**
     * Counts from 0 to 99, never 100, over duration ms. The callback fires on the update whose
     * fraction equals exactly 1, which is the last frame of the run, so it is called once per run,
     * with 99 shown.
     */
    public void startScanAnimation(long duration,AnimationCallback animationCallback){
        final ValueAnimator animator = ValueAnimator.ofInt(0,99);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator was built with ofInt, so getAnimatedValue returns an Integer here.
                percent = (int) valueAnimator.getAnimatedValue();
                percentText.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                if( Float.compare(valueAnimator.getAnimatedFraction(),1f) == 0 && animationCallback!=null){
                    animationCallback.onAnimationFinish();
                }
            }
        });
        animator.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the cancel in onDetachedFromWindow, isStarted is false, so reattaching restarts
        // the spin. On the first attach the spin started in init is still running and is left as
        // is.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Sets the label directly, with no animation. A count-up still running overwrites it on its
     * next frame.
     */
    public void setPercent(int percent){
        this.percent = percent;
        percentText.setText(String.valueOf(percent));
    }

    public interface AnimationCallback{
        void onAnimationFinish();
    }

}
