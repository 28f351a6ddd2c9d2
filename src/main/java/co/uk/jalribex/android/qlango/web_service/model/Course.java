/*
 * Course data with its language pair, its levels and its weekly counters, plus a helper that picks
 * the greatest level.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class Course {
    public String questionLanguage;
    public String answerLanguage;
    public String betaStatus;
    public CourseLevel[] courseLevels;
    public boolean active;
    public int finishedLessonsThisWeek;
    public int currentWeeklyPlan;
    public int numberOfPlayers;

    /**
     * Compares all levels and a level with highest compareTo value is chosen.
     */
    public CourseLevel getHighestLevel() {
        // Only a strictly greater level replaces the current choice, so ties keep the first one
        // seen, and an empty array gives null. For levels A1, B2 and A2, the result is B2.
        CourseLevel selected = null;
        for (CourseLevel l : courseLevels) {
            if (selected == null) {
                selected = l;
            } else if (selected.compareTo(l) < 0) {
                selected = l;
            }
        }
        return selected;
    }


}
