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

import com.sylelix.cash.export.bean.cpc.WithdrawalData;
import com.sylelix.module.cash.modle.AliResponse;
import com.sylelix.module.cash.modle.CoinRecord;
import com.sylelix.module.cash.modle.WithdrawRecord;

import java.util.List;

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

    /**
     * The CPC-unlocked offer and the normal amounts, with this user's use of each.
     */
    @Headers("Domain-Name: sm-task")
    @GET("cash/withdrawalInfo")
    Observable<Response<WithdrawalData>> getWithdrawalInfo();

    /**
     * Withdraws the normal amount of this id to the bound account of the pay method (1 Alipay,
     * 2 WeChat, 3 QQ). Code 405: not enough coins.
     */
    @Headers("Domain-Name: sm-task")
    @FormUrlEncoded
    @POST("cash/withdraw")
    Observable<Response<Object>> withdraw(@Field("payType") int payType, @Field("amountId") int amountId);

    /**
     * The signed request to start the billing SDK's account authorisation with.
     */
    @Headers("Domain-Name: sm-task")
    @GET("cash/aliAuthInfo")
    Observable<Response<AliResponse>> getPayToken();

    /**
     * Binds the account that this authorisation code stands for to the pay method.
     */
    @Headers("Domain-Name: sm-task")
    @FormUrlEncoded
    @POST("cash/bindAccount")
    Observable<Response<Object>> bindAccount(@Field("authCode") String authCode, @Field("payType") String payType);

    /**
     * The user's withdrawals, newest first.
     */
    @Headers("Domain-Name: sm-task")
    @GET("cash/records")
    Observable<Response<List<WithdrawRecord>>> getWithdrawRecords();

    /**
     * The user's coin changes, newest first.
     */
    @Headers("Domain-Name: sm-task")
    @GET("cash/coinRecords")
    Observable<Response<List<CoinRecord>>> getCoinRecords();
}
