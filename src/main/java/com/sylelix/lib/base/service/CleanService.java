/*
 * Declares the ARouter provider contract for a cleaning module: callers read storage use, scan
 * trash with results sent to a listener, clean it, or open its tool screens.
 */
package com.sylelix.lib.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sylelix.lib.base.listener.ScanTrashListener;

/**
 * Description :清理服务接口
 */
public interface CleanService extends IProvider {

    /**
     * 获取用户磁盘占用信息
     */
    int getStorageUsedPercent();

    /**
     * 扫描垃圾
     */
    void scanTrash(ScanTrashListener trashListener);

    /**
     * 清理垃圾
     */
    long cleanTrash();

    void navigateWeiXinClean();
    void navigateQQClean();
    void navigateMobileCool();
    void navigateNetSpeed();


}
