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
        return calendar.get(GregorianCalendar.YEAR) == now.get(GregorianCalendar.YEAR)
                && calendar.get(GregorianCalendar.WEEK_OF_YEAR) == now.get(GregorianCalendar.WEEK_OF_YEAR);
    }
}
