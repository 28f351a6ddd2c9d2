/*
 * Reads the valid-characters row for one answer language; the result is null when there is none.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.ValidCharsEntity;

@Dao
public interface ValidCharsDao {
    @Query("SELECT * FROM validChars WHERE answerLanguage = :language")
    ValidCharsEntity getValidChars(String language);
}
