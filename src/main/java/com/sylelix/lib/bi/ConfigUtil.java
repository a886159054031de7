/*
 * Answers feature switches and settings from a static key/value map filled from AppConfig entries.
 * fillConfigMap must run first. Until then, or for any key never supplied, lookups yield an empty
 * string, so boolean switches read as off and numeric getters return 0. Most switches are on only
 * when the value is exactly "1". The lock-screen JSON is parsed on request and cached for
 * getLockScreenSwitchState.
 */
package com.sylelix.lib.bi;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylelix.lib.base.bean.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :获取配置信息
 */
public final class ConfigUtil {

    /**
     * Set only by getLockScreenSwitchConfig, so getLockScreenSwitchState reports true until that
     * method has parsed a value.
     */
    private static LockScreenConfig lockScreenConfig;


    public static Map<String, String> appKeyMap = new HashMap<>();


    public static String getConfigValueByKey(String key) {

        // A key stored with a null value passes this check, so the method returns null rather than
        // an empty string.
        if (!appKeyMap.containsKey(key)) {
            return "";
        }
        return appKeyMap.get(key);
    }

    public static void fillConfigMap(List<AppConfig> appConfigs){
        // Null or empty input leaves the map as it was instead of clearing it; entries with
        // repeated keys keep the last value.
        if(appConfigs==null||appConfigs.size()==0){
            return;
        }

        for (AppConfig appConfig : appConfigs) {
            appKeyMap.put(appConfig.configKey,appConfig.configValue);
        }
    }


    /***
     * 审核开关处理
     */

    public static boolean isVerifyMode() {

        String result = getConfigValueByKey(ConfigKeyTable.auditMode);
        return "1".equals(result);
    }

    /***
     * 小视频开关
     */
    public static boolean isShowVideoTab() {
        String result = getConfigValueByKey(ConfigKeyTable.isShowShortVideo);
        return "1".equals(result);
    }

    /***
     * 视频广告的关闭按钮显示时间
     *
     */
    public static int getAdVideoShowCloseTime() {
        String result = getConfigValueByKey(ConfigKeyTable.adShowCloseTime);
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        // "15" gives 15; text that is not an int, such as "1.5", throws NumberFormatException.
        return Integer.parseInt(result);
    }


    /**
     * 更换锁屏页 测试数据
     * {"adStatus4A":0,"suspendedWindowStatus":0}
     *
     */

    public static int[] getLockScreenSwitchConfig(){
        String result = getConfigValueByKey(ConfigKeyTable.lockScreenConfig);
        if(TextUtils.isEmpty(result)){
            return null;
        }
        lockScreenConfig = new Gson().fromJson(result, LockScreenConfig.class);
        // For {"adStatus4A":0,"suspendedWindowStatus":0} this returns [0, 0], in that order.
        return new int[]{lockScreenConfig.adStatus4A, lockScreenConfig.suspendedWindowStatus};
    }


    /***
     * 锁屏
     */

    public static boolean getLockScreenSwitchState(){
        if(lockScreenConfig == null){
            return true;
        }
        return lockScreenConfig.adStatus4A == 0;
    }

    /***
     * 保活开关状态
     * appKeepAlive
     */
    public static boolean isKeepAliveOpen() {
        String result = getConfigValueByKey(ConfigKeyTable.appKeepAlive);
        return "1".equals(result);
    }


    /***
     * 金币兑换比例
     *
     */
    public static double getCoinRate() {

        String result = getConfigValueByKey(ConfigKeyTable.coinExChangeRate);

        if(TextUtils.isEmpty(result)){
            return 0.00;
        }
        return Double.parseDouble(result);
    }

    /*****
     * 是否支持钥匙钱包的悬浮引导
     * @return
     */
    public static boolean isSupportFloatDetainDialog() {
        String result = getConfigValueByKey(ConfigKeyTable.floatDetainKey);

        // True for "b" or "B" only.
        return !TextUtils.isEmpty(result) && result.equalsIgnoreCase("b");
    }


    // 登录强提醒
    public static boolean needShowLoginDialog(){
        String result = getConfigValueByKey(ConfigKeyTable.loginPopupStatus);
        return !TextUtils.isEmpty(result) && result.equalsIgnoreCase("1");
    }


    /****
     * 获取签到提醒时间
     * @return
     */
    public static String getRemindTime(){
        return getConfigValueByKey(ConfigKeyTable.singRemindKey);
    }

}
