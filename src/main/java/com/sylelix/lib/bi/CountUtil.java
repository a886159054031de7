package com.sylelix.lib.bi;

import com.sylelix.lib.utils.Logger;

import java.util.Map;

/**
 * Analytics: each event is a page (platform) id, an event id, an action and optional data. The
 * events go to the log, where the analytics SDK's collector picks them up.
 */
public final class CountUtil {

    private static final String TAG = "CountUtil";

    public static void doClick(int page, int id) {
        doClick(page, id, null);
    }

    public static void doClick(int page, int id, Map<String, ?> data) {
        report("click", page, id, data);
    }

    public static void doShow(int page, int id) {
        doShow(page, id, null);
    }

    public static void doShow(int page, int id, Map<String, ?> data) {
        report("show", page, id, data);
    }

    public static void doCount(int page, int id) {
        report("count", page, id, null);
    }

    public static void doClose(int page, int id) {
        report("close", page, id, null);
    }

    public static void doCount(int page, int id, Map<String, ?> data) {
        report("count", page, id, data);
    }

    public static void doClose(int page, int id, Map<String, ?> data) {
        report("close", page, id, data);
    }

    private static void report(String action, int page, int id, Map<String, ?> data) {
        Logger.d(TAG, action + " " + page + "/" + id + (data == null ? "" : " " + data));
    }
}
