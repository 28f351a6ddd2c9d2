/*
 * Room row holding the valid characters for one answer language, which is the primary key, so each
 * language has one row. Room builds it through the empty constructor and setters because the
 * fields are private.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "validChars")
public class ValidCharsEntity {
    @PrimaryKey
    @NonNull
    private String answerLanguage;
    private String validChars;

    public ValidCharsEntity() {
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    public String getValidChars() {
        return validChars;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    public void setValidChars(String validChars) {
        this.validChars = validChars;
    }
}
