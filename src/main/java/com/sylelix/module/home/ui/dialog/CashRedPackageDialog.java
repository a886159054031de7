/*
 * Builds a full-screen red-package dialog that closes only through the new_red_bg view or the
 * close button, since back presses don't close it. Both taps dismiss it and stop the pulsing open
 * button. The new_red_bg tap first forwards to the listener from setClickListener. show() stores a
 * flag in KVStorage that isCashRedDialogShowed reads, and each show, tap and close is reported
 * through CountUtil.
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

import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.home.R;

public class CashRedPackageDialog extends Dialog {

    /**
     * KVStorage key. Once any instance has been shown it holds true, since nothing here writes
     * false.
     */
    public static final String CASH_RED_PACKAGE_SHOW = "cash_red_package_show";

    /**
     * May stay null. The handler reads it at tap time, so it can be set even after show().
     */
    private View.OnClickListener mListener;

    public CashRedPackageDialog(Context context) {
        super(context);
        init();
    }

    public CashRedPackageDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected CashRedPackageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public static boolean isCashRedDialogShowed() {
        return KVStorage.getDefault().getBoolean(CASH_RED_PACKAGE_SHOW, false);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Every constructor calls this right after super, so the views, click handlers and pulse all
     * exist before show() is called.
     */
    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.cash_red_package_dialog, null);
        setContentView(view);
        setLayoutFullScreen();
        setCancelable(false);

        view.findViewById(R.id.new_red_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs while the dialog is still showing; reporting, dismiss
                // and stopping the pulse come after it.
                if (mListener != null) {
                    mListener.onClick(view);
                }
                CountUtil.doClick(1, 46);
                dismiss();
                cancelNewRedAnim();
            }
        });
        view.findViewById(R.id.new_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountUtil.doClose(1, 47);
                dismiss();
                cancelNewRedAnim();
            }
        });
        // The pulse starts here at construction, not in show(), so it runs even if the dialog is
        // never shown.
        startNewRedAnim(view.findViewById(R.id.new_red_open));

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
        // The flag is saved only after super.show() returns, so a show that throws leaves it
        // false.
        super.show();
        KVStorage.getDefault().saveBoolean(CASH_RED_PACKAGE_SHOW, true);
        CountUtil.doShow(1, 45);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also gone without a button tap when its activity finishes.
        cancelNewRedAnim();
    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Static, so all instances share one set. A new dialog cancels a pulse started by another, and
     * closing any of them ends and clears it.
     */
    private static AnimatorSet newRedOpenAnim;

    /**
     * Pulses the open button with scale 1 → 1.2 → 1.1 → 1.2 → 1, 800 ms per cycle, repeating
     * and reversing each cycle until the dialog closes. Only cancelNewRedAnim stops it: the two
     * click handlers and the window's removal call that.
     */
    private static void startNewRedAnim(View view) {
        if (newRedOpenAnim == null) {
            newRedOpenAnim = new AnimatorSet();
        }
        // A set still running from an earlier dialog is cancelled before the new animators are
        // added. Any exception here is ignored and the start goes on.
        try {
            if (newRedOpenAnim.isRunning()) {
                newRedOpenAnim.cancel();
            }
        } catch (Exception ex) {

        }
        // The five values sit at fractions 0, 0.25, 0.5, 0.75 and 1 of the interpolated cycle. X
        // and Y share them, so the button scales uniformly.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1.1f, 1.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1.1f, 1.2f, 1f);

        //设置场景动画重复,倒序,正序,顺序  模式
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setDuration(800);

        //设置场景动画重复,倒序,正序,顺序  模式
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(800);

        //组合动画
        newRedOpenAnim.play
                (scaleXAnimator)
                .with(scaleYAnimator);
        newRedOpenAnim.start();
    }

    /**
     * Ending the set and nulling it lets the next startNewRedAnim build a fresh set. When the
     * field is already null, as on the detach call that follows a tap, nothing happens.
     */
    private static void cancelNewRedAnim() {
        try {
            if (newRedOpenAnim != null) {
                newRedOpenAnim.end();
                newRedOpenAnim = null;
            }
        } catch (Exception ex) {

        }
    }
}
