/*
 * Helpers for the sign-in feature: launching a rewarded video ad for the double claim, and keeping
 * a once-per-day record of whether the sign-in dialog was shown. That record is stored as JSON of
 * SignTimeBean in KVStorage. updateLocalSignStatus writes it and checkLocalSignStatus reads it.
 * getSignDays trims the per-day list to a seven-day window for display.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.TimeUtils;

import java.util.List;

public final class SignUpUtils {
    public static final String IS_SHOW_SIGNUP_EVERYDAY_DIALOG = "IS_SHOW_SIGNUP_EVERYDAY_DIALOG";


    /**
     * 展示激励视频
     *
     * @param isDouble     是否需要显示双倍
     * @param adCategory   接口传入值
     * @param taskType     平台侧定义key值
     */
    public static void lookVideoForSignUpDouble(Context context, boolean isDouble, int adCategory, int taskType,String adPositionId) {
        // Packs the flags into an AdSolt and hands it with adCategory to the ad service obtained
        // from BaseServiceUtil.
        AdSolt adSolt = new AdSolt.Builder(context, adPositionId)
                .setIsDouble(isDouble)
                .setTaskType(taskType)
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(adCategory, adSolt);

    }


    /**
     * 检查每日签到状态
     */
    public static boolean checkLocalSignStatus() {
        // Returns true when nothing is stored, when the stored time is not today by
        // TimeUtils.isToDay, or when it is today with isShow false.
        String lastSignUpString = KVStorage.getDefault().getString(IS_SHOW_SIGNUP_EVERYDAY_DIALOG, "");
        if (TextUtils.isEmpty(lastSignUpString)) {
            return true;
        } else {
            SignTimeBean signStatus = new Gson().fromJson(lastSignUpString, SignTimeBean.class);
            if (!TimeUtils.isToDay(signStatus.signTimes)) {
                return true;
            } else {
                return !signStatus.isShow;
            }

        }
    }

    /**
     * 更新每日签到状态
     */
    public static void updateLocalSignStatus(boolean isShowed) {
        SignTimeBean signStatus = new SignTimeBean();
        signStatus.isShow = isShowed;
        // The current time is stored, so saving true blocks checkLocalSignStatus for the rest of
        // that day, and a new day clears the block.
        signStatus.signTimes = System.currentTimeMillis();
        String signStatusJson = new Gson().toJson(signStatus);
        KVStorage.getDefault().saveString(IS_SHOW_SIGNUP_EVERYDAY_DIALOG, signStatusJson);
    }

    /**
     * Returns a seven-entry view of signUpInfos around today's day, signed or not. It needs size ≥ 7
     * and ≥ dayCount. With no entry for today, signDays stays 0 and the first seven are returned.
     * Example: dayCount 30, signDays 10 gives indices 6–12, and signDays 27 gives 23–29.
     */
    public static List<SignUpInfo> getSignDays(int dayCount,List<SignUpInfo> signUpInfos){
        int signDays = 0;
        for (SignUpInfo info: signUpInfos) {
            if (info.today){
                signDays = info.days;
                break;
            }
        }
        // For dayCount 30, signDays 4 still gives indices 0–6, 5 gives 1–7, and 27 (dayCount minus
        // 3) switches to the last seven.
        if (signDays <= 4){
            return signUpInfos.subList(0,7);
        }else if (signDays >= dayCount -3){
            return signUpInfos.subList(dayCount -7,dayCount);
        }else {
            return signUpInfos.subList(signDays - 4,signDays + 3);
        }
    }
}
