/*
 * Holds one category's scan result: its type, the files found and their total byte size. It also
 * gives the category's display title and subtitle and can delete the listed paths.
 */
package com.sylelix.module.clean.component.listener;

import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.component.wx.WXItem;

import java.util.List;

public class AppScanResult {
    public int type;
    public List<WXItem> files;
    /**
     * Starts out selected.
     */
    public boolean select = true;
    public long size;

    public String getShowTitle() {
        // Any type outside PIC to CACHE gets an empty title.
        switch (type) {
            case ScanType.PIC:
                return "图片缓存";
            case ScanType.AUDIO:
                return "音频缓存";
            case ScanType.VIDEO:
                return "视频缓存";
            case ScanType.FILE:
                return "文件缓存";
            case ScanType.EMOJI:
                return "表情缓存";
            case ScanType.CACHE:
                return "其他缓存";
            default:
        }

        return "";
    }

    public String getShowSubtitle() {
        return "缓存，建议清理";
    }

    public void clean() {
        // A null or empty list deletes nothing.
        if (files != null && !files.isEmpty()) {
            for (WXItem wxItem : files) {
                FileUtils.deleteDir(wxItem.getPath());
            }
        }
    }
}
