/*
 * Room converters for int arrays. toIntArray splits the text on commas and parses each part, and
 * fromIntArray joins the values with commas between them. Null maps to null and an empty array to
 * empty text, in both directions.
 */
package co.uk.jalribex.android.qlango.database.converter;

import androidx.room.TypeConverter;

/**
 * Stores an int array as its values separated by commas, e.g. "80,100,0".
 */
public class IntArrayConverter {
    @TypeConverter
    public static int[] toIntArray(String text) {
        if (text == null) {
            return null;
        }
        // Splitting "" would give one empty part, and parseInt would throw on it.
        if (text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    @TypeConverter
    public static String fromIntArray(int[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        return text.toString();
    }
}
