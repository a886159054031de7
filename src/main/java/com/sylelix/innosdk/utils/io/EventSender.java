package com.sylelix.innosdk.utils.io;

import com.sylelix.innosdk.utils.log.ErrorLogger;

import java.net.URLEncoder;

public final class EventSender {

    private EventSender() {
    }

    /** A value made safe to carry in an event's query string (UTF-8, form-encoded); "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
