// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.MalformedJsonException;
import com.jk.retrofit.bean.Response;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Runs a request on {@link Schedulers#io()} and reports its result on the Android main thread.
 * Failure codes: the envelope's own code; the HTTP status for an HTTP error; 1001 for a response
 * that cannot be parsed; 1002 for a network error; 1000 for anything else.
 */
public final class ApiBizTools {

    private static final int CODE_SUCCESS = 200;
    private static final int CODE_UNKNOWN = 1000;
    private static final int CODE_PARSE = 1001;
    private static final int CODE_NETWORK = 1002;

    private ApiBizTools() {
    }

    /** Unwraps the envelope: code 200 gives onSuccess(data), any other code onFailure(code, msg). */
    public static <T> void request(Observable<Response<T>> observable, OnHttpResponseListener<T> listener) {
        observable.subscribeOn(Schedulers.io()).subscribe(
                rsp -> onMain(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (rsp.getCode() == CODE_SUCCESS) {
                        listener.onSuccess(rsp.getData());
                    } else {
                        listener.onFailure(rsp.getCode(), rsp.getMsg());
                    }
                }),
                error -> fail(error, listener));
    }

    /** Passes the emitted value to onSuccess as it is. */
    public static <T> void requestWithOutResponse(Observable<T> observable, OnHttpResponseListener<T> listener) {
        observable.subscribeOn(Schedulers.io()).subscribe(
                value -> onMain(() -> {
                    if (listener != null) {
                        listener.onSuccess(value);
                    }
                }),
                error -> fail(error, listener));
    }

    /** Works out code and message on the calling (io) thread, since an error body may be read. */
    private static void fail(Throwable error, OnHttpResponseListener<?> listener) {
        int code;
        String msg;
        if (error instanceof HttpException) {
            HttpException http = (HttpException) error;
            code = http.code();
            msg = envelopeMsg(http);
            if (msg == null) {
                msg = http.message();
            }
        } else if (isParseError(error)) {
            code = CODE_PARSE;
            msg = error.getMessage();
        } else if (error instanceof IOException) {
            code = CODE_NETWORK;
            msg = error.getMessage();
        } else {
            code = CODE_UNKNOWN;
            msg = error.getMessage();
        }
        if (msg == null) {
            msg = error.getClass().getSimpleName();
        }
        int finalCode = code;
        String finalMsg = msg;
        onMain(() -> {
            if (listener != null) {
                listener.onFailure(finalCode, finalMsg);
            }
        });
    }

    private static boolean isParseError(Throwable error) {
        return error instanceof JsonParseException
                || error instanceof MalformedJsonException
                || error instanceof IllegalStateException
                || error instanceof NumberFormatException
                || error instanceof org.json.JSONException;
    }

    /** The "msg" of a JSON envelope in an HTTP error body, or null. */
    private static String envelopeMsg(HttpException http) {
        retrofit2.Response<?> response = http.response();
        ResponseBody body = response == null ? null : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(body.string());
            if (json.isJsonObject() && json.getAsJsonObject().has("msg")) {
                return json.getAsJsonObject().get("msg").getAsString();
            }
        } catch (Exception ignored) {
            // Not an envelope; the HTTP status message is used instead.
        }
        return null;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
