package com.sylelix.module.clean.component.wx;

import java.util.List;

/**
 * Receives each scan result on the main thread; files may be null.
 */
public interface IWxScanCallback {

    // type 扫描的种类
    // size 扫描的文件总大小
    // 扫描到的具体文件列表
    void onScanned(int type, long size, List<WXItem> files);
}
