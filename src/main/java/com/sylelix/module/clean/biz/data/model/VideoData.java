/*
 * A mutable holder filled one field at a time through setters. Only setters are defined, so the
 * values are not read back through this class.
 */
package com.sylelix.module.clean.biz.data.model;

/**
 * One video row from MediaStore: path, name, date added, id, thumbnail, folder, size and duration.
 */
public class VideoData {
    private String path;
    private String name;
    /**
     * date is stored as given, with no unit conversion.
     */
    private long date;
    private int id;
    private String thumbPath;
    private String folderName;
    private long size;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
