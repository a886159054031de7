/*
 * Contract for acting on a tapped task, given a context and the task's TaskBean.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;

public interface ITaskJump {
    void taskJump(Context context, TaskBean entry);
}
