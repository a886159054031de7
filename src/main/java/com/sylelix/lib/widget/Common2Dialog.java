package com.sylelix.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylelix.lib.base.R;

/**
 * A confirm dialog: a title, a message and two buttons side by side. The left button runs its
 * listener (which dismisses itself); the right one runs its listener and then dismisses the dialog.
 */
public class Common2Dialog extends Dialog {

    public Common2Dialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common2);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setData(String title, String message, String leftText, String rightText,
                        View.OnClickListener left, View.OnClickListener right) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        TextView leftButton = findViewById(R.id.btn_dialog_left);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(left);
        TextView rightButton = findViewById(R.id.btn_dialog_right);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(v -> {
            if (right != null) {
                right.onClick(v);
            }
            dismiss();
        });
    }
}
