/*
 * Room access to the surveys table, read in questionOrder either once or as observable data. Whole
 * sets are replaced at once.
 */
package co.uk.jalribex.android.qlango.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;

import java.util.List;

@Dao
public interface SurveyDao {
    @Query("SELECT * FROM surveys ORDER BY questionOrder")
    List<SurveyDataEntitiy> getAllSurveys();

    @Query("SELECT * FROM surveys ORDER BY questionOrder")
    LiveData<List<SurveyDataEntitiy>> getAllSurveysLiveData();

    @Query("DELETE FROM surveys")
    void deleteAll();

    @Insert
    void insertAll(List<SurveyDataEntitiy> surveys);

    /**
     * Runs inside one transaction, so a failing insert rolls back the delete and observers never
     * see the table left empty midway.
     */
    @Transaction
    default void replaceAll(List<SurveyDataEntitiy> surveys) {
        deleteAll();
        insertAll(surveys);
    }
}
