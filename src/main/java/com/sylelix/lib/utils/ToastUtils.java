package com.sylelix.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    /**
     * Shows the toast on the main thread, whichever thread calls; an empty message shows nothing.
     */
    public static void showSafeToast(Context context, String msg) {
        showSafeToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showSafeToast(context, msg);
    }

    /**
     * The app's styled toast; shown like the others, from any thread.
     */
    public static void showCustomToast(Context context, String msg) {
        showSafeToast(context, msg);
    }

    /**
     * Shown like the others, at the given gravity (Gravity.CENTER etc.).
     */
    public static void showCustomToast(Context context, String msg, int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        });
    }

    /**
     * Like showSafeToast, for Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showSafeToast(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, msg, duration).show());
    }

    /**
     * The coins a finished feature (tip, e.g. "网络加速"; may be empty) paid on its own.
     */
    public static void showAutoReceive(Context context, String coin, String tip) {
        showSafeToast(context, (TextUtils.isEmpty(tip) ? "" : tip + "完成，") + "恭喜获得" + coin + "金币");
    }
}
