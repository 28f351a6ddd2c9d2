/*
 * Tells whether a date lies in the current week: both dates are moved back to the first day of
 * their week and compared by year and day of year, so the time of day plays no part.
 */
package co.uk.jalribex.android.qlango.util;

import java.util.GregorianCalendar;

/**
 * Dates of the weekly plan, in the device's time zone.
 */
public class CalendarUtils {
    public static GregorianCalendar now() {
        return new GregorianCalendar();
    }

    public static boolean isCurrentWeek(GregorianCalendar calendar) {
        GregorianCalendar now = now();
        GregorianCalendar start = weekStart(calendar);
        GregorianCalendar nowStart = weekStart(now);
        return start.get(GregorianCalendar.YEAR) == nowStart.get(GregorianCalendar.YEAR)
                && start.get(GregorianCalendar.DAY_OF_YEAR) == nowStart.get(GregorianCalendar.DAY_OF_YEAR);
    }

    private static GregorianCalendar weekStart(GregorianCalendar calendar) {
        GregorianCalendar start = (GregorianCalendar) calendar.clone();
        // Adding 7 keeps the offset non-negative: with Monday first (2) and a Sunday given (1), (1
        // - 2 + 7) % 7 = 6 days back.
        start.add(GregorianCalendar.DAY_OF_MONTH,
                -((start.get(GregorianCalendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
        return start;
    }
}
