/*
 * Shows a cancelable full-screen guide that places a CashWithdrawalWidget at a screen position
 * given by the caller and animates a finger beside it. setLocation, called after construction,
 * fills the widget with data and moves it into place. Tapping anywhere else on the root view only
 * closes the guide. Tapping the widget closes it and then forwards to the listener from
 * setCashWithClickListener. show() marks the guide as seen in KVStorage;
 * isCashWithdrawalGuideShowed reads that mark and setCashWithdrawalShowed can overwrite it.
 */
package com.sylelix.module.home.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.cash.widget.CashWithdrawalWidget;
import com.sylelix.module.home.R;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public class CashWithdrawalGuideDialog extends Dialog {

    private View.OnClickListener cashWithClickListener;
    private CashWithdrawalWidget cashWithdrawalWidget;
    /**
     * KVStorage key written by show() through setCashWithdrawalShowed. It reads as false when it
     * has never been written.
     */
    public static final String CASH_WITHDRAWAL_GUIDE_SHOW = "cash_withdrawal_guide_show";

    public CashWithdrawalGuideDialog(Context context) {
        super(context);
        init();
    }

    public CashWithdrawalGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CashWithdrawalGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public static boolean isCashWithdrawalGuideShowed() {
        return KVStorage.getDefault().getBoolean(CASH_WITHDRAWAL_GUIDE_SHOW, false);
    }

    /**
     * Public, so callers can write false to make the guide count as unseen again.
     */
    public static void setCashWithdrawalShowed(boolean isShow) {
        KVStorage.getDefault().saveBoolean(CASH_WITHDRAWAL_GUIDE_SHOW, isShow);
    }

    /**
     * Does nothing when location is null. Otherwise location needs at least two entries, and
     * location[1] is used as a y that still includes the status bar. The bar height is subtracted
     * to get the top margin: y 600 with a 72 px bar gives a margin of 528. The cast requires the
     * widget's parent to be a ConstraintLayout.
     */
    public void setLocation(int[] location, WithDrawAmounts withDrawAmounts) {
        if (location == null) {
            return;
        }
        if (cashWithdrawalWidget == null) {
            return;
        }
        cashWithdrawalWidget.setData(withDrawAmounts, 2);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cashWithdrawalWidget.getLayoutParams();
        layoutParams.topMargin = location[1] - ScreenUtils.getStatusBarHeight();
        cashWithdrawalWidget.setLayoutParams(layoutParams);
    }

    public void setCashWithClickListener(View.OnClickListener cashWithClickListener) {
        this.cashWithClickListener = cashWithClickListener;
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.cash_withdrawal_guide_dialog, null);
        setContentView(view);
        setLayoutFullScreen();
        setCancelable(true);
        cashWithdrawalWidget = view.findViewById(R.id.guide_cash_withdrawal_layout);
        // This root handler catches taps outside the widget. The widget has its own click handler,
        // so its taps don't also reach this one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                cancelFingerAnim();
            }
        });
        cashWithdrawalWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss and stopping the finger come before the caller's listener here, the
                // reverse of the red-package dialog's order.
                dismiss();
                cancelFingerAnim();
                if (cashWithClickListener != null) {
                    cashWithClickListener.onClick(view);
                }
            }
        });
        // The finger animation starts at construction, before show().
        startFingerAnim(view.findViewById(R.id.guide_cash_withdrawal_finger));

        // immersive full screen: hide status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // The seen flag is written only after the window has been shown.
        setCashWithdrawalShowed(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closed by back press too, which runs neither click handler.
        cancelFingerAnim();
    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Per instance, unlike the red-package pulse, so separate guide dialogs don't stop each
     * other's finger.
     */
    private AnimatorSet animatorSet;

    /**
     * Moves the finger diagonally up-left by 15 dp and back, 1000 ms per cycle, until the dialog
     * closes. At density 2 that is 30 px. Only cancelFingerAnim stops it.
     */
    private void startFingerAnim(View view) {
        // Created lazily. cancelFingerAnim nulls it, so a later start gets a new set.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        try {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        } catch (Exception ex) {
        }

        int dpOffset = 15;
        // Converted with the application context rather than the dialog's, and negated below so
        // the finger moves toward the top-left.
        int pxOffset = AutoSizeUtils.dp2px(BaseApp.getContext(), dpOffset);
        // Three keyframes, 0 to -pxOffset and back to 0, so every forward or reversed cycle ends
        // where it began and X and Y stay in step.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -pxOffset, 0);
        translationXAnimator.setDuration(1000);

        //设置场景动画重复,倒序,正序,顺序  模式
        translationXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        translationXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        //设置场景动画重复,倒序,正序,顺序  模式
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -pxOffset, 0);
        translationYAnimator.setDuration(1000);
        translationYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        translationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        //组合动画
        animatorSet.play
                (translationXAnimator)
                .with(translationYAnimator);
        animatorSet.start();
    }

    /**
     * Ends and drops the set. A second call, from detach after a tap, finds null and does nothing,
     * and exceptions are swallowed.
     */
    private void cancelFingerAnim() {
        try {
            if (animatorSet != null) {
                animatorSet.end();
                animatorSet = null;
            }
        } catch (Exception ex) {

        }
    }
}
