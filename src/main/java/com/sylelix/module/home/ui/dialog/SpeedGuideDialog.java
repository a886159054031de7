/*
 * Shows a full-screen, non-cancelable speed guide that closes only through its confirm or close
 * button. Confirm first forwards to the listener from setClickListener, and both buttons report
 * the tap through CountUtil before dismissing. show() records in KVStorage that the guide was
 * seen, which isSpeedGuideShowed reads back, and reports the show.
 */
package com.sylelix.module.home.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.home.R;

public class SpeedGuideDialog extends Dialog {

    private View.OnClickListener mListener;
    /**
     * Only show() writes this key, and always with true.
     */
    public static final String SPEED_GUIDE_SHOW = "speed_guide_show";

    public SpeedGuideDialog(Context context) {
        super(context);
        init();
    }

    public SpeedGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SpeedGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Returns false until some instance's show() has completed.
     */
    public static boolean isSpeedGuideShowed() {
        return KVStorage.getDefault().getBoolean(SPEED_GUIDE_SHOW, false);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.speed_guide_dialog, null);
        setContentView(view);
        setLayoutFullScreen();
        // Back presses and outside taps do nothing, so the two buttons are the only way out.
        setCancelable(false);

        view.findViewById(R.id.guide_speed_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a null listener just skips forwarding. The listener runs
                // before dismiss.
                if (mListener != null) {
                    mListener.onClick(view);
                }
                CountUtil.doClick(1, 43);
                dismiss();
            }
        });
        view.findViewById(R.id.guide_speed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountUtil.doClose(1, 44);
                dismiss();
            }
        });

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
        // Saved after super.show(), so the flag is set only once the window has been shown.
        KVStorage.getDefault().saveBoolean(SPEED_GUIDE_SHOW, true);
        CountUtil.doShow(1, 42);
    }

    /**
     * Skips sizing when there is no window. Otherwise it fills the screen and clears the default
     * background, so only the layout's own drawing shows.
     */
    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
