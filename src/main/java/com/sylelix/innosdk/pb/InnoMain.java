package com.sylelix.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Entry of the device identity part: the install token (tk) and the device id (tuid) that the
 * requests carry. Both are made once per install and kept.
 */
public final class InnoMain {

    private static final String PREFS = "inno_main";

    public static String checkInfo(Context context) {
        return load(context, "tk");
    }

    public static String loadTuid(Context context) {
        return load(context, "tuid");
    }

    private static synchronized String load(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
