package co.uk.jalribex.android.qlango.database.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Dates are stored as milliseconds since the epoch, so they can be compared with a long in a query.
 */
public class DateConverter {
    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
