package com.sylelix.lib.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily sign-in reminder in the phone's calendar: one repeating event of the app's title,
 * with an alert at its start. Needs READ_CALENDAR / WRITE_CALENDAR; without them nothing happens.
 */
public final class CalendarProxy {

    static final String TITLE = "签到领金币";
    static final String DESCRIPTION = "今天还没签到，签到领金币啦";
    private static final String ACCOUNT_NAME = "sign_remind";
    private static final int DEFAULT_HOUR = 9;

    private CalendarProxy() {
    }

    /** Whether the sign-in reminder event is in the calendar. */
    public static boolean isExistSignRemindEvent(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID},
                Events.TITLE + "=?", new String[]{TITLE}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Puts the reminder in the calendar every day at time ("HH:mm"; empty or unreadable means
     * 09:00), replacing an earlier one, from its next occurrence on.
     */
    public static void addCalenderRemind(Activity activity, String time) {
        ContentResolver resolver = activity.getContentResolver();
        try {
            long calendarId = calendarId(resolver);
            if (calendarId < 0) {
                return;
            }
            resolver.delete(Events.CONTENT_URI, Events.TITLE + "=?", new String[]{TITLE});
            ContentValues event = new ContentValues();
            event.put(Events.CALENDAR_ID, calendarId);
            event.put(Events.TITLE, TITLE);
            event.put(Events.DESCRIPTION, DESCRIPTION);
            event.put(Events.DTSTART, nextStart(time, System.currentTimeMillis()));
            event.put(Events.DURATION, "PT10M");
            event.put(Events.RRULE, "FREQ=DAILY");
            event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(Reminders.MINUTES, 0);
            reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            resolver.insert(Reminders.CONTENT_URI, reminder);
        } catch (SecurityException | IllegalArgumentException e) {
            // No calendar permission, or no calendar provider on the phone.
        }
    }

    /** The next moment at time of day "HH:mm" after now (today or tomorrow). */
    static long nextStart(String time, long now) {
        int hour = DEFAULT_HOUR;
        int minute = 0;
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        if (parts.length == 2) {
            try {
                hour = Integer.parseInt(parts[0]);
                minute = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                hour = DEFAULT_HOUR;
                minute = 0;
            }
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (start.getTimeInMillis() <= now) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return start.getTimeInMillis();
    }

    /** The first visible calendar the user can write to; when there is none, a local one made for the app. */
    private static long calendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.VISIBLE + "=1 AND " + Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)}, Calendars._ID)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(Calendars.NAME, ACCOUNT_NAME);
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, TITLE);
        calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        calendar.put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(Calendars.VISIBLE, 1);
        calendar.put(Calendars.SYNC_EVENTS, 1);
        calendar.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri asSyncAdapter = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri made = resolver.insert(asSyncAdapter, calendar);
        return made == null ? -1 : Long.parseLong(made.getLastPathSegment());
    }
}
