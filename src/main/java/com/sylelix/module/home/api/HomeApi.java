/*
 * Retrofit service for the home data: a GET on home/info that carries a Domain-Name header of
 * sm-task and returns an Rx Observable of the wrapped HomeBean.
 */
package com.sylelix.module.home.api;

import com.jk.retrofit.bean.Response;
import com.sylelix.mhome.export.bean.HomeBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface HomeApi {

    /**
     * 首页数据：提现配置与每日任务
     */
    @GET("home/info")
    @Headers("Domain-Name: sm-task")
    Observable<Response<HomeBean>> getHomeData();
}
