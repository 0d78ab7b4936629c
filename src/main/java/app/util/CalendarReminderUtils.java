/*
 * Puts an event with one alert reminder into the system calendar through the CalendarContract
 * provider and reports the outcome to a callback. addEventWithReminder uses the first calendar
 * that getCalendarId finds and calls addCalendarAccount only when there is none. It then inserts
 * the event row and a reminder row keyed by the new event's id. Each failure maps to one
 * CalendarError value, and a SecurityException from any provider call stands for missing
 * permission.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历事件及提醒
 */
public class CalendarReminderUtils {
    /**
     * Used as the name, account name, display name and owner of the local calendar this class
     * creates.
     */
    private static final String ACCOUNT_NAME = "bancang";

    /**
     * addEventWithReminder reports through one of these methods; exceptions other than
     * SecurityException reach its caller instead.
     */
    public interface CalendarCallback {
        void onSuccess();

        void onError(CalendarError error);

        enum CalendarError {
            NO_PERMISSION, NO_CALENDAR_ACCOUNT, INSERT_EVENT_FAILED, INSERT_REMINDER_FAILED
        }
    }

    /**
     * Times are epoch milliseconds, and remindMinutes counts minutes before the start: a 10:00
     * start with 15 fires the alert at 9:45. callback must be non-null, as every path calls it.
     */
    public static void addEventWithReminder(Context context, String title, String description, long beginTimeMillis,
                                            long endTimeMillis, int remindMinutes, CalendarCallback callback) {
        try {
            long calId = getCalendarId(context);
            // An account is created only when the query found no calendar; the second check
            // catches a failed creation.
            if (calId < 0) calId = addCalendarAccount(context);
            if (calId < 0) {
                callback.onError(CalendarCallback.CalendarError.NO_CALENDAR_ACCOUNT);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, beginTimeMillis);
            event.put(CalendarContract.Events.DTEND, endTimeMillis);
            // The provider requires a time zone on every inserted event; the device's default zone
            // is used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Marks the event as having reminders, matching the reminder row inserted next.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                callback.onError(CalendarCallback.CalendarError.INSERT_EVENT_FAILED);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event id is the last segment of the returned URI: a URI ending in /events/42
            // gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this insert fails, the event row already written stays in the calendar without a
            // reminder.
            if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                callback.onError(CalendarCallback.CalendarError.INSERT_REMINDER_FAILED);
                return;
            }
        } catch (SecurityException e) {
            callback.onError(CalendarCallback.CalendarError.NO_PERMISSION);
            return;
        }
        callback.onSuccess();
    }

    /** 查询已有日历账户，没有返回 -1 */
    private static long getCalendarId(Context context) {
        // There is no selection, so the first row in the provider's order is used, whatever its
        // account, visibility or access level.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // A null cursor, which query may return, is treated like an empty result.
        if (cursor == null) return -1;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            // Closed in finally, so the cursor is released even when moveToFirst or getLong
            // throws.
            cursor.close();
        }
    }

    /** 添加本地日历账户，失败返回 -1 */
    private static long addCalendarAccount(Context context) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        v.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        v.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        v.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        v.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access level lets events be written to the new calendar.
        v.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        v.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        v.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        v.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // Only a sync adapter may insert calendars, so the URI marks the call as one and names the
        // same local account as the values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, v);
            return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
        } catch (IllegalArgumentException e) { // 没有日历 provider，或返回里没有行 id
            return -1;
        }
    }
}
