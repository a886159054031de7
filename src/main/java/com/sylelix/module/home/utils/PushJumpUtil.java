/*
 * Routes a tapped push message by its jumpCode. "gc" opens trash cleaning and "withdraw" opens the
 * cash screen. "mypage" opens the home deep link and then asks for the "我的" tab. Any other code
 * loads the message URL in a web page when it is non-empty. Every exception is caught and logged,
 * including the NullPointerException a switch throws on a null jumpCode.
 */
package com.sylelix.module.home.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sylelix.cash.export.CashServiceUtil;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.push.PushMessage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.mclean.export.CleanServiceUtil;

public final class PushJumpUtil {

    public static void jumpToTarget(Context context, PushMessage pushMessage) {
        try {
            switch (pushMessage.jumpCode) {
                case "gc": // 垃圾清理
                    CleanServiceUtil.navigateCleanTrash();
                    break;
                case "withdraw": // 提现
                    CashServiceUtil.navigateCashActivity("");
                    break;
                case "mypage": // 首页-我的
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
                    // Needed because the context may not be an Activity, and starting an activity
                    // from such a context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Sent after the home activity is started, so the tab switch follows the
                    // launch.
                    HomeTabSwitchEvent.send("我的");
                    break;
                default:
                    // An empty or null URL with an unknown code does nothing.
                    if (!TextUtils.isEmpty(pushMessage.url)) {
                        BaseRouterService.navigateTaskWebActivity(pushMessage.url,false,"");
                    }
            }


        } catch (Exception e) {
            // getMessage can be null, in which case a null message is logged.
            Logger.e("BrinotiaPush", e.getMessage());
        }
    }
}
