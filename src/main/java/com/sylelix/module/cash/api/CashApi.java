package com.sylelix.module.cash.api;

import com.jk.retrofit.bean.Response;
import com.sylelix.cash.export.bean.SignCoinReward;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Cash endpoints of the task backend.
 */
public interface CashApi {

    /**
     * Signs the user in for today; answers the coins it gave.
     */
    @Headers("Domain-Name: sm-task")
    @POST("signUp/reward")
    Observable<Response<SignCoinReward>> getSignUpReward();

    /**
     * Withdraws the cash unlocked by the CPC task of this ad slot to the pay method (2 WeChat).
     */
    @Headers("Domain-Name: sm-task")
    @FormUrlEncoded
    @POST("cash/cpcWithdraw")
    Observable<Response<Object>> cashWithdraw(@Field("adCode") String adCode, @Field("payType") int payType);

    /**
     * Reports the CPC task of this ad slot as done, with the cash it unlocks.
     */
    @Headers("Domain-Name: sm-task")
    @FormUrlEncoded
    @POST("cash/cpcTaskFinish")
    Observable<Response<Object>> cpcTaskFinish(@Field("adCode") String adCode, @Field("adScene") int adScene, @Field("cashNum") double cashNum);

    /**
     * The cash unlocked by this ad slot's CPC task and not withdrawn yet.
     */
    @Headers("Domain-Name: sm-task")
    @GET("cash/cpcAmount")
    Observable<Response<Double>> getCashAmount(@Query("adCode") String adCode);
}
