package com.sylelix.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The official QQ group: its number, and joining it through the QQ app.
 */
public final class JoinQQGroutUtils {

    // Placeholders: the group's real number and join key are not in the project.
    private static final String QQ_GROUP_NUM = "100000000";
    private static final String QQ_GROUP_KEY = "placeholder-group-key";

    public static String getQQGroupNum() {
        return QQ_GROUP_NUM;
    }

    /**
     * Opens QQ's join-group page; without QQ (or with a QQ too old for it) a toast says so.
     */
    public static void joinQQGroup(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QQ_GROUP_KEY));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showSafeToast(activity, "未安装手机QQ或安装的版本不支持");
        }
    }
}
