package com.sylelix.lib.utils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonUtil {

    public static String jsonFromObject(Object object) {
        return new Gson().toJson(object);
    }

    /** The backend's answer shape, {"code":..,"msg":..,"data":..}, as a JSON text (null data left out). */
    public static String joinJsStr(int code, Object data, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return jsonFromObject(answer);
    }
}
