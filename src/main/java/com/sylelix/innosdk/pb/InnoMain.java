package com.sylelix.innosdk.pb;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.innosdk.bean.FcDeviceInfo;
import com.sylelix.innosdk.report.DeviceInfoReporter;
import com.sylelix.innosdk.utils.MiscUtils;
import com.sylelix.innosdk.utils.PackageInfoCollector;
import com.sylelix.innosdk.utils.TokenDecoder;

/**
 * Entry of the device identity part. The device token (tk) is asked for once per install with a
 * report of the device, then kept in the part's own store (file and preferences); the device id
 * (tuid) is that token in its short 22-character form.
 */
public final class InnoMain {

    private static final String KEY_TK = "tk";

    private InnoMain() {
    }

    public static synchronized String checkInfo(Context context) {
        String tk = MiscUtils.fetchValue(context, KEY_TK, "", false);
        if (!TextUtils.isEmpty(tk)) {
            return tk;
        }
        PackageInfoCollector packages = PackageInfoCollector.getInstance(context);
        FcDeviceInfo device = new FcDeviceInfo("device");
        device.pkgCounts = packages.getCounts();
        device.pkgHash = packages.getPackageHash();
        tk = DeviceInfoReporter.requestToken(device);
        MiscUtils.storeValue(context, KEY_TK, tk, false);
        return tk;
    }

    public static String loadTuid(Context context) {
        return TokenDecoder.transcodeId(checkInfo(context));
    }
}
