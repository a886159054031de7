package com.sylelix.lib.base.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc: 任务主页和间隔任务的code
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TaskCodeType {
    // qq清理
    String QQ_CLEAN = "QQ_CLEAN";
    // 微信清理
    String WECHAT_CLEAN = "WECHAT_CLEAN";
    // 手机用户
    String MOBILE_USER = "MOBILE_USER";
    // 手机降温
    String MOBILE_COOLING = "MOBILE_COOLING";
    // 网络加速
    String NETWORK_ACCELERATION = "NETWORK_ACCELERATION";
    // 观看视频
    String G8_WATCH_VIDEO = "G8_WATCH_VIDEO";
    // 刮刮卡
    String G92_GUAGUALE_GAME = "G92_GUAGUALE_GAME";

    // CPC提现
    String CPC_WITHDRAW = "CPC_WITHDRAW";
    // 悬浮窗个性换肤
    String SUSPENDED_WINDOW = "SUSPENDED_WINDOW";
    // N20一次性高额奖励
    String N20_SIGN_UP = "N20_SIGN_UP";

    // 时段奖励
    String TIME_REWARD_COIN = "TIME_REWARD_COIN";
    // 趣头条时段奖励
    String D_QTT_VIDEO_COIN = "D_QTT_VIDEO_COIN";
    // 新用户手机检测得金币
    String D_DEVICE_DETECT = "D_DEVICE_DETECT";
    // 新用户手机清理得金币
    String D_DEVICE_CLEAN = "D_DEVICE_CLEAN";

    /**
     * 广告赚金币
     */
    String MAKE_MONEY_VIDEO = "MAKE_MONEY_VIDEO";

    /**
     * 首次提现任务
     */
    String FIRST_WITHDRAW = "FIRST_WITHDRAW";


}
