package com.sylelix.module.account.api;

import com.jk.retrofit.bean.Response;
import com.sylelix.account.export.bean.PageInfo;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.base.bean.LoginData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The account module's backend calls.
 */
public interface AccountApi {

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @GET("account/pageInfo")
    Observable<Response<PageInfo>> getPageInfo();

    /**
     * Sends an SMS code to the mobile; the answer carries no data.
     */
    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("sms/send")
    Observable<Response<Object>> mobileSmsSend(@Body SmsSend smsSend);

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("userLogin/loginByMobile")
    Observable<Response<LoginData>> loginByMobile(@Body LoginParams params);

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("userLogin/loginByPartner")
    Observable<Response<LoginData>> loginByPartner(@Body LoginParams params);

    /**
     * Logs in with the mobile and binds the third-party account of partnerInfo to it.
     */
    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("userLogin/bindMobile")
    Observable<Response<LoginData>> bindMobile(@Body LoginParams params);

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("userLogin/logout")
    Observable<Response<Object>> logout();

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @FormUrlEncoded
    @POST("userInfo/unbindPartner")
    Observable<Response<Object>> unbindPartner(@Field("openType") int openType);

    /**
     * Removes the account; needs a CANCELLATION code sent to its mobile.
     */
    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @POST("account/cancel")
    Observable<Response<Object>> accountCancel(@Body LoginParams params);
}
