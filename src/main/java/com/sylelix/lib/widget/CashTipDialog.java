package com.sylelix.lib.widget;

import android.app.Activity;
import android.content.Context;

import com.sylelix.lib.arouter.BaseRouterService;

/** Tells a logged-out user that cash can be withdrawn once logged in, and offers the login. */
public final class CashTipDialog {

    private CashTipDialog() {
    }

    public static void showCashTipDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new CommonDialog.Builder()
                .titleTxt("提现提示")
                .desTxt("登录后即可提现到账，快去登录吧")
                .topBtnTxt("去登录")
                .bottomBtnTxt("稍后再说")
                .topButtonClick(v -> BaseRouterService.navigateLoginActivity())
                .build((Activity) context);
    }
}
