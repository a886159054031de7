/*
 * Listener told when a scan starts and when it finishes with its result list.
 */
package com.sylelix.module.clean.biz.data.callback;

import android.content.Context;

import java.util.ArrayList;

/**
 * 定义扫描事件监听接口
 */
public interface OnScanActionListener<T> {
	void onScanStart(Context context);
	void onScanFinish(Context context, ArrayList<T> list);
}
