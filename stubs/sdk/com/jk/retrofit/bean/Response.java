// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.bean;

/** The backend's JSON envelope {@code {"code":200,"msg":"success","data":...}}; 200 is success. */
public class Response<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
