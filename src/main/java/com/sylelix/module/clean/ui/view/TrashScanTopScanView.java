/*
 * Header shown while trash is being scanned. It has the same title and space setters as the result
 * header, plus a progress ring and a percent label. The ring and label are driven together by
 * startScanAnimation or by setPercent. animationFinished records whether the most recent count-up
 * has reached its last frame.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

/**
 * 垃圾扫描
 * 垃圾清理头部视图
 */
public class TrashScanTopScanView extends FrameLayout {

    private TextView titleView;
    private TextView freeSpaceView;
    private TextView totalSpaceView;

    private CircleProgressView circleProgressView;
    private TextView percentTextView;

    public TrashScanTopScanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TrashScanTopScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrashScanTopScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_trash_scan_scan,this,true);
        titleView = findViewById(R.id.tv_title);
        freeSpaceView = findViewById(R.id.tv_free_space);
        totalSpaceView = findViewById(R.id.tv_total_space);
        circleProgressView = findViewById(R.id.circle_progress);
        percentTextView = findViewById(R.id.percent_text);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public void setFreeSpace(CharSequence freeSpace){
        freeSpaceView.setText(freeSpace);
    }

    public void setTotalSpace(CharSequence totalSpace){
        totalSpaceView.setText(totalSpace);
    }

    /**
     * Reset at each start and set only on the last frame, so isAnimationFinished is false while a
     * run is in progress and true after it ends. setPercent never changes it.
     */
    private boolean animationFinished = false;
    public void startScanAnimation(long duration,AnimationCallback animationCallback){
        animationFinished = false;
        final ValueAnimator animator = ValueAnimator.ofInt(0,99);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The ring gets the fraction, 0 to 1, while the label gets the integer value, 0 to
                // 99. At the end the ring is full while the text reads 99. Example: at fraction
                // 0.5 the value is (int) 49.5, so the label shows 49.
                circleProgressView.setProgress(valueAnimator.getAnimatedFraction());
                percentTextView.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                // The exact comparison holds on the last frame of a finished run, because that
                // frame reports fraction 1.
                if( Float.compare(valueAnimator.getAnimatedFraction(),1f) == 0){
                    animationFinished = true;
                    if(animationCallback!=null) {
                        animationCallback.onAnimationFinished();
                    }
                }
            }
        });
        animator.start();

    }

    /**
     * Maps 0 to 100 onto the ring's 0 to 1 range, so 40 gives 0.4. Values outside that range are
     * passed on without clamping.
     */
    public void setPercent(int percent) {
        circleProgressView.setProgress(percent / 100f);
        percentTextView.setText(String.valueOf(percent));
    }

    public boolean isAnimationFinished(){
        return animationFinished;
    }

    public interface AnimationCallback{
        void onAnimationFinished();
    }
}
