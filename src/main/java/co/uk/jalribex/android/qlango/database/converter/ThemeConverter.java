/*
 * Room converters between a week's per-day lesson lists and one JSON text column, through Gson.
 * Null stays null in each direction.
 */
package co.uk.jalribex.android.qlango.database.converter;

import androidx.room.TypeConverter;

import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementByDay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Stores the lessons of each day of a week as a JSON array.
 */
public class ThemeConverter {
    @TypeConverter
    public static ArrayList<WeeklyAchievementByDay> toDays(String json) {
        // The anonymous TypeToken carries the generic element type; without it Gson would build
        // plain maps instead of WeeklyAchievementByDay objects.
        return json == null ? null : new Gson().<ArrayList<WeeklyAchievementByDay>>fromJson(json, new TypeToken<ArrayList<WeeklyAchievementByDay>>() {}.getType());
    }

    @TypeConverter
    public static String fromDays(ArrayList<WeeklyAchievementByDay> days) {
        return days == null ? null : new Gson().toJson(days);
    }
}
