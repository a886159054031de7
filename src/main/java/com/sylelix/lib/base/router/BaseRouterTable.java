/*
 * Collects the ARouter path strings that screens and services are found under, each in /group/name
 * form; BaseServiceUtil builds its navigation calls from these constants. ARouter takes the first
 * segment as the group, so the five /setting paths share one group while /clean holds two.
 */
package com.sylelix.lib.base.router;

/**
 * Description :通用路由表
 */
public class BaseRouterTable {

    /**
     * 清理路由
     */
    public static final String ROUTER_PATH_CLEAN = "/clean/clean";

    /***
     * 福利页
     */
    public static final String ROUTER_PATH_TASK_WEB = "/task/web";

    /***
     * 签到页面
     */
    public static final String ROUTER_PATH_SIGN_TASK_WEB = "/task/signdetail";

    /**
     * clean基础服务
     */
    public static final String ROUTER_PATH_BASE_CLEAN = "/clean/baseservice";

    /**
     * 升级路由
     */
    public static final String ROUTER_PATH_UPGRADE = "/setting/upgrade";

    /**
     * 广告平台路由
     */
    public static final String ROUTER_PATH_AD = "/ad/bis";

    /**
     * 金币服务路由
     */
    public static final String ROUTER_PATH_COIN = "/coin/bi";

    /**
     * 关于应用
     */
    public static final String ROUTER_PATH_ABOUT = "/setting/about";

    /**
     * 设置
     */
    public static final String ROUTER_PATH_SETTING = "/setting/main";

    /**
     * 权限
     */
    public static final String ROUTER_PATH_PERMISSION = "/setting/permission";

    /*
        悬浮窗
     */
    public static final String ROUTER_PATH_SETTING_FLOATING = "/setting/floating";

    /*
     *JS跳转页面
     */
    public static final String ROUTER_PATH_H5_JUMP = "/js/native";

    /**
     * Sits alone in the hook group, since no other path here shares its first segment.
     */
    public static final String ROUTER_PATH_HOOK = "/hook/init";
}
