/*
 * Room converters between a list of strings and its JSON array text, through Gson. Null stays null
 * in each direction, and the TypeToken keeps the element type.
 */
package co.uk.jalribex.android.qlango.database.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of strings as a JSON array.
 */
public class ListConverter {
    @TypeConverter
    public static List<String> toList(String json) {
        return json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    @TypeConverter
    public static String fromList(List<String> list) {
        return list == null ? null : new Gson().toJson(list);
    }
}
