package com.sylelix.module.clean.component.wx;

/**
 * One file found by the WeChat/QQ scanners: its absolute path and its size in bytes.
 */
public class WXItem {

    private final String path;
    private final long size;

    private WXItem(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public static WXItem obtain(String path, long size) {
        return new WXItem(path, size);
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
