/*
 * A full-screen daily sign-in dialog with two modes chosen by isDouble: a plain sign-in prompt, or
 * a "claim again" screen after a successful sign-in. Builder writes the fields straight into one
 * dialog instance, and build(view) attaches it to that view's window. onCreate runs on first show
 * and reads the fields once to fill the views. So every setter must be called before show(), and
 * later changes to the fields are not displayed. Pressing the action button tells the
 * SignUpListener which mode was confirmed, logs a click statistic through CountUtil, and closes
 * the dialog.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.commercial.R;
import com.sylelix.lib.base.BaseDialog;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.widget.SpecialFontTextView;

public class SignDialog extends BaseDialog {
    private String eventId, adType, adPositionId;
    /**
     * Also picks the title, the button text, which listener method fires, and whether the cash row
     * may appear.
     */
    private boolean isDouble;//是否需要双倍领取
    private boolean isEveryDaySignUp;
    private String coin;
    private String sourceTask;
    private String signTotalCoin;
    private String days;
    /**
     * The cash row is shown only when this is non-zero and isDouble is set; in plain mode it is
     * ignored.
     */
    private double signCash;
    private String ticket;
    private TextView tvSignTitle;
    private TextView tvSignTis;
    private TextView tvBtnName;
    private ImageView ivClose;
    private SpecialFontTextView tvGetCoin;
    private SpecialFontTextView tvSignCoinTips;

    private LinearLayout cashSignLinearLayout;
    private SpecialFontTextView tvSignCashAmount;

    private SignUpListener signUpListener;

    public SignDialog(Context context) {
        super(context, R.style.custom_dialog_style);
    }

    /**
     * The order matters: the layout must be set before initView can find views, and initView must
     * run before initData writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_dialog);
        setLayoutFullScreen();
        initView();
        initData();
    }

    private void initView() {
        tvSignTitle = findViewById(R.id.tvSignTitle);
        tvSignTis = findViewById(R.id.tvSignTis);
        tvBtnName = findViewById(R.id.tvBtnName);
        ivClose = findViewById(R.id.ivClose);
        tvGetCoin = findViewById(R.id.tvGetCoin);
        tvSignCoinTips = findViewById(R.id.tvSignCoinTips);

        cashSignLinearLayout = findViewById(R.id.cashSignLinearLayout);
        tvSignCashAmount = findViewById(R.id.tvSignCashAmount);

        // Closing through the icon notifies no listener and logs nothing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvBtnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In double mode the statistic (11, 61) is logged only for the every-day sign-up
                // case, while plain mode always logs (11, 60).
                if (isDouble) {
                    if (signUpListener != null) {
                        signUpListener.onSignUpDoubleAction();
                    }
                    if (isEveryDaySignUp) {
                        CountUtil.doClick(11, 61);
                    }
                } else {
                    if (signUpListener != null) {
                        signUpListener.onSignUpAction();
                    }
                    CountUtil.doClick(11, 60);
                }

                // The listener runs first, so it still sees the dialog showing when it is called.
                dismiss();
            }
        });
    }

    private void initData() {
        tvSignTitle.setText(isDouble ? "签到成功" : "每日签到");
        // The strings are inserted as given; for example, coin "50" shows "+50", and days "3"
        // shows "连续3天签到领".
        tvGetCoin.setText(String.format("+%s", coin));
        tvSignTis.setText(String.format("连续%s天签到领", days));
        tvSignCoinTips.setText(String.format("%s", signTotalCoin));
        tvBtnName.setText(isDouble ? "再领一次" : "立即签到");

        // The row is reset to hidden first, so it stays hidden unless both conditions below hold;
        // signCash 0.5 is rendered as "0.5" by string concatenation.
        cashSignLinearLayout.setVisibility(View.GONE);
        if (isDouble && signCash != 0) {
            cashSignLinearLayout.setVisibility(View.VISIBLE);
            tvSignCashAmount.setText(signCash + "");
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Every setter mutates the single dialog created in the constructor and returns this, and
     * build returns that same instance.
     */
    public static class Builder {
        SignDialog signDialog;

        public Builder(Context context) {
            signDialog = new SignDialog(context);
        }

        public Builder setEventId(String eventId) {
            signDialog.eventId = eventId;
            return this;
        }

        public Builder setAdPositionId(String adPositionId) {
            signDialog.adPositionId = adPositionId;
            return this;
        }

        public Builder setIsDouble(boolean isDouble) {
            signDialog.isDouble = isDouble;
            return this;
        }

        public Builder setIsEveryDaySignUp(boolean isEveryDaySignUp) {
            signDialog.isEveryDaySignUp = isEveryDaySignUp;
            return this;
        }

        public Builder setTicket(String ticket) {
            signDialog.ticket = ticket;
            return this;
        }

        public Builder setSignUpListener(SignUpListener signUpListener) {
            signDialog.signUpListener = signUpListener;
            return this;
        }

        public Builder setSourceTask(String sourceTask) {
            signDialog.sourceTask = sourceTask;
            return this;
        }

        public Builder setAdType(String adType) {
            signDialog.adType = adType;
            return this;
        }

        public Builder setCoin(String coin) {
            signDialog.coin = coin;
            return this;
        }

        public Builder setSignCash(double signCash) {
            signDialog.signCash = signCash;
            return this;
        }

        public Builder setDays(String days) {
            signDialog.days = days;
            return this;
        }

        public Builder setSignUpTotalCoin(String signTotalCoin){
            signDialog.signTotalCoin = signTotalCoin;
            return this;
        }

        /**
         * Runs before show, which keeps requestWindowFeature ahead of setContentView in onCreate,
         * as Android requires. The view must be attached so that its window token is set, because
         * the dialog is typed as attached to that window. Both cancel paths are disabled, so only
         * the close icon or the action button can dismiss it.
         */
        public SignDialog build(View view) {
            signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = signDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                params.token = view.getWindowToken();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setCancelable(false);
            return signDialog;
        }
    }
}
