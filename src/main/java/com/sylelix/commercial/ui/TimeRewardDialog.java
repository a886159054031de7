/*
 * A dialog that is made only through its Builder. The Builder's setters write straight into the
 * dialog's fields, and build(anchor) sets up the window. onCreate runs on the first show and
 * copies those fields into the two texts, so setter calls after that do not change what is shown.
 * Both buttons end in dismiss(), and the video button first calls the action if one was set.
 */
package com.sylelix.commercial.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylelix.commercial.R;
import com.sylelix.lib.base.BaseDialog;

/**
 * Shown after the timed reward was claimed: the coins it gave, and a button to watch a video for
 * that many times more. Values are set through the Builder before show().
 */
public class TimeRewardDialog extends BaseDialog {

    private String coin;
    private String doubleNum;
    private TimeRewardVideoAction watchVideoAction;

    private TimeRewardDialog(Context context) {
        super(context, R.style.custom_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_time_reward_dialog);
        if (getWindow() != null) {
            // Sizes the window to fill the screen after the content is set, so the layout's own
            // background and centring fill the whole screen instead of the theme's default dialog
            // size.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((TextView) findViewById(R.id.tvTimeRewardCoin)).setText(String.format("+%s", coin));
        TextView watch = findViewById(R.id.tvTimeRewardVideo);
        // String.format prints a null argument as "null", so an unset doubleNum (or coin, above)
        // shows up literally in the text.
        watch.setText(String.format("看视频再领%s倍", doubleNum));
        watch.setOnClickListener(v -> {
            // The action is optional. Without one, the button only closes the dialog.
            if (watchVideoAction != null) {
                watchVideoAction.onWatchVideo();
            }
            // Dismisses only after the action has been called, so the action starts while the
            // dialog is still on screen.
            dismiss();
        });
        // The close icon calls no action. Since build turns off Back and outside taps, these two
        // buttons are how the user leaves.
        findViewById(R.id.ivTimeRewardClose).setOnClickListener(v -> dismiss());
    }

    public interface TimeRewardVideoAction {
        void onWatchVideo();
    }

    public static class Builder {

        /**
         * Each Builder creates its own dialog up front. The setters fill it, and build returns
         * that same instance.
         */
        private final TimeRewardDialog dialog;

        public Builder(Context context) {
            dialog = new TimeRewardDialog(context);
        }

        public Builder setTimeRewardCoin(String coin) {
            dialog.coin = coin;
            return this;
        }

        public Builder setDoubleNum(String doubleNum) {
            dialog.doubleNum = doubleNum;
            return this;
        }

        public Builder setWatchVideoAction(TimeRewardVideoAction action) {
            dialog.watchVideoAction = action;
            return this;
        }

        /** Attaches the dialog to the anchor's window; Back and outside taps do not close it. */
        public TimeRewardDialog build(View anchor) {
            // Android requires window features to be requested before content is added, and build
            // runs before onCreate calls setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // The anchor should already be attached to a window, because getWindowToken
                // returns null until it is.
                params.token = anchor.getWindowToken();
                window.setAttributes(params);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
