/*
 * Maps a task code to a new task-jump object, so a caller can call obtainTaskJump(code) and then
 * taskJump(context, bean) without knowing the concrete class. Each call builds a new instance, and
 * nothing is cached.
 */
package com.sylelix.commercial.export.task;

import android.text.TextUtils;

public class TaskJumpFactory {

    public static BaseTaskJump obtainTaskJump(String taskCode){
        BaseTaskJump baseTaskJump;
        // A null or empty code returns null, so callers must check the result before calling
        // taskJump.
        if(TextUtils.isEmpty(taskCode) ){
            return null;
        }
        switch (taskCode) {
            case "MOBILE_USER":  // 注册手机号
                baseTaskJump = new MobileRegisterTask();
                break;
            case "G8_WATCH_VIDEO":  // 看小视频
                baseTaskJump = new WatchSmallVideoTask();
                break;
            case "SUSPENDED_WINDOW":  // 设置悬浮窗
                baseTaskJump = new XFloatWindowSetTask();
                break;
            // Both withdraw codes share one handler.
            case "CPC_WITHDRAW":  // 立即提现
            case "FIRST_WITHDRAW":
                baseTaskJump = new WithDrawTask();
                break;
            case "D_DEVICE_CLEAN":  // 手机清理
                baseTaskJump = new MobileCleanTask();
                break;
            case "D_DEVICE_DETECT":  //  手机加速
                baseTaskJump = new MobileCleanSpeedTask();
                break;
            case "QQ_CLEAN":  //  QQ清理
                baseTaskJump = new QQCleanTask();
                break;
            case "WECHAT_CLEAN":  //  微信清理
                baseTaskJump = new WeiXinCleanTask();
                break;
            case "NETWORK_ACCELERATION":  //  网络加速
                baseTaskJump = new NetSpeedCleanTask();
                break;
            case "MOBILE_COOLING":  //  手机降温
                baseTaskJump = new PhoneCoolTask();
                break;
            // The three sign-in codes share DailySignTask, which tells them apart again by
            // entry.code to log different events.
            case "N20_SIGN_UP":  // 签到
            case "MAKE_MONEY_VIDEO":  // 视频签到
            case "TIME_REWARD_COIN":  // 时段领币
                baseTaskJump = new DailySignTask();
                break;
            case "D_QTT_VIDEO_COIN":  // 短视频金币
                baseTaskJump = new ShortVideoTask();
                break;
            // Any unlisted code falls back to WebTask, which opens entry.url in a web page; for
            // example, "G92_GUAGUALE_GAME" lands here.
            default:
                baseTaskJump = new WebTask();
        }
        return  baseTaskJump;
    }
}
