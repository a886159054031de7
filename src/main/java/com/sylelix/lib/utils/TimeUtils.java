/*
 * Time helpers: a today check delegated to UserUtils.isSameDay, the time left until the next local
 * midnight, and a click debounce whose two intervals share one last-click timestamp.
 */
package com.sylelix.lib.utils;

import java.util.Calendar;

public final class TimeUtils {

    private static long sLastClickTime;

    public static boolean isToDay(long time) {
        return UserUtils.isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Milliseconds left until the end of today.
     */
    public static long getCurrentDownTime() {
        Calendar midnight = Calendar.getInstance();
        // Moving to tomorrow and then zeroing the time fields gives the next local midnight; at
        // 23:00 the result is 3,600,000 ms.
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * True for a second click within a second of the last one.
     */
    public static boolean isFastClick_1s() {
        return isFastClick(1000);
    }

    public static boolean isFastClick_300ms() {
        return isFastClick(300);
    }

    /**
     * Every call, fast or not, records now as the last click, so a 300 ms check also restarts the
     * 1 s window. The first call compares against 0 and returns false.
     */
    private static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < interval;
        sLastClickTime = now;
        return fast;
    }
}
