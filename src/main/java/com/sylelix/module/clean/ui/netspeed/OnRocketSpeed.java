/*
 * Callback that hands over running processes to start a speed-up.
 */
package com.sylelix.module.clean.ui.netspeed;

import com.sylelix.module.clean.biz.data.bean.ProcessInfo;

import java.util.List;

public interface OnRocketSpeed {
    void onSpeed(List<ProcessInfo> runningProcessInfoList);
}
