/*
 * Room row for one lesson packet of a user: languages, theme, a spaced-repetition count with its
 * timing, and a progress array of correct answers per game mode. addCompletedRepetition writes a
 * slot and advances repetitions once the due time from getDateOfNextPossibleRepetition has passed.
 * getPercentage, getNextSuggestedDifficulty and getColor read the same fields back.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import co.uk.jalribex.android.qlango.web_service.model.CompositeUserIdPacketId;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Entity(tableName = "packets")
public class PacketEntity {

    // primary key
    @Embedded @PrimaryKey
    @NonNull
    public CompositeUserIdPacketId compositeUserIdPacketId;
    public String questionLanguage;
    public String answerLanguage;
    public int themeNumber;
    public int subthemeNumber;
    public int numberOfQuestions;
    public int repetitions;
    public long lastRepetitionTime;

    public int packetOrder;
    public Date lastRefreshTime;
    public String phrasesPreview;

    /**
     * Slots 0 to 4 take game modes 9, 1, 2, 5 and 6 in addCompletedRepetition; the percentage
     * methods read index 4, so the array needs at least five entries.
     */
    public int[] modeProgress;
    public int modeForHardest; // -1 - no more hardest modes

    /**
     * After repetition n (1 to 5) the next is due at lastRepetitionTime plus 24·2^(n−1) hours,
     * e.g. n=3 gives +96h. For 0, or more than 5, the current time is returned.
     */
    public Date getDateOfNextPossibleRepetition() {
        int[] hourIntervals = {24,48,96,192,384};
        GregorianCalendar gc = new GregorianCalendar();
        if (repetitions > 0 && repetitions < 6) {
            gc.setTimeInMillis(lastRepetitionTime);
            gc.add(Calendar.HOUR,hourIntervals[repetitions-1]);
        }
        return gc.getTime();
    }

    /**
     * Modes 1, 2, 5 and 6 map to slots 1 to 4; every other mode, 9 included, lands on slot 0,
     * matching addCompletedRepetition.
     */
    public int getModeArrayIdFromRealModeNumber(int realMode) {
        switch (realMode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
        }
        return 0;
    }

    /**
     * The count overwrites the slot rather than adding to it; an unlisted mode changes no slot but
     * still runs the timing below.
     */
    public void addCompletedRepetition(int numberOfCorrectAnswers, int gameMode) {
        switch (gameMode) {
            case 9:
                modeProgress[0] = numberOfCorrectAnswers;
                break;
            case 1:
                modeProgress[1] = numberOfCorrectAnswers;
                break;
            case 2:
                modeProgress[2] = numberOfCorrectAnswers;
                break;
            case 5:
                modeProgress[3] = numberOfCorrectAnswers;
                break;
            case 6:
                modeProgress[4] = numberOfCorrectAnswers;
                break;
        }

        long nextTime = getDateOfNextPossibleRepetition().getTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // At 0 or over 5 repetitions the due time is the moment it was computed, so the count
        // rises at once; at 1 to 5 it rises only after the interval. lastRefreshTime must be
        // non-null, as it is changed in place.
        if (currentTime >= nextTime) {
            repetitions++;
            lastRepetitionTime = currentTime;
        }
        lastRefreshTime.setTime(currentTime);
    }

    public boolean isHardest() {
        return modeForHardest != -1;
    }

    /**
     * Uses the highest slot with any progress. Slot 0 needs 1% and later slots 80% to move on: if
     * reached it returns index+2 capped at 5, else index+1. E.g. with 10 questions and slot 2 at
     * 32, that is 80%, so it returns 4; an all-zero array returns 1.
     */
    public int getNextSuggestedDifficulty() {
        int lastMode = 0;
        int startFromPercentage;

        for (int i = 0; i < modeProgress.length; i++) {
            if (modeProgress[i] > 0) {
                lastMode = i;
            }
        }

        if (lastMode == 0 ) {
            startFromPercentage = 1;
        } else {
            startFromPercentage = 80;
        }

        if (getPercentageForMode(lastMode) >= startFromPercentage) {
            if (lastMode == 0) return 2;
            if (lastMode == 1) return 3;
            if (lastMode == 2) return 4;
            if (lastMode == 3) return 5;
            if (lastMode == 4) return 5;
        } else {
            if (lastMode == 0) return 1;
            if (lastMode == 1) return 2;
            if (lastMode == 2) return 3;
            if (lastMode == 3) return 4;
            if (lastMode == 4) return 5;
        }

        return 0;
    }

    /**
     * A slot is full at four times the question count; integer division truncates and the result
     * is capped at 100. E.g. 10 questions and 30 correct give 3000/40 = 75.
     */
    public int getPercentageForMode(int modeId) {
        if (numberOfQuestions > 0) {
            int result = modeProgress[modeId] * 100 / (numberOfQuestions * 4);
            return result > 100 ? 100 : result;
        }
        return 0;
    }

    /**
     * Only the highest non-zero slot counts: it picks the band and adds 20·progress/(questions·4).
     * E.g. 10 questions with slot 3 at 20 gives 400/40 = 10, so 70.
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

    public int getColor() {
        if (repetitions > 5) {
            return 5;
        } else if (repetitions > 0) {
            long currentTime = new GregorianCalendar().getTimeInMillis();
            if (currentTime > getDateOfNextPossibleRepetition().getTime()) return 3; // due for repetition
            return 4; // must wait for the next repetition
        }
        return 0; // not started
    }

    /**
     * Copies every field, key included, and always returns true; modeProgress and lastRefreshTime
     * are shared by reference, so later in-place changes show in both entities.
     */
    public boolean updatePacketEntityData(PacketEntity newPacketEntity) {
        if (compositeUserIdPacketId.userId != newPacketEntity.compositeUserIdPacketId.userId || compositeUserIdPacketId.packetId != newPacketEntity.compositeUserIdPacketId.packetId) {
        }
        compositeUserIdPacketId = newPacketEntity.compositeUserIdPacketId;
        questionLanguage = newPacketEntity.questionLanguage;
        answerLanguage = newPacketEntity.answerLanguage;
        themeNumber = newPacketEntity.themeNumber;
        subthemeNumber = newPacketEntity.subthemeNumber;
        repetitions = newPacketEntity.repetitions;
        lastRepetitionTime = newPacketEntity.lastRepetitionTime;
        numberOfQuestions = newPacketEntity.numberOfQuestions;
        packetOrder = newPacketEntity.packetOrder;
        lastRefreshTime = newPacketEntity.lastRefreshTime;
        phrasesPreview = newPacketEntity.phrasesPreview;
        modeProgress = newPacketEntity.modeProgress;
        modeForHardest = newPacketEntity.modeForHardest;
        return true;
    }
}
