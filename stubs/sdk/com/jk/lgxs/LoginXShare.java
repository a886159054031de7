// Plain stand-in for the closed com.jk.lgxs WeChat/QQ sign-in SDK, so the app's own login and
// bind calls run: it hands back an authorisation for a test account of the asked type.
package com.jk.lgxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LoginXShare {

    public static final int TYPE_QQ = 3;

    private static LoginXShare sInstance;

    public static synchronized LoginXShare getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoginXShare();
        }
        return sInstance;
    }

    /**
     * The authorisation arrives on the main thread: "openId", "accessToken", "nickName", "avatar".
     */
    public void login(Activity activity, int type, Callback callback) {
        String prefix = type == TYPE_QQ ? "qq" : "wx";
        Bundle bundle = new Bundle();
        bundle.putString("openId", prefix + "-test-openid");
        bundle.putString("accessToken", prefix + "-test-token");
        bundle.putString("nickName", type == TYPE_QQ ? "QQ测试用户" : "微信测试用户");
        bundle.putString("avatar", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(type, bundle));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface Callback {
        void onSuccess(int type, Bundle bundle);
    }
}
