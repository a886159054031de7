/*
 * Route path constants for the clean module's pages, which CleanServiceUtil and CleanServiceImpl
 * use to build ARouter navigations. Every path starts with the segment /clean, which ARouter takes
 * as the route group. Helpers open several pages through one path and an extra, so a path here may
 * stand for more than one screen.
 */
package com.sylelix.mclean.export.router;

public class CleanRouterTable {

    // 深度清理
    public final static String ROUTE_PATH_CLEAN = "/clean/trash";

    // 加速
    public final static String ROUTE_PATH_SPEEDUP = "/clean/speedup";

    /**
     * The virus result and temperature sub-paths extend their base path with one more segment.
     */
    public final static String ROUTER_PATH_VIRUS = "/clean/virus";
    public final static String ROUTER_PATH_VIRUS_RESULT = "/clean/virus/result";

    public final static String ROUTER_PATH_TEMPERATURE = "/clean/temperature";
    public final static String ROUTER_PATH_TEMPERATURE_RESULT = "/clean/temperature/result";
    public final static String ROUTER_PATH_TEMPERATURE_SNOW = "/clean/temperature/snow";
    public final static String ROUTER_PATH_TEMPERATURE_FINISH = "/clean/temperature/finish";

    // APP 清理
    public final static String ROUTE_PATH_APP = "/clean/app";

    //  网络增强
    public final static String ROUTE_PATH_NETWORK_SPEED = "/clean/networkspeed";

    // 应用卸载
    public final static String ROUTE_PATH_UNINSTALL_APP = "/clean/uninstallapp";

    // 来电精灵
    public final static String ROUTE_PATH_ANTI_HARASSMENT = "/clean/antiharassment";

    // 文件管理
    public final static String ROUTE_PATH_FILE_MANAGER = "/clean/filemanager";
    /**
     * A single path serves every file category; the caller picks the category through an extra.
     */
    public final static String ROUTE_PATH_FILE_LIST = "/clean/filelist";
    public final static String ROUTE_PATH_PHOTO_ALBUM = "/clean/photoalbum";
    public final static String ROUTE_PATH_PHOTO_LIST = "/clean/photolist";
}
