/*
 * Every flake is described by four parallel arrays, indexed by flake and filled once with random
 * values: column, starting height, speed and radius. Column and height are fractions of the view,
 * so the pattern follows any size. The animator runs only between attach and detach, turning its
 * 10-second cycle into a time in seconds. onDraw places each flake at its start height plus speed
 * times time, wrapped with modulo 1.
 */
package com.sylelix.module.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Snow falling over the whole view while it is attached: flakes at random columns and speeds,
 * wrapping round to the top.
 */
public class TemperatureSnowFallView extends View {

    private static final int FLAKES = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal position, as a fraction from 0 to 1 of the view width.
     */
    private final float[] x = new float[FLAKES];
    /**
     * Vertical offset at time 0, as a fraction of the view height.
     */
    private final float[] start = new float[FLAKES];
    /**
     * Speed in view heights per second, from 0.2 to 0.5; a flake at 0.25 takes four seconds to
     * cross the view.
     */
    private final float[] speed = new float[FLAKES];
    /**
     * Radius from 2 to 5 dp, converted to pixels by the density.
     */
    private final float[] radius = new float[FLAKES];
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private float time;

    public TemperatureSnowFallView(Context context) {
        super(context);
        paint.setColor(0xDDFFFFFF);
        Random random = new Random();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat();
            start[i] = random.nextFloat();
            speed[i] = 0.2f + random.nextFloat() * 0.3f;
            radius[i] = (2 + random.nextFloat() * 3) * density;
        }
        animator.setDuration(10_000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // The fraction runs from 0 to 1 over the 10000 ms duration, so time is the seconds
            // elapsed in the current cycle.
            time = animation.getAnimatedFraction() * 10;
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only once the view is attached, so a view that is never attached
        // does not animate.
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the update listener from invalidating a view that is off
        // screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FLAKES; i++) {
            // A flake with start 0.9 and speed 0.3 at time 1 gives 1.2 % 1 = 0.2, so it has
            // wrapped round to near the top.
            float y = (start[i] + speed[i] * time) % 1f;
            canvas.drawCircle(x[i] * getWidth(), y * getHeight(), radius[i], paint);
        }
    }
}
