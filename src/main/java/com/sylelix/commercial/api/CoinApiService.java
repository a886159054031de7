/*
 * Declares Retrofit calls that award coins for a doubled sign-up reward, finished read, collect or
 * share tasks, an opened red envelope, a multiplied time reward, a watched short video and a daily
 * task. Each call returns an RxJava Observable of Response<CoinInfoData> and sends the header
 * Domain-Name: sm-task.
 */
package com.sylelix.commercial.api;

import com.sylelix.lib.base.bean.CoinInfoData;
import com.jk.retrofit.bean.Response;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CoinApiService {

    /**
     * 签到翻倍
     */
    @Headers("Domain-Name: sm-task")
    @POST("signUp/reward/double")
    Observable<Response<CoinInfoData>> getSignUpDoubleCoin();

    /**
     * 完成阅读、收藏、分享 类型的任务后，获取金币
     *
     * @param type     int 任务类型
     * @param isDouble int 可否双倍 【0不可点击去双倍  1可点击去双倍】
     * @param id       int 任务id
     * @return Observable<Response<CoinInfoData>>
     */
    @FormUrlEncoded
    @Headers("Domain-Name: sm-task")
    @POST("makeMoney/receiveCoin")
    Observable<Response<CoinInfoData>> getCoinByFinishTask(
            @Field("type") int type, @Field("isDouble") int isDouble, @Field("id") int id);

    /**
     * 红包开红包获取金币
     *
     * @return Observable<Response<CoinInfoData>>
     */
    @Headers("Domain-Name: sm-task")
    @POST("redEnvelope/open")
    Observable<Response<CoinInfoData>> getCoinByRedOpen();

    /**
     * 倍数领取时长奖励的金币
     */
    @GET("time/reward/multiple")
    @Headers("Domain-Name: sm-task")
    Observable<Response<CoinInfoData>> getTimeRewardMultiple();

    /**
     * 短视频观看成功，获取金币
     *
     * @return Observable<Response<CoinInfoData>>
     */
    @GET("video/receive")
    @Headers("Domain-Name: sm-task")
    Observable<Response<CoinInfoData>> getTaskVideoCoin();

    /**
     * 每日任务金币领取
     *
     * @return Observable<Response<CoinInfoData>>
     */
    @FormUrlEncoded
    @Headers("Domain-Name: sm-task")
    @POST("daily/receive")
    Observable<Response<CoinInfoData>> getTaskDailyCoin(@Field("id") String dailyCode);


}
