package com.sylelix.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows a whole number; it can count up (or down) to a new number over a second. */
public class RollTextView extends AppCompatTextView {

    private static final long ROLL_MILLIS = 1000L;

    private int mNumber;
    private ValueAnimator mAnimator;

    public RollTextView(Context context) {
        this(context, null);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the number at once, stopping a running count. */
    public void setNumber(int number) {
        cancel();
        show(number);
    }

    /** Counts from the number shown to the target when animate is set; otherwise shows it at once. */
    public void runWithAnimation(int target, boolean animate) {
        cancel();
        if (!animate || target == mNumber) {
            show(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mNumber, target);
        mAnimator.setDuration(ROLL_MILLIS);
        mAnimator.addUpdateListener(a -> show((Integer) a.getAnimatedValue()));
        mAnimator.start();
    }

    private void show(int number) {
        mNumber = number;
        setText(String.valueOf(number));
    }

    private void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
