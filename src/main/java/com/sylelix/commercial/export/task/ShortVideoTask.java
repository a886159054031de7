/*
 * Logs one fixed click event and opens the home screen through the same deep-link URI as
 * DailySignTask. It then sends a tab-switch event that names its own tab.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.HomeTabSwitchEvent;

public class ShortVideoTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        CountUtil.doClick(22, 237);
        Intent intent = new Intent();
        intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        HomeTabSwitchEvent.send("短视频");
    }

}
