/*
 * Draws a speedometer-style gauge: an optional dial, a thin background arc of sweepAngle degrees
 * starting at 135°, a thicker gradient arc covering the current value, and an optional icon,
 * number and unit text. The attribute constructors read a styled attribute set first, and initView
 * then builds the paints from those settings. setCurrentValues clamps a value to the range, turns
 * it into an angle through degreesPerValue and animates currentAngle from the last angle to it.
 * Each frame also recomputes curValues for the number shown and redraws. Layout uses mCenter, half
 * the width taken on the first draw, as both centre coordinates.
 */
package com.sylelix.module.clean.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.Logger;
import com.sylelix.module.clean.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SpeedArcProgressBar extends View {

    /**
     * Built from colors around the gauge centre; onDraw rotates it and sets it as the progress
     * paint's shader.
     */
    private SweepGradient sweepGradient;
    private float centerX;
    private float centerY;
    private Paint curSpeedPaint;

    private ValueAnimator progressAnimator;

    private int mWidth;
    private int mHeight;//控件宽高
    private int mCenter;//控件中心点
    /**
     * In pixels; initView replaces this default with three fifths of the screen width.
     */
    private int diameter = 500;//表盘直径

    /**
     * startAngle 圆弧起始角度
     * sweepAngle 圆弧角度
     * currentAngle 当前进度所在圆弧角度
     */
    private float startAngle = 135;
    private float sweepAngle = 270;
    private float currentAngle = 0;

    private RectF bgRect;//内圆背景外切矩形
    private RectF arcRect;//内圆环外切矩形

    private PaintFlagsDrawFilter mDrawFilter;//抗锯齿
    private Paint mRectPaint;//外切矩形画笔

    private Paint degreePaint;//绘制一个外切圆，当做刻度线的轮廓线
    private int mDashWidth = AutoSizeUtils.dp2px(BaseApp.getContext(), 2);
    private Paint allArcPaint; //整个圆弧的paint，也就是环形背景
    private Paint progressPaint;//圆弧前景画笔

    /**
     * Default gradient stops for the one-argument constructor; the last colour is repeated so the
     * final third of the turn stays a single colour.
     */
    private int[] colors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    private Matrix rotateMatrix;
    private Paint vTextPaint;//数字文字画笔
    private Paint hintPaint;//单位文字画笔
    private RectF contentTextRect; //数字文字所在矩形，作用就是为了能够让文字绘制在正中心
    private RectF hintTextRect;//单位文字所在矩形

    private float maxValues = 60; //表盘最大值
    private float curValues = 0;//表盘当前进度值
    private float lastAngle;//动画起始角度
    private float degreesPerValue;//每个数值对应的角度

    private float bgArcWidth = AutoSizeUtils.dp2px(BaseApp.getContext(), 2);//环形宽度
    private float progressWidth = AutoSizeUtils.dp2px(BaseApp.getContext(), 10);//环形进度条宽度
    private float textSize = AutoSizeUtils.dp2px(BaseApp.getContext(), 45);//表盘数值字体大小
    private float hintSize = AutoSizeUtils.dp2px(BaseApp.getContext(), 9);//单位字体大小
    private float curSpeedSize = AutoSizeUtils.dp2px(BaseApp.getContext(), 25);//当前速度字体大小

    private int animDuration = 1000;//动画时长
    private float longdegree = AutoSizeUtils.dp2px(BaseApp.getContext(), 15);//长刻度长度
    private float shortdegree = AutoSizeUtils.dp2px(BaseApp.getContext(), 5);//短刻度长度
    private final int DEGREE_PROGRESS_DISTANCE = AutoSizeUtils.dp2px(BaseApp.getContext(),8); //刻度和progress之间的距离

    private String hintString;//单位
    private String titleString;//标题
    private String hintColor = "#B3FFFFFF";//单位字体颜色
    private String contentColor = "#3CCDB1";//数字字体颜色
    private int longDegreeColor = Color.parseColor("#111111"); //长刻度颜色
    private String shortDegreeColor = "#111111"; //短刻度颜色
    private String bgArcColor = "#4A003946";

    private boolean isNeedTitle;
    private boolean isNeedContent;
    private boolean isNeedUnit;
    private boolean isNeedDial;
    private boolean isShowCurrentSpeed = true;
    private boolean isShowTopIcon;
    private int prbTopIcon = -1; //盘顶内部icon
    private boolean isScanProgressing; //true清理扫描中
    private int degreeStyle = 1; //表盘刻度样式 1：虚线圆 其他：长短刻度线

    public SpeedArcProgressBar(Context context) {
        // No attribute set here, so every display flag keeps its false default and only the two
        // arcs are drawn; setMaxValues still fills degreesPerValue.
        super(context);
        setMaxValues(maxValues);
        initView();
    }

    public SpeedArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context, attrs);
        initView();
    }

    public SpeedArcProgressBar(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initConfig(context, attrs);
        initView();
    }

    /**
     * 获取配置文件
     * @param context
     * @param attrs
     */
    private void initConfig(Context context, AttributeSet attrs) {
        // Missing middle and end colours fall back to the start colour, so setting only
        // front_color1 gives a single-colour arc.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpeedProgressBar);
        int startColor = typedArray.getColor(
                R.styleable.SpeedProgressBar_front_color1, Color.RED);
        int middleColor = typedArray.getColor(
                R.styleable.SpeedProgressBar_front_color2, startColor);
        int endColor = typedArray.getColor(
                R.styleable.SpeedProgressBar_front_color3, startColor);

        // With no positions given, these four stops sit at 0, one third, two thirds and the full
        // turn.
        colors = new int[] { startColor, middleColor, endColor, endColor };
        longDegreeColor = typedArray.getColor(R.styleable.SpeedProgressBar_degree_color, longDegreeColor);
        degreeStyle = typedArray.getInt(R.styleable.SpeedProgressBar_degree_style_type, degreeStyle);
        // Read before the setMaxValues call below, which divides this angle by the maximum.
        sweepAngle = typedArray.getInteger(
                R.styleable.SpeedProgressBar_total_engle, 270);

        bgArcWidth = typedArray.getDimension(
                R.styleable.SpeedProgressBar_back_width, AutoSizeUtils.dp2px(BaseApp.getContext(), 2));
        progressWidth = typedArray.getDimension(
                R.styleable.SpeedProgressBar_front_width, AutoSizeUtils.dp2px(BaseApp.getContext(), 10));

        isNeedTitle = typedArray.getBoolean(
                R.styleable.SpeedProgressBar_is_need_title, false);
        isNeedContent = typedArray.getBoolean(
                R.styleable.SpeedProgressBar_is_need_content, false);
        isNeedUnit = typedArray.getBoolean(
                R.styleable.SpeedProgressBar_is_need_unit, false);
        isNeedDial = typedArray.getBoolean(
                R.styleable.SpeedProgressBar_is_need_dial, false);

        hintString = typedArray.getString(R.styleable.SpeedProgressBar_string_unit);
        titleString = typedArray.getString(R.styleable.SpeedProgressBar_string_title);

        isShowTopIcon = typedArray.getBoolean(
                R.styleable.SpeedProgressBar_is_show_prb_icon, false);
        prbTopIcon = typedArray.getResourceId(R.styleable.SpeedProgressBar_prb_icon, -1);

        // Shown only in the number text; currentAngle stays 0, so the arc starts empty until
        // setCurrentValues is called.
        curValues = typedArray.getFloat(R.styleable.SpeedProgressBar_current_value, 0);
        maxValues = typedArray.getFloat(R.styleable.SpeedProgressBar_max_value, 60);

        setMaxValues(maxValues);
        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * 画笔初始化
     */
    private void initView() {

        // For example, a 1080 px wide screen gives 648.
        diameter = getScreenWidth() * 3 / 5;

        arcRect = new RectF();
        contentTextRect = new RectF();
        hintTextRect = new RectF();

        // Half the side of a square that holds the progress ring plus, on both sides, the gap and
        // a long tick; ticks and the initial gradient are centred here, while the arcs use a
        // rectangle built from the view size. Example: 648 + 2×45 + 30 + 2×24 = 816, so the centre
        // is 408.
        centerX = (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2) / 2;
        centerY = (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2) / 2;

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.RED);

        /*
         * 初始化刻度线画笔
         */
        degreePaint = new Paint();
        degreePaint.setAntiAlias(true);
        degreePaint.setColor(longDegreeColor);

        // Only the dashed-circle dial needs a stroke style here; tick lines get their width set in
        // onDraw.
        if (degreeStyle == 1){
            degreePaint.setStrokeWidth(mDashWidth);
            degreePaint.setStyle(Paint.Style.STROKE);
        }
        /*
         * 初始化整个圆弧画笔
         */
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStyle(Paint.Style.STROKE);
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(Color.parseColor(bgArcColor));
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);

        /*
         * 初始化当前进度圆弧画笔
         */
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(Color.GREEN);

        vTextPaint = new Paint();
        vTextPaint.setTextSize(textSize);
        vTextPaint.setColor(Color.WHITE);
        vTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(Color.parseColor(hintColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint = new Paint();
        curSpeedPaint.setTextSize(curSpeedSize);
        curSpeedPaint.setColor(Color.parseColor(hintColor));
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);

        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Colours are spread around the full circle starting at 3 o'clock, until onDraw rotates
        // the gradient.
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        rotateMatrix = new Matrix();
    }

    /**
     * 设置内切矩形大小
     */
    private void setArcRect() {
        // >> 2 divides by 4, so a 400 px view gives mCenter 200 and an inset of 50, and the arc
        // rectangle spans 50 to 350 across.
        float x = mCenter >> 2;
        float y = mCenter >> 2;
        arcRect.left = x;
        arcRect.top = y;
        arcRect.right = getWidth() - x;
        arcRect.bottom = getHeight() - y;
    }

    /**
     * 设置数字文字所在区域
     */
    private void setContentTextRect() {
        // For a 400 px square this box spans y 200 to 300 and x 100 to 300, so the number is
        // centred at (200, 250).
        contentTextRect.left = mCenter >> 1;
        contentTextRect.top = mCenter ;
        contentTextRect.right = getWidth() - (mCenter >> 1);
        contentTextRect.bottom = getHeight() - (mCenter >> 1) ;
    }

    /**
     * 设置文字单位所在区域
     */
    private void setHintTextRect() {
        hintTextRect.left = mCenter >> 1;
        // For a 400 px square with 10 dp as 30 px, the top is 200 + 100 + 30 = 330 and the bottom
        // 400 − 25 = 375, so the unit is centred at y 352.5.
        hintTextRect.top = (getHeight() >> 1) + (mCenter >> 1) + AutoSizeUtils.dp2px(BaseApp.getContext(),10);
        hintTextRect.right = getWidth() - (mCenter >> 1);
        hintTextRect.bottom = getHeight() - (mCenter >> 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on anti-aliasing and bitmap filtering for every draw below, including the icon,
        // which is drawn without a paint.
        canvas.setDrawFilter(mDrawFilter);

        if (0 == mCenter) {
            // Cached once, so later size changes keep the first value.
            mCenter = getWidth() / 2;//获取圆心的x坐标
        }

        if (isNeedDial) {//是否需要绘制刻度盘
            if (degreeStyle == 1){
                // The radius is pulled in by half the stroke so the dashed circle stays inside the
                // view edge.
                int radius = this.mCenter - (mDashWidth / 2);
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 1);
                degreePaint.setPathEffect(dashPathEffect);
                canvas.drawCircle(this.mCenter, this.mCenter, radius, degreePaint);
            }else {
                // 40 steps of 9° make a full turn, so after the loop the canvas is back at its
                // starting rotation and the arcs below are not rotated. Steps 16 to 24 (144° to
                // 216° clockwise from the top) draw nothing but still rotate, which leaves a gap
                // around 6 o'clock where the arc is open.
                for (int i = 0; i < 40; i++) {
                    if (i>15 && i<25) {
                        canvas.rotate(9, centerX, centerY);
                        continue;
                    }
                    // Every fifth step draws a long tick, at multiples of 45° except the bottom
                    // one; it starts DEGREE_PROGRESS_DISTANCE beyond the outer edge of the
                    // progress stroke and runs outward by longdegree.
                    if (i%5 == 0){
                        degreePaint.setStrokeWidth(AutoSizeUtils.dp2px(BaseApp.getContext(), 2));
                        degreePaint.setColor(longDegreeColor);
                        canvas.drawLine(
                                centerX,
                                centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE,
                                centerX,
                                centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE - longdegree,
                                degreePaint);
                    }else {
                        degreePaint.setStrokeWidth(AutoSizeUtils.dp2px(BaseApp.getContext(), 1.4f));
                        degreePaint.setColor(Color.parseColor(shortDegreeColor));

                        // Short ticks are pushed out by half the length difference, so their
                        // midpoint matches that of the long ticks.
                        canvas.drawLine(
                                centerX,
                                centerY - diameter / 2 - ((progressWidth / 2) + DEGREE_PROGRESS_DISTANCE + ((longdegree - shortdegree) / 2)),
                                centerX,
                                centerY - diameter / 2 - ((progressWidth / 2) + DEGREE_PROGRESS_DISTANCE + ((longdegree - shortdegree) / 2) + shortdegree),
                                degreePaint);
                    }
                    // Rotating about the dial centre moves the next tick 9° clockwise.
                    canvas.rotate(9, centerX, centerY);

                }
            }


        }
        //设置外切圆环区域矩形
        setArcRect();
        //绘制所有圆弧背景
        canvas.drawArc(arcRect, this.startAngle, this.sweepAngle, false,allArcPaint);
        // SweepGradient starts at 3 o'clock, and rotating it 130° clockwise puts its first colour
        // just before the arc start at 135°, so the colours run along the progress arc drawn next.
        rotateMatrix.setRotate(130, mCenter, mCenter);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        //绘制当前刻度圆弧
        canvas.drawArc(arcRect, this.startAngle, this.currentAngle, false,progressPaint);

        // The icon is drawn only when no title is wanted, the icon flag is on and a resource id
        // above 0 was given; it is centred horizontally with its top at a quarter of the width.
        if (!isNeedTitle && isShowTopIcon && prbTopIcon > 0){
            Bitmap titleBp = BitmapFactory.decodeResource(getResources(), prbTopIcon
            );

            canvas.drawBitmap(titleBp,mCenter - (titleBp.getWidth() >> 1),mCenter >> 1, null);
        }


        if (isNeedContent) {
            setContentTextRect();
            Paint.FontMetrics fontMetrics = vTextPaint.getFontMetrics();
            // Offset from the box centre to the baseline that centres the glyph box vertically;
            // e.g. a top of −40 and a bottom of 10 give 25 − 10 = 15.
            float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseContent = contentTextRect.centerY() + distance;
            // While scanning the number reads 0; otherwise the animated value is truncated, so the
            // text counts up with the arc.
            canvas.drawText(String.format("%s", isScanProgressing ? 0 : (int)curValues), contentTextRect.centerX(), baseContent, vTextPaint);
        }

        if (isNeedUnit) {
            setHintTextRect();
            Paint.FontMetrics fontMetrics = hintPaint.getFontMetrics();
            float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseline = hintTextRect.centerY() + distance;
            canvas.drawText(hintString, hintTextRect.centerX(), baseline, hintPaint);
        }
    }

    public void setMaxValues(float values) {
        this.maxValues = values;
        // For example, 270° / 60 gives 4.5° per unit. values must not be 0. Every constructor runs
        // this, the one-argument one with the defaults.
        this.degreesPerValue = sweepAngle / values;
    }

    /**
     * 设置当前刻度
     */
    public void setCurrentValues(float currentValues) {
        // Clamps into 0..maxValues, e.g. 80 with a maximum of 60 becomes 60, which maps to the
        // full sweep.
        if (currentValues > maxValues)
            currentValues = maxValues;
        if (currentValues < 0)
            currentValues = 0;

        this.curValues = currentValues;
        // Starting from the angle on screen, even in the middle of an animation, lets a new value
        // continue from where the arc is.
        this.lastAngle = currentAngle;
        this.isScanProgressing = false;
        // With 4.5° per unit, a value of 30 animates to 135°.
        setAnimation(lastAngle, currentValues * degreesPerValue, animDuration);
    }

    public void setCurrentValues(float currentValues, int[] colors) {
        // The replacement gradient is centred at mCenter, which is set on the first draw; onDraw
        // applies it as the shader on the next frame.
        this.sweepGradient = new SweepGradient(mCenter, mCenter, colors, null);
        setCurrentValues(currentValues);
    }

    public void scanProgressing(float progress){
        // Keeps the number at 0 and animates the arc from lastAngle, which only setCurrentValues
        // updates, so every scan call starts from the last set value; progress is not clamped.
        this.isScanProgressing = true;
        setAnimation(lastAngle, progress * degreesPerValue, animDuration);
    }

    public void setBgArcWidth(int bgArcWidth) {
        // Stores pixels only; allArcPaint took its stroke width from this field in initView.
        this.bgArcWidth = bgArcWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    public void setUnit(String string) {
        // Redraws so the new unit shows at once; the flag setters below wait for the next redraw.
        this.hintString = string;
        invalidate();
    }

    public void setDiameter(int diameter) {
        // Takes dp and stores pixels; onDraw reads it to place the tick marks.
        this.diameter = AutoSizeUtils.dp2px(BaseApp.getContext(), diameter);
    }

    private void setTitle(String titleString) {
        this.titleString = titleString;
    }

    public void setIsNeedTitle(boolean isNeedTitle) {
        this.isNeedTitle = isNeedTitle;

    }

    public void setIsNeedUnit(boolean isNeedUnit) {
        this.isNeedUnit = isNeedUnit;

    }

    public void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;

    }

    /**
     * onDraw draws the icon only for an id above 0.
     */
    public void setProbTopIcon(int prbTopIcon){
        this.prbTopIcon = prbTopIcon;
        invalidate();

    }


    /**
     * 设置动画效果
     * @param last
     * @param current
     * @param length
     */
    private void setAnimation(float last, float current, int length) {
        // Animates the angle in degrees from last to current over length milliseconds.
        progressAnimator = ValueAnimator.ofFloat(last,current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The arc angle drives the number shown: at 4.5° per unit, 135° gives 30.
                currentAngle = (float) animation.getAnimatedValue();
                curValues = currentAngle / degreesPerValue;
                Logger.i("speedArc---->","update animator curValues:" + curValues);
                invalidate();

            }
        });
        progressAnimator.start();
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width in pixels of the default display, not of this view.
        return outMetrics.widthPixels;
    }
}
