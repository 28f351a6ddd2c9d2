/*
 * Room access to cached themes and subthemes, selected by user, language pair, level and content.
 * Single lookups add the theme and subtheme numbers. loadThemes gives observable rows in
 * themeOrder, then subthemeOrder. findFreshThemes returns only rows refreshed after a time, so an
 * empty list means none are fresh. Saves replace rows that have the same primary key, and update
 * changes an existing row.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface ThemeDao {
    /**
     * Null when no row matches all seven values.
     */
    @Query("SELECT * FROM themes WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND level = :level AND content = :content AND themeNumber = :themeNumber AND subthemeNumber = :subthemeNumber")
    ThemeEntity findTheme(int userId, String questionLanguage, String answerLanguage, String level, int content, int themeNumber, int subthemeNumber);

    @Query("SELECT * FROM themes WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND level = :level AND content = :content ORDER BY themeOrder, subthemeOrder")
    LiveData<List<ThemeEntity>> loadThemes(int userId, String questionLanguage, String answerLanguage, String level, int content);

    /**
     * minRefreshTime uses lastRefreshTime's unit; a row refreshed exactly then is left out.
     */
    @Query("SELECT * FROM themes WHERE userId = :userId AND questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND level = :level AND content = :content AND lastRefreshTime > :minRefreshTime")
    List<ThemeEntity> findFreshThemes(int userId, String questionLanguage, String answerLanguage, String level, int content, long minRefreshTime);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveTheme(ThemeEntity theme);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveThemes(ArrayList<ThemeEntity> themes);

    /**
     * Update matches the row by primary key; when no row has that key, nothing changes.
     */
    @Update
    void update(ThemeEntity theme);
}
