/*
 * Builds a one-entry string map for each home event and reports it through CountUtil, with doShow
 * for start and home display and doClick for tab taps, each under a fixed numeric pair.
 */
package com.sylelix.module.home.utils;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HomeBiUtils {

    static final String TAG = "HomeBiUtils";

    /**
     * Cold start reports opentype "0" and warm start "1".
     */
    public static void appStartMode(boolean isColdStart) {
        Map<String, String> map = new HashMap<>();
        if (isColdStart)
            map.put("opentype","0");
        else
            map.put("opentype","1");
        CountUtil.doShow(1,1,map);
    }

    /**
     * On success, opentype comes from BaseApp.mIsCodeFlag: "0" when true and "1" when false.
     * Failure always reports "2".
     */
    public static void appHomeShow(boolean isSuccess) {
        Map<String, String> map = new HashMap<>();
        if (isSuccess){
            if (BaseApp.mIsCodeFlag)
                map.put("opentype","0");
            else
                map.put("opentype","1");
        }else
            map.put("opentype","2");
        CountUtil.doShow(1,2,map);
    }

    public static void appHomeTabClick(String tabName) {
        Logger.d(TAG,"tabName: "+tabName);
        Map<String, String> map = new HashMap<>();
        // Any unmatched name, including null, reports "0", the same as the home tab.
        String tabType = "0";
        if ("首页".equals(tabName)){
            tabType = "0";
        } else if("短视频".equals(tabName)) {
            tabType = "1";
        } else if ("我的".equals(tabName)) {
            tabType = "2";
        } else if ("赚钱".equals(tabName)) {
            tabType = "3";
        }
        map.put("TabType",tabType);
        CountUtil.doClick(1,3,map);
    }
}
