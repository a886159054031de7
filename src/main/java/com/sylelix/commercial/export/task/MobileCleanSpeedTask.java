/*
 * Opens the speed-up screen through the clean service that BaseServiceUtil looks up. When that
 * lookup returns null, the call does nothing, and the entry is not read.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.BaseService;

public class MobileCleanSpeedTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        BaseService cleanService = BaseServiceUtil.navigateCleanService();
        if (cleanService != null) {
            cleanService.navigateSpeedUp();
        }
    }
}
