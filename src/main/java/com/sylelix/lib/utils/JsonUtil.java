package com.sylelix.lib.utils;

import com.google.gson.Gson;

public final class JsonUtil {

    public static String jsonFromObject(Object object) {
        return new Gson().toJson(object);
    }
}
