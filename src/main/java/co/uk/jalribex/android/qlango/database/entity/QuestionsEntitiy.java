package co.uk.jalribex.android.qlango.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A question kept for offline use, one row per question id.
 */
@Entity(tableName = "questions")
public class QuestionsEntitiy {
    @PrimaryKey
    public int questionId;
    public int packetNumber;
    public int type;
    public String question;
    public String answer;
    public String questionClarification;
}
