/*
 * Draws a circular score gauge made of a dashed outer ring, a translucent background ring with a
 * filled disc inside it, and a highlight arc over that ring that grows from 12 o'clock. setScore
 * picks one of two colour schemes, maps the score to degrees and starts an animation that raises
 * the arc from 0 to that angle, redrawing the view on each frame. All geometry comes from mCenter,
 * half the width taken on the first draw and used as both x and y, so the gauge fills a square at
 * the view's top left.
 */
package com.sylelix.module.clean.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.module.clean.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class HomeClearWidget extends View {

    /**
     * Duration in milliseconds given to the whole animator set, so both the arc and the score take
     * this long to reach their targets.
     */
    public static final int ANIMATOR_TOTAL_TIME = 2000;

    // 环形高亮部分初始弧度
    private int mProgress = 0;
    // 内部圆环是否顺时针旋转
    private boolean mClockwise = true;
    // 目标分数
    private int mTargetScore = 100;
    // 当前分数
    private int mScore = 0;
    // 画笔
    private Paint mPaint;
    /**
     * mBgPaint strokes the translucent ring under the highlight arc, mDashPaint the outermost
     * dashed circle, and mCirclePaint fills the disc inside the ring.
     */
    private Paint mBgPaint;
    private Paint mDashPaint;
    private Paint mCirclePaint;
    // 圆心横坐标
    private int mCenter;
    // 通用 margin
    private int mMargin = 0;
    // 环形宽度
    private int mBgWidth;
    // 虚线圆环宽度
    private int mDashWidth;
    private int mSpeed;
    // The set animating the last score, cancelled when a new score starts.
    private AnimatorSet mAnimatorSet;

    public HomeClearWidget(Context context) {
        super(context);
        // 初始化画笔
        initView();
    }

    public HomeClearWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化画笔
        initView();
    }

    public HomeClearWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        initView();
    }

    /**
     * Every constructor ends here, so the paints exist before any setter or draw; sizes are
     * converted from dp into pixels.
     */
    private void initView() {

        // 初始化间隔
        mMargin = AutoSizeUtils.dp2px(BaseApp.getContext(), 15);

        // 初始化画笔
        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);
        // 设置颜色
        mPaint.setColor(Color.parseColor("#56F6EA"));
        // 设置环形宽度
        mBgWidth = AutoSizeUtils.dp2px(BaseApp.getContext(), 8);
        mPaint.setStrokeWidth(mBgWidth);
        // 设置不实心
        mPaint.setStyle(Paint.Style.STROKE);

        // 初始化背景 Paint
        mBgPaint = new Paint();
        // 抗锯齿
        mBgPaint.setAntiAlias(true);
        // 设置颜色
        mBgPaint.setColor(Color.parseColor("#4d003946"));
        // Same stroke width as mPaint, so the highlight arc exactly covers the background ring.
        mBgPaint.setStrokeWidth(mBgWidth);
        // 设置不实心
        mBgPaint.setStyle(Paint.Style.STROKE);

        // 初始化画笔
        mDashPaint = new Paint();
        // 抗锯齿
        mDashPaint.setAntiAlias(true);
        // 设置颜色
        mDashPaint.setColor(Color.parseColor("#4dffffff"));
        // 设置 dash 圆环宽度
        mDashWidth = AutoSizeUtils.dp2px(BaseApp.getContext(), 2);
        mDashPaint.setStrokeWidth(mDashWidth);
        // 设置不实心
        mDashPaint.setStyle(Paint.Style.STROKE);

        // 设置内部圆背景
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: each later shape is painted over the earlier ones, so the highlight arc
        // ends up on top of the background ring.
        super.onDraw(canvas);

        // 获取圆心的x坐标
        if (0 == mCenter) {
            // Cached once, so later width changes do not move the centre.
            mCenter = getWidth() / 2;
        }

        // 绘制 dash 虚线
        drawDashCircle(canvas);

        // 绘制半透明背景
        drawBgCircle(canvas);

        // 绘制 highlight
        drawHighCircle(canvas, mClockwise);

    }

    /**
     * 绘制虚线背景部分
     *
     * @param canvas
     */
    private void drawDashCircle(Canvas canvas) {
        // 绘制 dash 虚线
        int radius = this.mCenter - (mDashWidth / 2);
        // The radius is pulled in by half the stroke so the 2 dp dashed line lies wholly inside
        // the view edge; the pattern alternates a 5 px dash and a 5 px gap.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 1);
        mDashPaint.setPathEffect(dashPathEffect);
        canvas.drawCircle(this.mCenter, this.mCenter, radius, mDashPaint);
    }

    /**
     * The ring radius is measured to its stroke centre, so its outer edge lies mMargin inside
     * mCenter, and the disc radius reaches the ring's inner edge. Example: mCenter 150, mMargin 45
     * and mBgWidth 24 give a ring radius of 93 and a disc radius of 81.
     */
    private void drawBgCircle(Canvas canvas) {
        // 绘制背景色部分
        canvas.drawCircle(mCenter, mCenter, mCenter - mMargin - mBgWidth / 2, mBgPaint);

        // 绘制内部实心圆
        canvas.drawCircle(mCenter, mCenter, mCenter -mMargin - mBgWidth, mCirclePaint);
    }

    /**
     * 绘制高亮的环形部分
     *
     * @param canvas
     * @param clockwise 表示环形部分是顺时针还是逆时针
     */
    private void drawHighCircle(Canvas canvas, boolean clockwise) {

        // 用于定义的圆弧的形状和大小的界限
        RectF oval = new RectF(mCenter - (mCenter - mMargin - mBgWidth / 2),
                mCenter - (mCenter - mMargin - mBgWidth / 2),
                mCenter + (mCenter - mMargin - mBgWidth / 2),
                mCenter + (mCenter - mMargin - mBgWidth / 2));
        // The bounds above use the background ring's radius, so the arc lies exactly over that
        // ring.
        Log.d("HomeClearWidget", "draw circle, mProgress:" + mProgress);
        // 参数一是RectF对象，一个矩形区域椭圆形的界限用于定义在形状、大小、电弧
        // 参数二是起始角(度)在电弧的开始
        // 参数三扫描角(度)开始顺时针测量的
        // 参数四如果这是真的话，包括椭圆中心的电弧，并关闭它如果它是假这将是一段弧线
        // 参数五是Paint对象；
        if (clockwise){
            // -90 starts at 12 o'clock and a positive sweep runs clockwise, e.g. 270 ends at 9
            // o'clock.
            canvas.drawArc(oval, -90, mProgress, false, mPaint);
        } else {
            // A negative sweep draws the same length counterclockwise from 12 o'clock.
            canvas.drawArc(oval, -90, -mProgress, false, mPaint);
        }
    }

    /*
     * 直接初始化环形百分比进度
     */
    private void setProgress(int progress, boolean clockwise, int score) {

        // 设置是否顺时针
        mClockwise = clockwise;
        // 目标分数
        mTargetScore = score;
        // 开始动画
        startAnimator(progress, score);
    }

    /**
     * 找到环形初始位置以及分数 进行映射的动画
     *
     * @param progress
     * @param score
     */
    private void startAnimator(int progress, int score) {
        // 声明一个动画集合
        if (mAnimatorSet != null) {
            // Stops the previous animation so two sets never write mProgress at once; the new one
            // restarts from 0 instead of from the arc currently shown.
            mAnimatorSet.cancel();
        }
        AnimatorSet set = mAnimatorSet = new AnimatorSet();

        // 第一个动画，环形高亮部分的变化，调整时间，调整 Interpolator
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, progress);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame stores the angle and redraws; this is the only redraw trigger during the
        // animation.
        progressAnimator.addUpdateListener(animation -> {
            mProgress = (int) animation.getAnimatedValue();
            invalidate();
        });

        // 第二个动画，分数变化
        ValueAnimator scoreAnimator = ValueAnimator.ofInt(0, score);
        // Runs alongside the arc but triggers no redraw of its own.
        scoreAnimator.addUpdateListener(animation -> {
            mScore = (int) animation.getAnimatedValue();
        });

        set.playTogether(progressAnimator, scoreAnimator);
        // Set on the set, so it applies to both animators.
        set.setDuration(ANIMATOR_TOTAL_TIME);


        set.start();
    }

    /**
     * 给外部调用的方法， 传递分数， 是否使用高亮配色
     *
     * @param score       分数值
     * @param highlight
     */
    public void setScore(int score, boolean highlight) {
        // The paints change at once, and the new colours show on the next frame the animation
        // draws.
        if(highlight) {
            mPaint.setColor(Color.parseColor("#FF651B"));
            mBgPaint.setColor(Color.parseColor("#7DA6DC"));
            mCirclePaint.setColor(Color.parseColor("#FFA116"));
        } else {
            mPaint.setColor(Color.parseColor("#4FF3EF"));
            mBgPaint.setColor(Color.parseColor("#185BBD"));
            mCirclePaint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        // Maps 0–100 onto 0–360 degrees, e.g. 75 gives 270; the score is not clamped.
        int progress = (int) ((float) score / (float) 100 * 360);
        setProgress(progress, true, score);
    }

    /**
     * 设置内部环形外部margin值和 环形厚度
     *
     * @param margin
     * @param bgWidth
     */
    public void setWidgetWidth(int margin, int bgWidth) {
        // Values are in pixels and replace the dp defaults from initView; nothing is redrawn here,
        // so they take effect on the next draw.
        mMargin = margin;
        mBgWidth = bgWidth;

        mDashPaint.setStrokeWidth(mDashWidth);

        mPaint.setStrokeWidth(mBgWidth);
        mBgPaint.setStrokeWidth(mBgWidth);
    }
}
