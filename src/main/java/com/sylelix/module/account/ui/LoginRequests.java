/*
 * Holds the request steps the login and bind presenters share, as static methods with no state.
 * sendLoginCode asks for a LOGIN-type SMS code, and params fills a LoginParams from positional
 * arguments. login runs any call that answers LoginData and, on success, stores the user and posts
 * LoginEvent(true) before it calls Result.onSuccess. A subscriber that reads the user on that
 * event therefore finds the new one already stored.
 */
package com.sylelix.module.account.ui;

import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.jk.retrofit.bean.Response;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.event.LoginEvent;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.account.api.AccountApi;
import com.sylelix.module.account.api.LoginParams;
import com.sylelix.module.account.api.SmsSend;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * The requests the login presenters share: an SMS code for logging in, and a login whose user is
 * stored and announced with a LoginEvent before the screen hears of it.
 */
final class LoginRequests {

    /**
     * The callback each presenter adapts to its own view; success carries no data because the user
     * is stored by then.
     */
    interface Result {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    private LoginRequests() {
    }

    /**
     * Asks ApiCreateServices for an AccountApi each time; nothing is cached in this class.
     */
    static AccountApi api() {
        return ApiCreateServices.create(AccountApi.class);
    }

    /**
     * A failure is shown as the server's message; only a sent code reaches onSent.
     */
    static void sendLoginCode(String phone, Runnable onSent) {
        SmsSend smsSend = new SmsSend();
        smsSend.mobile = phone;
        smsSend.smsTypeEnum = SmsSend.TYPE_LOGIN;
        SMApiTools.request(api().mobileSmsSend(smsSend), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                onSent.run();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showCustomToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * Argument order is login type, mobile, check code, from, confirm code, partner; a phone login
     * passes null for the partner.
     */
    static LoginParams params(int loginType, String phone, String code, String from, int confirmCode, LoginExtInfo partner) {
        LoginParams params = new LoginParams();
        params.loginType = loginType;
        params.mobile = phone;
        params.checkCode = code;
        params.from = from;
        params.confirmCode = confirmCode;
        params.partnerInfo = partner;
        return params;
    }

    static void login(Observable<Response<LoginData>> call, Result result) {
        SMApiTools.request(call, new OnHttpResponseListener<LoginData>() {
            @Override
            public void onSuccess(LoginData data) {
                // Saving comes before the event and the callback, so neither of them can see the
                // old user.
                UserUtils.saveUserData(data);
                EventBus.getDefault().post(new LoginEvent(true));
                result.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Nothing is shown here: the presenter's view gets the raw code, for example 3002
                // or 3007, and decides what to do.
                result.onFailure(code, msg);
            }
        });
    }
}
