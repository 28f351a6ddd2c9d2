/*
 * Room row of one user's weekly progress for a language pair: plan, finished lessons, peanuts and
 * per-day lessons. The key combines user, a week date string and both languages. Rows are built
 * either field by field or from a WeeklyAchievementData object, where the week calendar becomes a
 * string key through DateKeyFormatter.
 */
package co.uk.jalribex.android.qlango.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import co.uk.jalribex.android.qlango.database.converter.DateKeyFormatter;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementByDay;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementData;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * dateInTargetWeek is part of the key, so a lookup matches only if its date string was formatted
 * the same way as the stored one.
 */
@Entity(tableName = "weeklyAchievementData",primaryKeys = {"userId", "dateInTargetWeek", "questionLanguage", "answerLanguage"})
public class WeeklyAchievementDataEntity {
    @NonNull
    private int userId;
    private int weeklyPlan;
    private int finishedLessons;
    private int gainedPeanuts;
    @NonNull
    private String dateInTargetWeek;
    @NonNull
    private String questionLanguage;
    @NonNull
    private String answerLanguage;
    // Stored through a type converter; constructors and setter keep the given list object itself
    // rather than a copy.
    private ArrayList<WeeklyAchievementByDay> dailyLessons;

    public WeeklyAchievementDataEntity(int userId, int weeklyPlan, int finishedLessons, int gainedPeanuts, String dateInTargetWeek, String questionLanguage, String answerLanguage, ArrayList<WeeklyAchievementByDay> dailyLessons) {
        this.userId = userId;
        this.weeklyPlan = weeklyPlan;
        this.finishedLessons = finishedLessons;
        this.gainedPeanuts = gainedPeanuts;
        this.dateInTargetWeek = dateInTargetWeek;
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        this.dailyLessons = dailyLessons;
    }

    // Takes plan, count and peanuts from weeklyRewardData's anWeeklyPlan, anCount and anPeanuts,
    // and formats targetWeek into the date key. It throws NullPointerException if
    // weeklyAchievementData or its weeklyRewardData is null.
    public WeeklyAchievementDataEntity(int userId, WeeklyAchievementData weeklyAchievementData, GregorianCalendar targetWeek, String questionLanguage, String answerLanguage) {
        this.userId = userId;
        this.weeklyPlan = weeklyAchievementData.weeklyRewardData.anWeeklyPlan;
        this.finishedLessons = weeklyAchievementData.weeklyRewardData.anCount;
        this.gainedPeanuts = weeklyAchievementData.weeklyRewardData.anPeanuts;
        this.dateInTargetWeek = DateKeyFormatter.format(targetWeek);
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        // Shares the source's list, so later changes to weeklyAchievementData.list show here too.
        this.dailyLessons = weeklyAchievementData.list;
    }

    public int getUserId() {
        return userId;
    }

    public int getWeeklyPlan() {
        return weeklyPlan;
    }

    public int getFinishedLessons() {
        return finishedLessons;
    }

    public int getGainedPeanuts() {
        return gainedPeanuts;
    }

    public String getDateInTargetWeek() {
        return dateInTargetWeek;
    }

    public String getQuestionLanguage() {
        return questionLanguage;
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    // Returns the stored list itself; edits through it change this entity.
    public ArrayList<WeeklyAchievementByDay> getDailyLessons() {
        return dailyLessons;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWeeklyPlan(int weeklyPlan) {
        this.weeklyPlan = weeklyPlan;
    }

    public void setFinishedLessons(int finishedLessons) {
        this.finishedLessons = finishedLessons;
    }

    public void setGainedPeanuts(int gainedPeanuts) {
        this.gainedPeanuts = gainedPeanuts;
    }

    public void setDateInTargetWeek(String dateInTargetWeek) {
        this.dateInTargetWeek = dateInTargetWeek;
    }

    public void setQuestionLanguage(String questionLanguage) {
        this.questionLanguage = questionLanguage;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    public void setDailyLessons(ArrayList<WeeklyAchievementByDay> dailyLessons) {
        this.dailyLessons = dailyLessons;
    }
}
