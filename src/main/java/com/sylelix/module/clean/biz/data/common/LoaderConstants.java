/*
 * Loader ids for LoaderManager.initLoader; VideoLoader passes LOADER_MANAGER_VIDEO.
 */
package com.sylelix.module.clean.biz.data.common;

public class LoaderConstants {
    /**扫描图片*/
    public static final int LOADER_MANAGER_IMAGE = 0;
    /**扫描视频*/
    public static final int LOADER_MANAGER_VIDEO = 1;
    /**扫描应用*/
    public static final int LOADER_MANAGER_APP = 2;
}
