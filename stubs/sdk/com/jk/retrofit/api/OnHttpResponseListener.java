// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.api;

/** Result of a request, called on the Android main thread by {@link ApiBizTools}. */
public interface OnHttpResponseListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
