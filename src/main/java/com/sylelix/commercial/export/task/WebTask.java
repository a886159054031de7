/*
 * Opens entry.url in the task web activity. The title is empty except for one game code, and the
 * page is full screen only when fullScreenStatus is 0.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.arouter.BaseRouterService;

public class WebTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        String title = "";
        // 刮刮乐游戏使用单独标题
        if ("G92_GUAGUALE_GAME".equals(entry.code)) {
            title = "划划奖";
        }
        boolean isFullScreen = entry.fullScreenStatus == 0;
        BaseRouterService.navigateTaskBaseWebActivity(entry.url, isFullScreen, title);
    }
}
