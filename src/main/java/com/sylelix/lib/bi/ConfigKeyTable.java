/*
 * Names the keys under which config values sit in ConfigUtil.appKeyMap. A lookup uses the literal
 * string, not the field name, so floatDetainKey finds "TEST_POPUP_4_NEW" and singRemindKey finds
 * "signUpRemindTime".
 */
package com.sylelix.lib.bi;

/**
 * Description :配置表
 */
public interface ConfigKeyTable {

    String qqGroupKey = "qqGroupKey";

    // 审核开关
    String auditMode = "auditMode";

    // oss配置
    String ossEndpoint = "ossEndpoint";

    String ossAccessKeyId = "ossAccessKeyId";

    String ossAccessKeySecret = "ossAccessKeySecret";

    String ossBucket = "ossBucket";

    String qqGroupNum = "qqGroupNum";

    // 小视频相关开关
    String isShowShortVideo = "isShowShortVideo";

    // 广告关闭间隔
    String adShowCloseTime = "adShowCloseTime";

    // 保活开关
    String appKeepAlive = "appKeepAlive";

    // 金币兑换比例
    String coinExChangeRate = "coinExChangeRate";

    /**
     * 是否需要展示钥匙钱包的悬浮引导
     */
    String floatDetainKey = "TEST_POPUP_4_NEW";

    // 登录强提醒
    String loginPopupStatus = "loginPopupStatus";

    // 锁屏配置
    String lockScreenConfig = "lockScreenConfig";

    // 签到提醒时间
    String singRemindKey = "signUpRemindTime";

}
