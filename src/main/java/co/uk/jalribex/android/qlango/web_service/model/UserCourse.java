/*
 * One course a user follows: level, weekly-plan counters, content and mode codes, and the question
 * and answer languages.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class UserCourse {
    public String level;
    public int currentWeeklyPlan;
    public int finishedLessonsThisWeek;
    public int content;
    public int mode;
    public String questionLanguage;
    public String answerLanguage;
}
