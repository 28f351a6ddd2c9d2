/*
 * Room row for one survey question, keyed by id, with surveyId and questionOrder; answers needs a
 * registered type converter.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "surveys")
public class SurveyDataEntitiy {
    @PrimaryKey
    public int id;
    public int surveyId;
    public String question;
    public int questionOrder;
    public int surveyItemTypeId;
    public List<String> answers;
}
