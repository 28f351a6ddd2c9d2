/*
 * Room row for one theme or subtheme per user and language pair, under an embedded composite key.
 * It holds repetition timing, display attributes and a progress array per mode. From these it
 * derives a subtheme label string, an overall percentage and the slots still under 80 percent.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import co.uk.jalribex.android.qlango.web_service.model.CompositeUserIdQuestionAnswerLanguageLevelModeContent;

import java.util.ArrayList;
import java.util.Date;

@Entity(tableName = "themes")
public class ThemeEntity {
    // primary key
    @Embedded @PrimaryKey
    @NonNull
    public CompositeUserIdQuestionAnswerLanguageLevelModeContent compositeUserIdQuestionAnswerLanguageLevelModeContent;

    public int themeNameId;
    public int subthemeNameId;
    public int repetitions;
    public long lastRepetitionTime;
    public int themeOrder;
    public int subthemeOrder;
    public int numberOfQuestions;
    public int numberOfPackets;
    public Date lastRefreshTime;
    public boolean availableForEveryone;
    public int color;
    public int iconNumber;
    public int[] modeProgress;

    /**
     * Appends the id to a fixed prefix, e.g. 12 gives subtheme_12.
     */
    public String getSubthemeNameLabel() {
        return "subtheme_"+subthemeNameId;
    }

    /**
     * Same band rule as PacketEntity.getPercentage: the highest non-zero slot chooses a 20-point
     * band, and 20·progress/(questions·4) fills it. Index 4 is read, so modeProgress needs five
     * entries.
     */
    public int getPercentage() {
        if (numberOfQuestions > 0) {
            int result;
            if (modeProgress[4] > 0) {
                result = 20*modeProgress[4]/(numberOfQuestions*4); // dla hard mode 80-100
                result += 80;
                return result > 100 ? 100 : result;
            }
            if (modeProgress[3] > 0) {
                result = 20*modeProgress[3]/(numberOfQuestions*4); // dla medium hard mode 60-80
                result += 60;
                return result > 100 ? 100 : result;
            }
            if (modeProgress[2] > 0) {
                result = 20*modeProgress[2]/(numberOfQuestions*4); // dla easy mode 40-60
                result += 40;
                return result > 100 ? 100 : result;
            }
            if (modeProgress[1] > 0) {
                result = 20*modeProgress[1]/(numberOfQuestions*4); // dla very easy mode 20-40
                result += 20;
                return result > 100 ? 100 : result;
            }
            if (modeProgress[0] > 0) {
                result = 20*modeProgress[0]/(numberOfQuestions*4); // dla very basic mode 0-20
                result += 0;
                return result > 100 ? 100 : result;
            }

        }
        return 0;
    }

    /**
     * The threshold is the double questions·4·0.8. E.g. 10 questions give 32.0, so a slot at 31 is
     * listed and one at 32 is not. With zero questions the threshold is 0, so non-negative slots
     * are never listed.
     */
    public ArrayList<Integer> getModesWithLessThan80Percent() {
        ArrayList<Integer> modesWithLessThan80Percent = new ArrayList<>();
        for (int i = 0; i < modeProgress.length; i++) {
            if (modeProgress[i] < numberOfQuestions*4*0.8) {
                modesWithLessThan80Percent.add(i);
            }
        }
        return modesWithLessThan80Percent;
    }

    }
