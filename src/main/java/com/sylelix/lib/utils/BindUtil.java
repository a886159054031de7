package com.sylelix.lib.utils;

import android.app.Activity;
import android.os.Bundle;

import com.jk.lgxs.LoginXShare;
import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * Third-party (WeChat 2, QQ 3) sign-in through the login SDK, for logging in or binding.
 */
public final class BindUtil {

    public static void otherLogin(int loginType, Activity activity, OnOtherLoginListener listener) {
        LoginXShare.getInstance(activity).login(activity, loginType, (type, bundle) -> {
            if (listener != null) {
                listener.onComplete(toLoginExtInfo(type, bundle));
            }
        });
    }

    private static LoginExtInfo toLoginExtInfo(int type, Bundle bundle) {
        LoginExtInfo info = new LoginExtInfo();
        info.openTypeEnum = type == LoginXShare.TYPE_QQ ? "QQ" : "WECHAT";
        info.openId = bundle.getString("openId");
        info.accessToken = bundle.getString("accessToken");
        info.nickName = bundle.getString("nickName");
        info.avatar = bundle.getString("avatar");
        return info;
    }
}
