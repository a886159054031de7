package com.sylelix.module.account.api;

import com.jk.retrofit.bean.Response;
import com.sylelix.account.export.bean.PageInfo;
import com.sylelix.lib.api.ApiServices;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The account module's backend calls.
 */
public interface AccountApi {

    @Headers("Domain-Name: " + ApiServices.SM_MAIN)
    @GET("account/pageInfo")
    Observable<Response<PageInfo>> getPageInfo();
}
