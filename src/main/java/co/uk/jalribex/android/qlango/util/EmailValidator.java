package co.uk.jalribex.android.qlango.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date helper of the raffle, kept under this name by the code that calls it (the current time is
 * CalendarUtils.now()).
 */
public class EmailValidator {

    /**
     * When an allowance granted at the given time runs out: at the end of that day (23:59:59.999),
     * in the same time zone. The given calendar is not changed.
     */
    public static GregorianCalendar expiryDate(GregorianCalendar from) {
        GregorianCalendar expiry = (GregorianCalendar) from.clone();
        expiry.set(Calendar.HOUR_OF_DAY, 23);
        expiry.set(Calendar.MINUTE, 59);
        expiry.set(Calendar.SECOND, 59);
        expiry.set(Calendar.MILLISECOND, 999);
        return expiry;
    }
}
