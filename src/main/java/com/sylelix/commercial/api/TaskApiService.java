/*
 * Declares Retrofit calls behind the earn-money task screen: recommended tasks, the screen's
 * combined data, automatic daily coin claims, daily progress reports, the time reward and the
 * remaining red envelope count. Every call returns an RxJava Observable of a Response and sends
 * Domain-Name: sm-task.
 */
package com.sylelix.commercial.api;

import com.sylelix.commercial.export.bean.MkMoneyDataBean;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.bean.TimeRewardReceiver;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.jk.retrofit.bean.Response;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The two daily POST calls send their code in a form field named taskCodeEnum, while
 * CoinApiService.getTaskDailyCoin sends a daily code as id. taskDailyFinishOnce types its body as
 * Object, so callers learn only success or failure. getRedBallCount yields a bare Integer.
 */
public interface TaskApiService {


    /**
     * 推荐任务列表
     *
     * @return Observable<Response<List<TaskBean>>>
     */
    @GET("task/recommendedTasks")
    @Headers("Domain-Name: sm-task")
    Observable<Response<List<TaskBean>>> getRecommendTask();

    /**
     * 做任务赚金币主页数据拉取。
     *
     * @return Observable<Response<MkMoneyDataBean>>
     */
    @GET("makeMoney/info")
    @Headers("Domain-Name: sm-task")
    Observable<Response<MkMoneyDataBean>> getMkMoneyInfo();

    /**
     * 自动触发任务领取金币
     *
     * @param dailyCode String 自动触发任务的标识
     * @return Observable<Response<CoinInfoData>>
     */
    @FormUrlEncoded
    @Headers("Domain-Name: sm-task")
    @POST("daily/autoReceive")
    Observable<Response<CoinInfoData>> getAutoReceiveCoin(@Field("taskCodeEnum") String dailyCode);


    /**
     * 每日任务完成，上报
     *
     * @return Observable<Response<Object>>
     */
    @FormUrlEncoded
    @Headers("Domain-Name: sm-task")
    @POST("daily/finishOnce")
    Observable<Response<Object>> taskDailyFinishOnce(@Field("taskCodeEnum") String dailyCode);


    /**
     * 时间奖励金币获取
     *
     * @return Observable<Response<TimeRewardReceiver>>
     */
    @GET("time/reward")
    @Headers("Domain-Name: sm-task")
    Observable<Response<TimeRewardReceiver>> getTimeRewardCoin();


    /**
     * 红包任务界面红包获取
     *
     * @return Observable<Response<Integer>>
     */
    @GET("redEnvelope/remain")
    @Headers("Domain-Name: sm-task")
    Observable<Response<Integer>> getRedBallCount();
}
