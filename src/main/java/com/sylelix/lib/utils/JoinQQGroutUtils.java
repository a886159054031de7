package com.sylelix.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.lib.bi.ConfigKeyTable;
import com.sylelix.lib.bi.ConfigUtil;

/**
 * The official QQ group: its number and key come from the backend config.
 */
public final class JoinQQGroutUtils {

    private static final String JOIN_URI = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    public static String getQQGroupNum() {
        return ConfigUtil.getConfigValueByKey(ConfigKeyTable.qqGroupNum);
    }

    /**
     * Opens the group's join page in the QQ app.
     */
    public static void joinQQGroup(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(JOIN_URI + ConfigUtil.getConfigValueByKey(ConfigKeyTable.qqGroupKey)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showSafeToast(activity, "未安装手机QQ或安装的版本不支持");
        }
    }
}
