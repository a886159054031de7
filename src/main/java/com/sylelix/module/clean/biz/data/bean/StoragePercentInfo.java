package com.sylelix.module.clean.biz.data.bean;

/**
 * Phone storage as the screens show it: sizes already formatted (e.g. "12.5GB") and the used part
 * in percent, 0..100.
 */
public class StoragePercentInfo {

    private final String freeSize;
    private final String usedSize;
    private final String totalSize;
    private final int percent;

    public StoragePercentInfo(String freeSize, String usedSize, String totalSize, int percent) {
        this.freeSize = freeSize;
        this.usedSize = usedSize;
        this.totalSize = totalSize;
        this.percent = percent;
    }

    public String getFreeSize() {
        return freeSize;
    }

    public String getUsedSize() {
        return usedSize;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public int getPercent() {
        return percent;
    }
}
