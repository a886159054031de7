package com.sylelix.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.sylelix.lib.base.bean.BindsInfo;

import java.util.List;

/**
 * Shared dialogs of the withdrawal flow.
 */
public final class DialogUtil {

    /**
     * Asks to confirm a withdrawal to the pay method (1 Alipay, 2 WeChat, 3 QQ), or to bind the
     * method first when the account has none of that type; the answer says which.
     */
    public static void payDialog(Activity activity, PayDialogCallBack callBack, int payType, double amount) {
        boolean bound = isBound(payType);
        String method = payType == 1 ? "支付宝" : payType == 3 ? "QQ" : "微信";
        new AlertDialog.Builder(activity)
                .setTitle(bound ? "提现到" + method : "绑定" + method)
                .setMessage(bound ? String.format("确认提现%s元到%s", amount, method) : "提现前请先绑定" + method + "账号")
                .setPositiveButton(bound ? "确认提现" : "去绑定", (dialog, which) -> callBack.onDialogCallBack(payType, bound))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A notice with an icon and one button, which closes it and runs the callback.
     */
    public static void showPermissionJumpToSetTip(Activity activity, int iconRes, String title, String content, String btn, Runnable callBack) {
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(btn, (dialog, which) -> callBack.run())
                .show();
    }

    private static boolean isBound(int payType) {
        List<BindsInfo> binds = UserUtils.getUserBinds();
        if (binds != null) {
            for (BindsInfo bind : binds) {
                if (bind.getOpenType() == payType) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface PayDialogCallBack {
        void onDialogCallBack(int payType, boolean bindPayFirst);
    }
}
