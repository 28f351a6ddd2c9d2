/*
 * Reads every replacement-character row for one answer language; the list is empty when the
 * language has none.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import co.uk.jalribex.android.qlango.database.entity.ReplacementCharsEntity;

import java.util.List;

@Dao
public interface ReplacementCharsDao {
    @Query("SELECT * FROM replacementChars WHERE answerLanguage = :language")
    List<ReplacementCharsEntity> getReplacementChars(String language);
}
