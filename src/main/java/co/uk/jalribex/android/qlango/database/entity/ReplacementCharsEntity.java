/*
 * Room row mapping one character to a replacement for an answer language. The key spans all three
 * columns, so a character may have several replacements but each exact triple is held once. Room
 * fills the private fields through the empty constructor and setters.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"answerLanguage", "fromChar", "toChar"},tableName = "replacementChars")
public class ReplacementCharsEntity {
    @NonNull
    private String answerLanguage;
    @NonNull
    private String fromChar;
    @NonNull
    private String toChar;

    public ReplacementCharsEntity() {
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    public String getFromChar() {
        return fromChar;
    }

    public String getToChar() {
        return toChar;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    public void setFromChar(String fromChar) {
        this.fromChar = fromChar;
    }

    public void setToChar(String toChar) {
        this.toChar = toChar;
    }
}
