/*
 * Wraps Retrofit calls so that each request runs with a user token. When UserUtils holds none, an
 * anonymous login runs first, saves its LoginData, and only then issues the request. Results go to
 * the caller's listener, and failures have their message replaced through ApiCodeToMsg for known
 * codes. A 401, either as a wrapped failure or in a raw body's code field, clears stored user
 * data. request takes envelope responses; requestWithOriginResponse takes raw types such as
 * ResponseBody.
 */
package com.sylelix.lib.api;

import android.text.TextUtils;

import com.sylelix.lib.base.bean.LoginData;
import com.sylelix.lib.utils.UserUtils;
import com.jk.retrofit.api.ApiBizTools;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.jk.retrofit.bean.Response;
import com.jk.retrofit.utils.JKLogger;

import io.reactivex.Observable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public final class SMApiTools {

    public static <T> void request(Observable<Response<T>> observable, OnHttpResponseListener<T> responseListener) {
        // Each call without a token starts its own anonymous login, and concurrent calls are not
        // merged; the observable reaches targetRequest only after that login succeeds.
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            visiterLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    targetRequest(observable, responseListener);
                }

                @Override
                public void onLoginFail(int code, String errorMsg) {
                    // errorMsg was already mapped by ApiCodeToMsg inside visiterLogin.
                    if (responseListener != null) {
                        responseListener.onFailure(code, errorMsg);
                    }
                }
            });
        } else {
            targetRequest(observable, responseListener);
        }

    }

    public static <T> void requestWithOriginResponse(Observable<T> observable, OnHttpResponseListener<T> responseListener) {
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            visiterLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    targetWithOriginResponse(observable, responseListener);
                }

                @Override
                public void onLoginFail(int code, String errorMsg) {
                    if (responseListener != null) {
                        responseListener.onFailure(code, errorMsg);
                    }
                }
            });
        } else {
            targetWithOriginResponse(observable, responseListener);
        }
    }

    private static <T> void targetWithOriginResponse(Observable<T> observable, OnHttpResponseListener<T> responseListener) {
        ApiBizTools.requestWithOutResponse(observable, new OnHttpResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                // Only ResponseBody results are checked for 401; other types go straight to the
                // listener.
                if (data instanceof ResponseBody) {
                    BufferedSource bufferedSource = ((ResponseBody) data).source();
                    try {
                        // request(Long.MAX_VALUE) loads the whole body into the source buffer.
                        // Reading a clone leaves that buffer intact, so the listener can still
                        // read the body afterwards.
                        bufferedSource.request(Long.MAX_VALUE);
                        Buffer buffer = bufferedSource.buffer();
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = ((ResponseBody) data).contentType();
                        if (contentType != null) {
                            // Uses the Content-Type charset, falling back to UTF-8 when the header
                            // or its charset is missing.
                            charset = contentType.charset(StandardCharsets.UTF_8);
                        }
                        String result = buffer.clone().readString(charset);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            // For example, a body of {"code":401,...} clears the stored user data,
                            // yet onSuccess still receives the body.
                            if (jsonObject.getInt("code") == 401) {
                                UserUtils.clearUserData();
                            }
                        }
                    } catch (Exception e) {
                        // Non-JSON bodies and read errors are only printed; they never turn
                        // success into failure.
                        e.printStackTrace();
                    }
                }
                if (responseListener != null) {
                    responseListener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                JKLogger.d("[code]" + code + ";errorMsg:" + errorMsg);
                if (responseListener != null) {
                    // Known codes replace the server text: 1001 gives the data-parsing message,
                    // and other codes keep errorMsg.
                    responseListener.onFailure(code, ApiCodeToMsg.getErrorMsg(code, errorMsg));
                }
            }
        });
    }


    public static void visiterLogin(LoginListener loginListener) {
        ApiServices services = ApiCreateServices.create(ApiServices.class);
        Observable<Response<LoginData>> observable = services.doVisiterLogin();
        ApiBizTools.request(observable, new OnHttpResponseListener<LoginData>() {
            @Override
            public void onSuccess(LoginData data) {
                // User data is saved before the listener runs, so a request retried from
                // onLoginSuccess runs after the save.
                UserUtils.saveUserData(data);
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                JKLogger.d("[code]" + code + ";errorMsg:" + errorMsg);
                if (loginListener != null) {
                    loginListener.onLoginFail(code, ApiCodeToMsg.getErrorMsg(code, errorMsg));
                }
            }
        });

    }

    private static <T> void targetRequest(Observable<Response<T>> observable, OnHttpResponseListener<T> responseListener) {
        ApiBizTools.request(observable, new OnHttpResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                if (responseListener != null) {
                    responseListener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (responseListener != null) {
                    // Logging happens only when a listener exists, while the 401 cleanup below
                    // runs regardless.
                    JKLogger.d("[code]" + code + ";errorMsg:" + errorMsg);
                    responseListener.onFailure(code, ApiCodeToMsg.getErrorMsg(code, errorMsg));
                }
                // A 401 clears stored user data after the listener has been told.
                if (code == 401) {
                    UserUtils.clearUserData();
                }
            }
        });
    }
}
