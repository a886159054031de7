/*
 * Builds and shows a system AlertDialog in one call. Nothing is returned, so callers cannot
 * dismiss it themselves.
 */
package com.sylelix.lib.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.sylelix.lib.arouter.BaseRouterService;

/**
 * Tells a visitor that withdrawing needs a login, and offers it.
 */
public class CashTipDialog {

    public static void showCashTipDialog(Context context) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        // The positive button routes to the login screen.
        new AlertDialog.Builder(context)
                .setTitle("提现提示")
                .setMessage("登录后即可提现到账")
                .setPositiveButton("去登录", (dialog, which) -> BaseRouterService.navigateLoginActivity())
                .setNegativeButton("取消", null)
                .show();
    }
}
