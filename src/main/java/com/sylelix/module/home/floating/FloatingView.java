/*
 * Draws a draggable overlay window with two states: a small progress ball and a full-screen panel
 * showing a clean score, shortcuts and coin balance. show adds the view with mLayoutParams, which
 * are anchored top-left and wrap their content, and rolls the ball's progress. Tapping the ball
 * calls showFloatingView, which switches the window to mFloatLayoutParams and reads the stored
 * trash size. Most panel actions return to the ball through showProgressView, which applies
 * mLayoutParams again. Touch handling passes taps to child views until a drag passes 20 dp, then
 * moves the window and snaps it to the nearer side on release; RefreshHandler rerolls the progress
 * every five minutes.
 */
package com.sylelix.module.home.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.commercial.api.TaskApiService;
import com.sylelix.commercial.export.bean.MkMoneyDataBean;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.SizeLabel;
import com.sylelix.lib.utils.UIUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.ui.widget.HomeClearWidget;
import com.sylelix.module.home.R;
import com.sylelix.module.home.utils.CleanUtils;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class FloatingView extends RelativeLayout {
    /**
     * Upper bound of the first progress band; setProgress also builds its random ranges from this
     * value.
     */
    private static final int THIRTY_PROGRESS_PERCENT = 30;

    /**
     * Values up to 70 use the second progress drawable and values above it the third.
     */
    private static final int SEVENTY_PROGRESS_PERCENT = 70;

    /**
     * Raw screen coordinates of the last touch point, written by both onInterceptTouchEvent and
     * onTouchEvent.
     */
    private int lastX, lastY;
    private boolean isMove;

    /**
     * 1000 * 60 * 5 = 300000 ms, the delay between progress rerolls.
     */
    private static final long PROGRESS_FRESH_TIME = 1000 * 60 * 5;

    /**
     * Orientation at the time mWidthPixels and mHeightPixels were read; onTouchEvent reads the
     * metrics again when it differs.
     */
    private int mOrientation;
    private int mWidthPixels;
    private int mHeightPixels;
    /**
     * True from a successful addView in show until removeView in dismiss; updateViewLayout and
     * dismiss do nothing while it is false.
     */
    private boolean mIsShow;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Full-screen params, used only while the panel is open; its x and y are never changed.
     */
    private WindowManager.LayoutParams mFloatLayoutParams;
    private RelativeLayout floatingLayout;
    private ProgressBar progressView;
    private View progressLayout, floatingBoxView, prizeCoinView, progressCoinView;
    private TextView prizeCoinTextView, sizeView, myBalanceTextView, myCoinTextView;
    private TextView withdrawCashTipView;
    private HomeClearWidget homeClearWidget;
    private ImageView coolingImage;

    private RefreshHandler handler;

    public FloatingView(Context context) {
        super(context);
        loadView();
        // The progress timer starts at construction, before show; show schedules it only when no
        // message is pending, so a single chain runs.
        handler.sendEmptyMessageDelayed(RefreshHandler.MSG_TIMER_FRESH_PROGRESS, PROGRESS_FRESH_TIME);
    }

    private void loadView() {
        // Must run first, because recordScreenWidth reads the display through mWindowManager.
        initWindow();
        // attachToRoot is true, so the layout becomes this view's child and the findViewById calls
        // below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_float_ball, this, true);
        floatingLayout = findViewById(R.id.floating_layout);
        progressView = findViewById(R.id.floating_progress);
        progressLayout = findViewById(R.id.floating_progress_layout);
        progressCoinView = findViewById(R.id.floating_progress_coin);
        floatingBoxView = findViewById(R.id.floating_box);

        prizeCoinView = findViewById(R.id.prize_coin_layout);
        prizeCoinTextView = findViewById(R.id.prize_coin_text);

        myCoinTextView = findViewById(R.id.my_coin_text);
        myBalanceTextView = findViewById(R.id.my_balance_text);
        withdrawCashTipView = findViewById(R.id.withdraw_cash_tip);

        homeClearWidget = findViewById(R.id.floating_clear_widget);
        homeClearWidget.setWidgetWidth(AutoSizeUtils.dp2px(BaseApp.getContext(), 5),
                AutoSizeUtils.dp2px(BaseApp.getContext(), 3));
        sizeView = findViewById(R.id.floating_tv_size);
        coolingImage = findViewById(R.id.floating_cooling);

        // A clickable view returns true from onTouchEvent on DOWN, so it keeps receiving the
        // gesture when a touch lands outside any child button.
        setClickable(true);

        recordScreenWidth();
        // Tapping the open panel's background collapses it back to the ball.
        floatingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressView();
            }
        });

        // Each shortcut below opens its screen and then collapses to the ball, which also restores
        // the small window params.
        homeClearWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startToClean();
                CountUtil.doClick(16, 119);
                showProgressView();
            }
        });

        // Tapping the ball opens the panel.
        progressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showFloatingView();
                Map<String, String> data = new HashMap<>();
                data.put("type", "2");
                CountUtil.doClick(16, 116, data);
            }
        });

        findViewById(R.id.floating_speed_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanServiceUtil.navigateSpeedUp();
                CountUtil.doClick(16, 120);
                showProgressView();
            }
        });

        findViewById(R.id.floating_app_uninstall).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanServiceUtil.navigateAppUninstall();
                CountUtil.doClick(16, 121);
                showProgressView();
            }
        });

        findViewById(R.id.floating_network_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanServiceUtil.navigateNetWorkSpeed();
                CountUtil.doClick(16, 123);
                showProgressView();
            }
        });

        // The context is the service, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity
        // from it; this tap leaves the panel open.
        findViewById(R.id.floating_content_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        coolingImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanServiceUtil.navigateTemperature();
                CountUtil.doClick(16, 122);
                showProgressView();
            }
        });

        // Opens the same deep link with a tab_name extra and records a click; the panel stays
        // open.
        floatingBoxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tab_name", "赚钱");
                floatingBoxView.getContext().startActivity(intent);
                CountUtil.doClick(16, 256);
            }
        });

        // The constructor uses handler right after loadView returns, so it has to be assigned
        // here; a no-argument Handler binds to the Looper of the constructing thread.
        handler = new RefreshHandler();
    }

    private void initWindow() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android O; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Top-start gravity makes x and y pixel offsets from the top-left corner, which the drag
        // code, show and handleDirection all rely on.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so key input stays with the app below, and not touch modal, so touches
        // outside the window reach the apps under it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mFloatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mFloatLayoutParams.format = PixelFormat.RGBA_8888;
        // Match-parent size makes the panel window cover the whole screen.
        mFloatLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        mFloatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mFloatLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mFloatLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Starts as right, which show reads, together with x and y both 0, to place the ball at the
     * right edge on first display.
     */
    private Direction mDirection = Direction.right;

    public enum Direction {
        left, right, move
    }


    /**
     * Caches the display size in pixels for show and handleDirection; onTouchEvent calls it again
     * after a rotation.
     */
    private void recordScreenWidth() {
        mOrientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
    }

    /**
     * Snaps to the side nearer the release point. On a 1080 px wide screen, x = 600 goes right and
     * sets x to 1080 minus the measured width; x = 400 sets x to 0. y is not used, so the vertical
     * position is kept.
     */
    private void handleDirection(int x, int y) {
        if (x > (mWidthPixels / 2)) {
            mDirection = Direction.right;
            mLayoutParams.x = mWidthPixels - getMeasuredWidth();
        } else {
            mDirection = Direction.left;
            mLayoutParams.x = 0;
        }
    }

    /**
     * Hides both states but keeps the window attached, so mIsShow stays true.
     */
    public void hideView() {
        floatingLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    /**
     * The panel is hidden at once; the rest is posted and runs on a later turn of the view's
     * message loop.
     */
    public void showProgressView() {
        floatingLayout.setVisibility(GONE);
        post(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // The coin badge shows only in the hours 8–9, 12–13 and 19–20, inclusive: 13:59
                // counts, 14:00 does not.
                if ((hour >= 8 && hour <= 9) || (hour >= 12 && hour <= 13) || (hour >= 19 && hour <= 20)) {
                    progressCoinView.setVisibility(VISIBLE);
                } else {
                    progressCoinView.setVisibility(GONE);

                }

                progressLayout.setVisibility(VISIBLE);
                // Applies mLayoutParams again, which replaces the full-screen params that
                // showFloatingView set. Only y is taken from the arguments.
                updateViewLayout(mLayoutParams.x, mLayoutParams.y);
                // Outside verify mode, the box rotates about its center between -20 and 20
                // degrees, two cycles per play, played twice for one second each.
                if (ConfigUtil.isVerifyMode()) {
                    floatingBoxView.setVisibility(GONE);
                } else {
                    floatingBoxView.setVisibility(VISIBLE);
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 20,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new CycleInterpolator(2.0f));
                    rotateAnimation.setRepeatCount(1);
                    rotateAnimation.setDuration(1000);
                    floatingBoxView.startAnimation(rotateAnimation);
                }
            }
        });
    }

    private void showFloatingView() {
        floatingLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        // Needs the view attached to the window manager; updateViewLayout on a view that was never
        // added throws IllegalArgumentException.
        mWindowManager.updateViewLayout(this, mFloatLayoutParams);

        long trashSize = KVStorage.getDefault()
                .getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0);
        // Below 100 KB (102400 bytes) the score is forced to 100, and above 20 MB the widget is
        // flagged heavy. For example, 50 KB gives 100, and 30 MB gives the computed score with
        // isHeavy true.
        int score = CleanUtils.getScoreFromTrashSize(trashSize);
        if (trashSize < 100 * 1024) {
            score = 100;
        }
        boolean isHeavy = trashSize > 20 * 1024 * 1024;
        homeClearWidget.setScore(score, isHeavy);

        setResultText(false, trashSize);

        // The coin badge shows only for a positive amount; 0 or a negative value hides it.
        int prizeCoin = UserUtils.getQuickCleanCoin();
        if (prizeCoin > 0) {
            prizeCoinTextView.setText("+" + prizeCoin + "金币");
            prizeCoinView.setVisibility(VISIBLE);
        } else {
            prizeCoinView.setVisibility(GONE);
        }

        // The balance is fetched again on every opening, and the text views keep their old values
        // until the response arrives.
        refreshMyCoin();
    }

    private void refreshMyCoin() {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class)
                        .getMkMoneyInfo(),
                new OnHttpResponseListener<MkMoneyDataBean>() {
                    @Override
                    public void onSuccess(MkMoneyDataBean result) {
                        // A null result or a failure leaves the previous texts unchanged.
                        if (result != null) {
                            String coinStr = String.format("<a>%d<font size = '10sp'><size>金币</size></font></a>", result.balance);
                            myCoinTextView.setText(Html.fromHtml(coinStr, null, new SizeLabel(10)));
                            myBalanceTextView.setText(String.format("约%s元", result.availableCoinsCash));
                            withdrawCashTipView.setText(String.format("（满%s元提现）", result.withdrawAmount));
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMessage) {

                    }
                });
    }

    /**
     * Integer division truncates. 500,000 bytes shows 488 KB, 1,500,000 bytes shows 1 MB, and 5 GB
     * shows 5120 MB, because MB is used up to 10240 MB. Below 100 KB, a fixed text at size 12 is
     * shown instead.
     */
    private void setResultText(boolean isFinish, long trashSize) {
        if (trashSize < 100 * 1024) {
            sizeView.setText("状态良好");
            sizeView.setTextSize(12);
        } else {

            String unit = "MB";
            int size;
            if (trashSize < (1024 * 1024)) {
                unit = "KB";
                size = (int) (trashSize / (1024));
            } else if (trashSize < (1024 * 1024 * 10240L)) {
                unit = "MB";
                size = (int) (trashSize / (1024 * 1024));
            } else {
                unit = "GB";
                size = (int) (trashSize / (1024 * 1024 * 1024));
            }
            String sizeStr = String.format("<a>%d<font size = '10sp'><size>%s</size></font></a>", size, unit);
            sizeView.setText(Html.fromHtml(sizeStr, null, new SizeLabel(10)));
        }
    }

    /**
     * Picks a random value by trash size: under 20 MB 0–29, under 100 MB 30–49, under 1000 MB
     * 50–69, otherwise 70–99. Each draw is independent, so the ball changes on every call even if
     * the size did not.
     */
    private void setProgress() {
        int progressValue;
        long trashSize = KVStorage.getDefault()
                .getLong(CleanUtils.KEY_SCAN_TRASH_SIZE, 0);
        if (trashSize < 20 * 1024 * 1024) {
            progressValue = new Random().nextInt(THIRTY_PROGRESS_PERCENT);
        } else if (trashSize < (100 * 1024 * 1024)) {
            progressValue = THIRTY_PROGRESS_PERCENT + new Random().nextInt(THIRTY_PROGRESS_PERCENT - 10);
        } else if (trashSize < (1000 * 1024 * 1024)) {
            progressValue = THIRTY_PROGRESS_PERCENT + 20 + new Random().nextInt(THIRTY_PROGRESS_PERCENT - 10);
        } else {
            progressValue = SEVENTY_PROGRESS_PERCENT + new Random().nextInt(THIRTY_PROGRESS_PERCENT);
        }
        Logger.d("FloatingView", "progress = " + progressValue);
        progressView.setProgress(progressValue);

        // The drawable bands do not match the random ranges exactly: 30 uses the first drawable,
        // 31–70 the second and 71–99 the third.
        if (progressValue <= THIRTY_PROGRESS_PERCENT) {
            progressView.setProgressDrawable(getResources().
                    getDrawable(R.drawable.progress_floating_1));
        } else if (progressValue <= SEVENTY_PROGRESS_PERCENT) {
            progressView.setProgressDrawable(getResources().
                    getDrawable(R.drawable.progress_floating_2));
        } else {
            progressView.setProgressDrawable(getResources().
                    getDrawable(R.drawable.progress_floating_3));
        }
    }

    /**
     * Any pending MSG_AUTO_DISAPPEAR is removed first, so repeated calls restart one 5000 ms delay
     * rather than stacking several.
     */
    private void refreshProgressTime() {
        handler.removeMessages(RefreshHandler.MSG_AUTO_DISAPPEAR);
        handler.sendEmptyMessageDelayed(RefreshHandler.MSG_AUTO_DISAPPEAR, 5 * 1000);
    }

    /**
     * The activity is named by a class-name string; the service context needs
     * FLAG_ACTIVITY_NEW_TASK to start it.
     */
    private void startToClean() {
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.sylelix.module.clean.ui.CleanTrashActivity");

        intent.putExtra("title", "快速清理");
        intent.putExtra("fake_size", 0L);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 展示悬浮窗
     */
    public void show() {
        if (!mIsShow) {
            // x and y both 0 with the right direction mean no position has been set yet. The ball
            // then goes to the right edge at a quarter of the screen height: 2400 px tall gives y
            // = 2400 >> 2 = 600.
            if (mLayoutParams.x == 0 && mLayoutParams.y == 0 && mDirection == Direction.right) {
                // Not laid out yet, so its width is measured here.
                measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                mLayoutParams.x = mWidthPixels - getMeasuredWidth();
                mLayoutParams.y = mHeightPixels >> 2;
            }

            try {
                // Any Throwable from addView is caught here and not rethrown. The view then stays
                // not shown, and the next show() tries again.
                mWindowManager.addView(this, mLayoutParams);
                mIsShow = true;
                CountUtil.doShow(16, 118);
                // Restores the timer that dismiss removed; the hasMessages check keeps a second
                // chain from running beside the one the constructor scheduled.
                if (!handler.hasMessages(RefreshHandler.MSG_TIMER_FRESH_PROGRESS)) {
                    handler.sendEmptyMessageDelayed(RefreshHandler.MSG_TIMER_FRESH_PROGRESS, PROGRESS_FRESH_TIME);
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Throwable tr) {
                // nothing
            }
        }

        // Runs even when the view was already shown, so every call collapses to the ball and
        // rerolls the progress.
        showProgressView();
        setProgress();
    }

    /**
     * 刷新悬浮窗位置。（以左上角为基准）
     *
     * @param x x 横坐标，传入的是像素
     * @param y y 纵坐标，传入的是像素
     */
    public void updateViewLayout(int x, int y) {
        // x is not applied; the window keeps whatever x the drag code or handleDirection last set.
        if (mIsShow) {
            this.invalidate();
            mLayoutParams.y = y;
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    public void dismiss() {
        // Does nothing when not shown, so a second dismiss or one before show has no effect.
        if (mIsShow) {
            mWindowManager.removeView(this);
            mIsShow = false;
            // show() schedules the progress timer again.
            handler.removeMessages(RefreshHandler.MSG_TIMER_FRESH_PROGRESS);
        }
    }

    public boolean isShowing() {
        return mIsShow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Shares lastX and lastY with onTouchEvent. The DOWN position recorded here becomes the
        // drag origin once the gesture is taken over.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                isMove = true;
                int nowX = (int) ev.getRawX();
                int nowY = (int) ev.getRawY();
                int movedX = nowX - lastX;
                int movedY = nowY - lastY;
                // Past 20 dp on either axis, the gesture is taken from the child buttons and
                // becomes a drag. lastX and lastY are not updated here, so the first move in
                // onTouchEvent applies the whole distance and the ball catches up with the finger.
                if (Math.abs(movedX) > UIUtils.dipToPx(20) || Math.abs(movedY) > UIUtils.dipToPx(20)) {
                    return true;
                }
                break;
            // UP or CANCEL after moves below the threshold only clears isMove; the event still
            // goes to the child, so a small wobble stays a tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    isMove = false;
                    break;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mWindowManager != null) {
            // A rotation changes the screen width and height, so they are read again before this
            // event is used.
            if (getResources().getConfiguration().orientation != mOrientation) {
                recordScreenWidth();
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Dragging works only in the ball state; while the full-screen panel is open,
                    // moves and releases leave the window where it is.
                    if (floatingLayout.getVisibility() != VISIBLE) {
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - lastX;
                        int movedY = nowY - lastY;
                        lastX = nowX;
                        lastY = nowY;
                        // Only the top and left are clamped at zero: x = 10 moved by -25 gives
                        // -15, then 0. On release, handleDirection resets x to one side.
                        mLayoutParams.x = mLayoutParams.x + movedX;
                        mLayoutParams.y = mLayoutParams.y + movedY;

                        // 防止移动到边缘时看不见view的问题
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(this, mLayoutParams);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (floatingLayout.getVisibility() != VISIBLE) {
                        handleDirection((int) event.getRawX(), (int) event.getRawY());
                        // Writes the snapped x from handleDirection to the window.
                        mWindowManager.updateViewLayout(this, mLayoutParams);
                    }
                    break;
                default:
                    break;
            }
        }
        // For this clickable view, super returns true, so the rest of the gesture keeps coming
        // here.
        return super.onTouchEvent(event);
    }

    /**
     * Inner class, so it can call setProgress and reach handler on this view; only
     * MSG_TIMER_FRESH_PROGRESS is acted on.
     */
    class RefreshHandler extends Handler {
        public static final int MSG_AUTO_DISAPPEAR = 1;
        public static final int MSG_TIMER_FRESH_PROGRESS = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMER_FRESH_PROGRESS) {
                setProgress();
                // Reschedules itself, so the progress is rerolled every five minutes until the
                // view is dismissed.
                handler.sendEmptyMessageDelayed(MSG_TIMER_FRESH_PROGRESS, PROGRESS_FRESH_TIME);
            }
        }

    }
}
