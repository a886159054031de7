/*
 * Shows a full-screen coins-earned dialog whose text comes from fields the Builder sets on the one
 * dialog it creates. onCreate reads those fields, so they must be set before show(). The OK button
 * only dismisses it.
 */
package com.sylelix.commercial.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.commercial.R;
import com.sylelix.lib.base.BaseDialog;

/**
 * The coins a finished feature just paid (the recommended-task panel's automatic claim): the
 * feature, "+coin", and the amount from which cash can be withdrawn. Values are set through the
 * Builder before show().
 */
public class AddCoinDialog extends BaseDialog {

    private String coin;
    private String cash;
    private String tip;

    private AddCoinDialog(Context context) {
        super(context, R.style.custom_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_coin_dialog);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // With tip "阅读", the line reads "阅读完成，" followed by the title; a null or empty tip shows
        // the title alone.
        String title = getContext().getString(R.string.earn_add_coin_title);
        ((TextView) findViewById(R.id.tvAddCoinTip)).setText(TextUtils.isEmpty(tip) ? title : tip + "完成，" + title);
        ((TextView) findViewById(R.id.tvAddCoin)).setText(String.format("+%s金币", coin));
        TextView cashView = findViewById(R.id.tvAddCoinCash);
        // An empty or null cash hides the line, but the text is still formatted, so a null cash
        // puts "满null元即可提现" into the hidden view.
        cashView.setVisibility(TextUtils.isEmpty(cash) ? View.GONE : View.VISIBLE);
        cashView.setText(String.format("满%s元即可提现", cash));
        findViewById(R.id.tvAddCoinOk).setOnClickListener(v -> dismiss());
    }

    public static class Builder {

        private final AddCoinDialog dialog;

        public Builder(Context context) {
            dialog = new AddCoinDialog(context);
        }

        public Builder setCoin(String coin) {
            dialog.coin = coin;
            return this;
        }

        public Builder setCash(String cash) {
            dialog.cash = cash;
            return this;
        }

        public Builder setTip(String tip) {
            dialog.tip = tip;
            return this;
        }

        /**
         * Returns the instance made in the Builder's constructor, so setters called after build()
         * still take effect if they come before show().
         */
        public AddCoinDialog build() {
            return dialog;
        }
    }
}
