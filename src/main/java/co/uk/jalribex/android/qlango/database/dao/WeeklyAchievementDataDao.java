/*
 * Room access to a week's achievement row for one language pair. Rows are found by week key, and
 * written with replace on conflict.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.WeeklyAchievementDataEntity;

@Dao
public interface WeeklyAchievementDataDao {
    /**
     * Null when no row matches the language pair and week key.
     */
    @Query("SELECT * FROM weeklyAchievementData WHERE questionLanguage = :questionLanguage AND answerLanguage = :answerLanguage"
            + " AND dateInTargetWeek = :weekKey")
    WeeklyAchievementDataEntity get(String questionLanguage, String answerLanguage, String weekKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WeeklyAchievementDataEntity weeklyAchievementData);
}
