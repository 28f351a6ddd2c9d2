/*
 * Room access to a user's daily games limit row, read once or observed, and written with replace
 * on conflict.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;

@Dao
public interface UserDailyGamesLimitDao {
    /**
     * Null when the user has no row yet; the live version emits null then.
     */
    @Query("SELECT * FROM userDailyGamesLimit WHERE userId = :userId")
    UserDailyGamesLimitEntity getDailyGamesLimit(int userId);

    @Query("SELECT * FROM userDailyGamesLimit WHERE userId = :userId")
    LiveData<UserDailyGamesLimitEntity> getDailyGamesLimitLive(int userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserDailyGamesLimitEntity dailyGamesLimit);
}
