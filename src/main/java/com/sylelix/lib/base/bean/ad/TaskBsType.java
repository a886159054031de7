package com.sylelix.lib.base.bean.ad;

/**
 * Description : 业务广告类型
 */
public final class TaskBsType {

    /**
     * 没有网络 展示没网红包
     *
     */
    public static final int AD_EXCEPTION_NO_TYPE = 2;

    /**
     * 展示  距离明天引导
     */
    public static final int AD_COIN_LIMIT_TYPE = -3;

    /***
     * 默认业务广告
     */
    public static final int AD_DEFAULT_TYPE = 0;

    /**
     * 数据异常 展示倒计时逻辑
     */
    public static final int AD_EXCEPTION_LIMIT_TYPE = 1;

    /**
     * 激励广告 赚钱界面
     */
    public static final int MK_MONEY_VIDEO = 3;

    /**
     * 任务界面类型
     */
    public static final int MK_NEWS_TASK = 4;

    /**
     * 每日签到任务
     */
    public static final int DAILY_TASK_TYPE = 5;

    /*
    每日观看广告任务
     */
    public static final int DAILY_TASK_VIDEO = 6;

    /*
      每日补偿六次 激励视频Type
     */
    public static final int MK_MONEY_BU_CI_LIU = 7;


    /***
     * 底部bar推荐任务
     */
    public static final int RECOMMEND_TASK = 8;


    /***
     * 签到任务
     */
    public static final int SIGN_TASK_TYPE = 100;

    /***
     * 阅读视频任务
     */
    public static final int TIMEPERIOD_VIDEO_TASK = 101;

    /***
     * 信息流广告
     */
    public static final int AD_FEED_VIDEO= 102;


    /***
     * 红包信息流广告
     */
    public static final int RED_BALL_OPEN_COIN= 103;



}
