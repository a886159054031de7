package com.sylelix.module.clean.biz.data.bean;

import android.graphics.drawable.Drawable;

import com.sylelix.module.clean.biz.data.utils.FileUtils;

/**
 * One piece of junk found by a scan: a file or a folder, with its size in bytes taken at scan
 * time.
 */
public class JunkNode {

    public String label;
    private final String filePath;
    private final long wrapperSize;
    private final Drawable icon;

    public JunkNode(String label, String filePath, long wrapperSize, Drawable icon) {
        this.label = label;
        this.filePath = filePath;
        this.wrapperSize = wrapperSize;
        this.icon = icon;
    }

    public long getWrapperSize() {
        return wrapperSize;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The owning app's icon, or the package's own for an APK file; null when none is known.
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Removes the file, or the folder with everything in it.
     */
    public void delete() {
        FileUtils.deleteDir(filePath);
    }
}
