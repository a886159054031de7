/*
 * Declares the Retrofit endpoints as RxJava Observables. Calls tagged with a Domain-Name header
 * carry the key sm-main, which is the key whose URL Urls.saveBaseDomain replaces through
 * RetrofitClient.updateDomain. The untagged calls take a full @Url and return the raw
 * ResponseBody, which SMApiTools.requestWithOriginResponse inspects.
 */
package com.sylelix.lib.api;

import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.jk.retrofit.bean.Response;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiServices {

    String SM_MAIN = "sm-main";
    String SM_TASK = "sm-task";

    /**
     * Anonymous login with no parameters. SMApiTools calls it before a request when no token is
     * stored.
     */
    @GET("userLogin/loginByAnnoy")
    @Headers("Domain-Name: " + SM_MAIN)
    Observable<Response<LoginData>> doVisiterLogin();

    /**
     * Sent as a form body with clientId and clientType fields.
     */
    @Headers("Domain-Name: " + SM_MAIN)
    @FormUrlEncoded
    @POST("devicePush/register")
    Observable<Response<Object>> registerPushClientId(
            @Field("clientId") String clientId,
            @Field("clientType") int clientType
    );

    @GET
    Observable<ResponseBody> queryWithOutParame(@Url String url);

    /**
     * Each map entry becomes a query parameter on the given URL.
     */
    @GET
    Observable<ResponseBody> queryWithParame(@Url String url, @QueryMap Map<String, String> paramMap);

    @POST
    Observable<ResponseBody> post(@Url String url);

    @POST
    @FormUrlEncoded
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> paramMap);

    @Headers("Domain-Name: " + SM_MAIN)
    @GET("config/getCommonByKey")
    Observable<Response<AppConfig>> getCommonKeyConfig(@Query("key") String key);

    @Headers("Domain-Name: " + SM_MAIN)
    @GET("config/getCommonByKeyPrefix")
    Observable<Response<List<AppConfig>>> getCommonByKeyConfig(@Query("keyPrefix") String prefix);

    @Headers("Domain-Name: " + SM_MAIN)
    @GET("config/getComplexList")
    Observable<Response<List<AppConfig>>> getHighLevelConfig();

    /**
     * appType travels as a single form field.
     */
    @Headers("Domain-Name: " + SM_MAIN)
    @FormUrlEncoded
    @POST("account/info")
    Observable<Response<CoinAccountInfo>> getCashAccount(
            @Field("appType") int appType
    );

    /**
     * LoginExtInfo is serialised as the request body rather than as form fields.
     */
    @Headers("Domain-Name: " + SM_MAIN)
    @POST("userInfo/bindPartner")
    Observable<Response<Object>> bindPartner(@Body LoginExtInfo info);

}
