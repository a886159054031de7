// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

/** An answer other than success: envelope {code, msg} sent with HTTP status httpStatus. */
public class ApiError extends RuntimeException {

    private final int code;
    private final int httpStatus;

    /** An envelope failure sent with HTTP 200. */
    public ApiError(int code, String msg) {
        this(code, msg, 200);
    }

    public ApiError(int code, String msg, int httpStatus) {
        super(msg, null, false, false);
        this.code = code;
        this.httpStatus = httpStatus;
    }

    public int code() {
        return code;
    }

    public int httpStatus() {
        return httpStatus;
    }
}
