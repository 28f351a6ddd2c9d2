/*
 * Converts a calendar to its day key and back for Room. The format method writes the date as it
 * falls in the calendar's own time zone. The parse method reads a key as midnight in the device's
 * default zone. So a round trip keeps the instant only when those two zones agree.
 */
package co.uk.jalribex.android.qlango.database.converter;

import androidx.room.TypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The key of a week's row: the day as yyyy-MM-dd.
 */
public class DateKeyFormatter {
    @TypeConverter
    public static String format(GregorianCalendar calendar) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Using the calendar's zone keeps the key on its own day, where the default zone could
        // shift a late-evening time to another date.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    @TypeConverter
    public static GregorianCalendar parse(String key) {
        if (key == null) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(key));
        } catch (ParseException e) {
            // A key that cannot be parsed gives null rather than an exception.
            return null;
        }
        return calendar;
    }
}
