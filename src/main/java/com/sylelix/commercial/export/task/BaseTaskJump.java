/*
 * Default ITaskJump whose taskJump does nothing; every task class in this package extends it and
 * overrides taskJump.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;

public class BaseTaskJump implements ITaskJump {

    @Override
    public void taskJump(Context context, TaskBean entry) {
    }
}
