/*
 * Sends the withdrawal screen's requests and turns each answer into one ICashView callback. Every
 * call goes through request, which forwards success or failure only while view is set. A bind, by
 * auth code or by QQ, ends in bound, which tells the view and then reloads the account into
 * UserUtils. getPayBindInfo reads those saved binds without sending a request.
 */
package com.sylelix.module.cash.withdrawals;

import android.app.Activity;

import com.brinotia.lib.simplehttp.appplatform.BaseResponse;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.jk.retrofit.bean.Response;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.BindsInfo;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.cash.api.CashApi;

import java.util.List;

import io.reactivex.Observable;

/**
 * The withdrawal screen's requests. Answers that come after unBind are dropped.
 */
public class CashPresenter {

    private ICashView view;
    /**
     * Two clients: api carries the cash module's own calls, and mainApi carries the account and
     * partner-bind calls.
     */
    private final CashApi api = ApiCreateServices.create(CashApi.class);
    private final ApiServices mainApi = ApiCreateServices.create(ApiServices.class);

    public CashPresenter(ICashView view) {
        this.view = view;
    }

    public void getWithDrawalInfo() {
        request(api.getWithdrawalInfo(), data -> view.onSuccessWithDrawalInfo(data),
                (code, msg) -> view.onFailWithDrawalInfo(code, msg, null));
    }

    /**
     * Reloads the account (coins, cash, binds) into UserUtils and hands its coins and cash on.
     */
    public void refreshLoginInfo() {
        request(mainApi.getCashAccount(8), account -> {
            // The account is saved before the view is told, so reLoadDataInfo runs only after
            // UserUtils holds the reloaded account. A null account is saved as well.
            UserUtils.saveCoinAccountData(account);
            view.reLoadDataInfo(account == null ? null : account.accountInfo);
        }, (code, msg) -> view.reLoadDataInfo(null));
    }

    /**
     * Binds the account of an authorisation code to the pay method ("1" Alipay).
     */
    public void requestBind(String authCode, String payType) {
        request(api.bindAccount(authCode, payType), data -> bound(), (code, msg) -> view.onBindFail(code, msg, null));
    }

    /**
     * Binds a QQ account, signed in through the sign-in SDK.
     */
    public void qqBind() {
        // The sign-in flow needs an Activity. With any other view this call does nothing and no
        // callback fires.
        if (view instanceof Activity) {
            // bindPartner is sent only once the sign-in hands back info. Its answer passes through
            // the same view check as every other request.
            BindUtil.otherLogin(3, (Activity) view, info -> request(mainApi.bindPartner(info), data -> bound(),
                    (code, msg) -> view.onBindFail(code, msg, null)));
        }
    }

    private void bound() {
        view.onBindSuccess();
        refreshLoginInfo();
    }

    public void getPayToken() {
        request(api.getPayToken(), data -> view.onGetPayTokenSuccess(data),
                (code, msg) -> view.onGetPayTokenFail(code, msg, null));
    }

    /**
     * This is the only failure that passes an extra: a BaseResponse built from the same code and
     * message. Every other failure passes null.
     */
    public void getCash(int payType, int amountId) {
        request(api.withdraw(payType, amountId), data -> view.cashSuccess(),
                (code, msg) -> view.cashFail(code, msg, new BaseResponse(code, msg)));
    }

    /**
     * The account bound to this pay method (1 Alipay, 2 WeChat, 3 QQ), or null.
     */
    public BindsInfo getPayBindInfo(int payType) {
        List<BindsInfo> binds = UserUtils.getUserBinds();
        if (binds != null) {
            for (BindsInfo bind : binds) {
                // When several binds share an open type, the first one in the list is returned.
                if (bind.getOpenType() == payType) {
                    return bind;
                }
            }
        }
        return null;
    }

    /**
     * Detaches the screen.
     */
    public void unBind() {
        view = null;
    }

    private <T> void request(Observable<Response<T>> call, Success<T> success, Failure failure) {
        SMApiTools.request(call, new OnHttpResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                // The view is checked when the answer arrives, not when the request is sent. The
                // lambdas read the view field at that moment, so after unBind neither branch runs.
                if (view != null) {
                    success.on(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    failure.on(code, msg);
                }
            }
        });
    }

    private interface Success<T> {
        void on(T data);
    }

    private interface Failure {
        void on(int code, String msg);
    }
}
