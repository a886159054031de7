package com.brinotia.lib.simplehttp.appplatform;

/**
 * A failed answer's envelope: its code and message.
 */
public class BaseResponse {

    private final int code;
    private final String msg;

    public BaseResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
