package com.sylelix.lib.utils;

public final class TimeUtils {

    public static boolean isToDay(long time) {
        return UserUtils.isSameDay(time, System.currentTimeMillis());
    }
}
