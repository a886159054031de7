/*
 * Builds an AdSolt for a fixed slot name with task type 0 and passes it, together with the
 * constant 2, to the ad service that BaseServiceUtil.navigateBisAdService returns. The entry is
 * not read.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.router.BaseServiceUtil;

public class WatchSmallVideoTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {

        AdSolt adSolt = new AdSolt.Builder(context, "act_jilirenwu_1")
                .setTaskType(0)
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(2, adSolt);
    }
}
