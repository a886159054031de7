/*
 * Gets the clean service from ARouter by its registered clean path and asks it to open the QQ
 * cleaning screen. The entry is not read.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.base.service.CleanService;

public class QQCleanTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        // For a service path, navigation() returns Object, hence the cast to CleanService.
        CleanService cleanService = (CleanService) ARouter.getInstance().build(BaseRouterTable.ROUTER_PATH_CLEAN).navigation();
        cleanService.navigateQQClean();
    }

}
