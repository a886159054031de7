// Plain stand-in for the device part's native library (the signing call RequestThrottler makes):
// the same inputs, computed in Java, with no secret added.
package com.sylelix.innosdk.utils;

import java.nio.charset.StandardCharsets;

public final class NativeUtils {

    private NativeUtils() {
    }

    /**
     * The payload of one request: "seconds,uuid,rateCode,totalCalls,md5" as UTF-8; empty when
     * there is no text hash to carry.
     */
    public static byte[] a(long tsSec, String uuid, String rateCode, long totalCalls, String md5) {
        if (md5 == null || md5.isEmpty()) {
            return new byte[0];
        }
        return (tsSec + "," + uuid + "," + rateCode + "," + totalCalls + "," + md5).getBytes(StandardCharsets.UTF_8);
    }
}
