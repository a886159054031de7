package com.sylelix.module.account.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sylelix.lib.base.BaseDialog;
import com.sylelix.module.account.R;

/**
 * Tells the user that the account is cancelled; its button closes it. It is shown over the view
 * it is built on (the button that cancelled the account).
 */
public class LogoffDialog extends BaseDialog {

    private LogoffDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        setContentView(R.layout.account_logoff_dialog);
        setCancelable(false);
        findViewById(R.id.logoff_dialog_ok).setOnClickListener(v -> dismiss());
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LogoffDialog build(View anchor) {
            LogoffDialog dialog = new LogoffDialog(context);
            Window window = dialog.getWindow();
            if (window != null && anchor != null) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.y = location[1];
                window.setAttributes(params);
            }
            return dialog;
        }
    }
}
