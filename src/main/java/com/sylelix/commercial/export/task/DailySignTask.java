/*
 * Logs a click event chosen by the task code, then opens the home screen through a deep-link URI.
 * After that it sends a tab-switch event so the home screen shows the named tab.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.HomeTabSwitchEvent;

public class DailySignTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        // Any code other than the three listed still logs an event, with 0 as the second argument.
        switch (entry.code) {
            case "N20_SIGN_UP":  // 签到
                CountUtil.doClick(22, 236);
                break;
            case "MAKE_MONEY_VIDEO":
                CountUtil.doClick(22, 239);   // 视频签到
                break;
            case "TIME_REWARD_COIN":  // 时段领币
                CountUtil.doClick(22, 238);
                break;
            default:
                CountUtil.doClick(22, 0);
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The tab-switch event is sent only after the home screen has been started.
        HomeTabSwitchEvent.send("赚钱");

    }
}
