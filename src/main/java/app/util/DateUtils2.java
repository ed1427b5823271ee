/*
 * Compares calendar days in the default time zone and clears a calendar's time of day. The public
 * checks wrap their inputs in fresh calendars, with "now" or "now plus one day" where needed, and
 * share one private comparison of era, year and day of year.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the default time zone.
 */
public final class DateUtils2 {
    private DateUtils2() {
    }

    /** Moves the calendar to the start (00:00:00.000) of its day. */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return isSameDay(a, b);
    }

    public static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, Calendar.getInstance());
    }

    public static boolean isTomorrow(Calendar calendar) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add carries into larger fields, so 31 December plus one day becomes 1 January
        // of the next year.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(calendar, tomorrow);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // DAY_OF_YEAR alone would match 5 March of any two years. ERA is checked too, so the same
        // year number before and after year one does not match.
        return a.get(Calendar.ERA) == b.get(Calendar.ERA)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
