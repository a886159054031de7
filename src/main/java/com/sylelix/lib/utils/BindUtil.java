/*
 * The first otherLogin turns the login SDK's callback into a LoginExtInfo for its listener. The
 * second otherLogin chains that sign-in into two backend requests, bindPartner and then
 * getCashAccount(8). It stores the account through UserUtils before calling onSuccess. If either
 * request fails, its message goes to onFailed wrapped in an Exception.
 */
package com.sylelix.lib.utils;

import android.app.Activity;
import android.os.Bundle;

import com.jk.lgxs.LoginXShare;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * Third-party (WeChat 2, QQ 3) sign-in through the login SDK, for logging in or binding.
 */
public final class BindUtil {

    public static void otherLogin(int loginType, Activity activity, OnOtherLoginListener listener) {
        // The SDK result is passed on only when a listener is given; with a null listener the
        // sign-in still runs.
        LoginXShare.getInstance(activity).login(activity, loginType, (type, bundle) -> {
            if (listener != null) {
                listener.onComplete(toLoginExtInfo(type, bundle));
            }
        });
    }

    private static LoginExtInfo toLoginExtInfo(int type, Bundle bundle) {
        LoginExtInfo info = new LoginExtInfo();
        // Any type other than the SDK's QQ constant is labelled WECHAT.
        info.openTypeEnum = type == LoginXShare.TYPE_QQ ? "QQ" : "WECHAT";
        // These keys are read from the SDK's bundle; a missing key leaves that field null.
        info.openId = bundle.getString("openId");
        info.accessToken = bundle.getString("accessToken");
        info.nickName = bundle.getString("nickName");
        info.avatar = bundle.getString("avatar");
        return info;
    }

    /**
     * Binds the third-party account of this type to the signed-in user: signs in with it, sends
     * it to userInfo/bindPartner and reloads the account (its binds) before onSuccess.
     */
    public static void otherLogin(int loginType, Activity activity, IThirdLoginListener listener) {
        ApiServices api = ApiCreateServices.create(ApiServices.class);
        // The bind request is built inside the SDK callback, so nothing is sent until the sign-in
        // reports back.
        otherLogin(loginType, activity, info -> SMApiTools.request(api.bindPartner(info), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // This request starts only after bindPartner succeeds, so the reloaded account
                // already includes the new bind.
                SMApiTools.request(api.getCashAccount(8), new OnHttpResponseListener<CoinAccountInfo>() {
                    @Override
                    public void onSuccess(CoinAccountInfo account) {
                        // The account is stored before onSuccess, so a caller that refreshes in
                        // onSuccess reads the reloaded data.
                        UserUtils.saveCoinAccountData(account);
                        // Success passes an empty Bundle, while both failure paths pass null.
                        listener.onSuccess(loginType, new Bundle());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // When this runs, the bind itself has already succeeded; only reloading
                        // the account failed.
                        listener.onFailed(new Exception(msg), loginType, null);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailed(new Exception(msg), loginType, null);
            }
        }));
    }

    public interface IThirdLoginListener {
        void onSuccess(int loginType, Bundle bundle);

        void onFailed(Exception e, int loginType, Bundle bundle);
    }
}
