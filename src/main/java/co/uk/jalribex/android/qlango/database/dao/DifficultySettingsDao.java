/*
 * Room access to the difficultySettings table. It offers a one-off read of unexpired rows,
 * observable reads of all rows or of one mode and user, replacing inserts, and a batch delete.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;

import java.util.List;

@Dao
public interface DifficultySettingsDao {
    /**
     * now must use the same unit as dataExpiration; a row that expires exactly at now is left out.
     */
    @Query("SELECT * FROM difficultySettings WHERE dataExpiration > :now")
    List<DifficultySettingsEntity> getValidSettings(long now);

    @Query("SELECT * FROM difficultySettings WHERE anMode = :mode AND userId = :userId")
    LiveData<List<DifficultySettingsEntity>> getSettingsForCourse(int mode, String userId);

    @Query("SELECT * FROM difficultySettings")
    LiveData<List<DifficultySettingsEntity>> getDifficultySettings();

    /**
     * REPLACE overwrites a stored row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DifficultySettingsEntity> settings);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DifficultySettingsEntity difficultySettings);

    @Delete
    void delete(List<DifficultySettingsEntity> settings);
}
