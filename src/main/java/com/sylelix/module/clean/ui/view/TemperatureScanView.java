/*
 * The constructor configures a 1.5 second animator that repeats forever with a linear
 * interpolator, and starts it. Starting does not wait for the view to be attached. Each frame
 * stores the angle from 0 to 360 and requests a redraw. onDraw draws a faint full ring and then a
 * white 60-degree arc that begins at the stored angle, measured from the top. stopAnimation
 * cancels the animator, which leaves the arc where it last was.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The cooling scan: a ring with a sweep turning round it, from construction until stopAnimation.
 */
public class TemperatureScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The linear interpolator set below makes the angle advance at an even 240 degrees per second.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
    private float angle;

    public TemperatureScanView(Context context) {
        super(context);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x55FFFFFF);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(stroke);
        sweepPaint.setStrokeCap(Paint.Cap.ROUND);
        sweepPaint.setColor(0xFFFFFFFF);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is the full stroke width rather than half of it, which leaves a gap of half a
        // stroke between the ring and the view's edge.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // At angle 0 the arc runs from -90 to -30, that is, from 12 o'clock to 2 o'clock.
        canvas.drawArc(oval, angle - 90, 60, false, sweepPaint);
    }
}
