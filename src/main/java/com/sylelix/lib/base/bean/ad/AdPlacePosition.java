/*
 * Lists the string identifiers of ad placements, one constant per spot in the app where an ad can
 * appear. Each value is lowercase text of the form act_..._N whose trailing number matches the
 * constant's suffix, and all 22 values differ from one another. The value, not the constant name,
 * identifies the placement, and the two can diverge: ACT_QQ_LWC_1 holds "act_qqqlwc_1" and
 * ACT_FEED_SURPRISE_2 holds "act_feed_surprisegift_2".
 */
package com.sylelix.lib.base.bean.ad;

/**
 * Description : 广告位
 */
public final class AdPlacePosition {

    /**
     * 激励清理广告位
     */
    public static final String ACT_JILIQINGLI_1 = "act_jiliqingli_1";

    /**
     * Has no description of its own, so its meaning rests on the value string alone.
     */
    public static final String ACT_JIASUEND_1 = "act_jiasuend_1";

    /**
     * 激励签到广告位
     */
    public static final String ACT_JILIQIANDAO_1 = "act_jiliqiandao_1";

    /**
     * Like ACT_JIASUEND_1 it is undocumented, and it follows the same act_..._1 form as its
     * neighbours.
     */
    public static final String ACT_JIANGWENEND_1 = "act_jiangwenend_1";

    /**
     * 使用清理后悬浮窗轮播广告位
     */
    public static final String ACT_SYQLHB_1 = "act_syqlhb_1";

    /**
     * 实时网络拦截广告位
     */
    public static final String ACT_SHOUJICHONGZU_1 = "act_shoujichongzu_1";

    /**
     * 网络加速完成广告位
     */
    public static final String ACT_WLJSWC_1 = "act_wljswc_1";

    /**
     * QQ 垃圾扫描后激励广告
     */
    public static final String ACT_QQQLJS_1 = "act_qqqljs_1";

    /**
     * QQ 垃圾扫描完成广告位
     */
    public static final String ACT_QQ_LWC_1 = "act_qqqlwc_1";

    /**
     * QQ 垃圾蓄能广告位
     */
    public static final String ACT_QQ_LH_1 = "act_qqlh_1";

    /**
     * 微信 垃圾扫描完成广告位
     */
    public static final String ACT_WEIXIN_LWC_1 = "act_weixinqlwc_1";

    /**
     * 微信 垃圾扫描完成广告位 ----激励清理
     */
    public static final String ACT_WEIXINQLJS_1 = "act_weixinqljs_1";

    /**
     * 微信清理后激励广告
     */
    public static final String ACT_WEIXIN_LH_1 = "act_weixinlh_1";

    /**
     * 金币-任务中心底部任务面板激励广告位
     */
    public static final String ACT_RENWUJLTCCP_2 = "act_renwujltccp_2";

    /**
     * 客色清理 激励拦截
     */
    public static final String ACT_KSQLDH_1 = "act_ksqldh_1";

    /***
     * 金币-弹窗激励广告
     */
    public static final String ACT_TIMEJILI_2 = "act_timejili_2";

    /**
     * 信息流扫码礼包位
     */
    public static final String ACT_FEED_SURPRISE_2 = "act_feed_surprisegift_2";

    /**
     * 激励任务
     */
    public static final String ACT_JILIRENWU_1 = "act_jilirenwu_1";

    /**
     * 清理分清理前激励
     */
    public static final String ACT_ZQYJGJL_1 = "act_zqyjgjl_1";

    /***
     * 清理40分以上蓄能
     */
    public static final String ACT_ZQYJGLH_1 = "act_zqyjglh_1";


    /**
     * 清理完成后激励
     */
    public static final String ACT_CHAPINGQINGLI_2 = "act_chapingqingli_2";

    /**
     * 随机激励弹窗
     */
    public static final String ACT_SDJLJL_1 = "act_sdjljl_1";
}
