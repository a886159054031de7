// Plain stand-in for the identity SDK's server side of the device part: no network here, so the
// reports stay in memory and the device token is issued on the device.
package com.sylelix.innosdk.report;

import com.sylelix.innosdk.bean.FcDeviceInfo;

import java.security.SecureRandom;
import java.util.Base64;

public final class DeviceInfoReporter {

    private static volatile FcDeviceInfo lastReport;

    private DeviceInfoReporter() {
    }

    public static void report(FcDeviceInfo info) {
        lastReport = info;
    }

    /** The report the server would have received last; null before any. */
    public static FcDeviceInfo lastReport() {
        return lastReport;
    }

    /**
     * Reports the device and answers its token in the 34-character form that starts with "a":
     * 25 random bytes, URL-safe Base64 without padding.
     */
    public static String requestToken(FcDeviceInfo device) {
        report(device);
        byte[] bytes = new byte[25];
        new SecureRandom().nextBytes(bytes);
        bytes[0] = (byte) (26 << 2 | bytes[0] & 3);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
