package com.sylelix.module.cash.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.lib.event.HomeTabSwitchEvent;

public final class PopWindowsAppUtils {

    /**
     * Tells that the coins do not cover the withdrawal (the server's answer 405) and offers the
     * 赚钱 tab to earn more.
     */
    public static void showNoGoldChange(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("金币不足")
                .setMessage("当前金币不足以兑换该提现金额，快去赚金币吧")
                .setPositiveButton("去赚金币", (dialog, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("speed://com.sylelix.speed/home"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    HomeTabSwitchEvent.send("赚钱");
                })
                .setNegativeButton("知道了", null)
                .show();
    }
}
