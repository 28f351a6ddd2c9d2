/*
 * Room row of settings for one language pair under an embedded composite key, with a lookup that
 * picks the row for given question and answer languages and falls back to the ALL/ALL row.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import co.uk.jalribex.android.qlango.web_service.model.DifficultyPrimaryKeyComposite;

import java.util.List;

@Entity(tableName = "difficultySettings")
public class DifficultySettingsEntity {
    // primary key
    @Embedded @PrimaryKey
    @NonNull
    public DifficultyPrimaryKeyComposite difficultyPrimaryKey;
    public int anMCA;
    public int anReverseMCA;
    public int anScramble;
    public int anDictation;
    public int anWriting;
    public int anFlashcardLearning;
    public int anSentences;
    public int anSentencesPro;
    public int anScramblePro;
    public boolean abIgnoreCaps;
    public boolean abIgnorePunctuations;
    public boolean abIgnoreSpaces;
    public int abIgnoreError;
    public boolean abPairs;
    public boolean abShowPhrases;
    public boolean abCQuestion;
    public boolean abCountWords;
    public boolean abIgnoreAccents;
    public long dataExpiration;

    /**
     * An exact match returns at once, even if an ALL/ALL row came earlier; otherwise the last
     * ALL/ALL row seen is returned, or null when the list is empty or has neither. E.g. rows
     * [ALL/ALL, X/Y]: asking X,Y gives X/Y; asking Z,Y gives ALL/ALL.
     */
    public static DifficultySettingsEntity getProperDifficultySettingForSingleMode(List<DifficultySettingsEntity> list, String questionLanguage, String answerLanguage) {
        DifficultySettingsEntity generalSettings = null;
        for (DifficultySettingsEntity item : list) {
            if (item.difficultyPrimaryKey.questionLanguage.equals(questionLanguage) && item.difficultyPrimaryKey.answerLanguage.equals(answerLanguage)) {
                return item;
            }
            if (item.difficultyPrimaryKey.questionLanguage.equals("ALL") && item.difficultyPrimaryKey.answerLanguage.equals("ALL")) {
                generalSettings = item;
            }
        }

        return generalSettings;
    }
}
