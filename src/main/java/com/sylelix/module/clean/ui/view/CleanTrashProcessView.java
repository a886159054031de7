/*
 * Inflates its layout into itself and keeps the ring and the percentage text. One 0-to-100 int
 * animator over the given duration drives both on every frame. The ring takes the animation
 * fraction and the text takes the integer value.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.module.clean.R;

/**
 * The clean in progress: a ring and a percentage counting up to 100.
 */
public class CleanTrashProcessView extends FrameLayout {

    private final CircleProgressView circleProgressView;
    private final TextView percentText;

    public CleanTrashProcessView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_clean_trash_process, this, true);
        circleProgressView = findViewById(R.id.circle_progress);
        percentText = findViewById(R.id.percent_text);
    }

    /**
     * Each call creates and starts its own animator; the view keeps no reference to it.
     */
    public void startScanAnimation(long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // The ring needs 0..1 and the text needs 0..100; halfway through, these are 0.5 and
            // "50".
            circleProgressView.setProgress(animation.getAnimatedFraction());
            percentText.setText(String.valueOf(animation.getAnimatedValue()));
        });
        animator.start();
    }
}
