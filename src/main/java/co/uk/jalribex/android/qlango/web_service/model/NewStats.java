/*
 * Minutes, days and streak counters for the app overall and for the current course.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class NewStats {
    public int minutesSpentInQlango;
    public int minutesSpentInCurrentCourse;
    public int daysSpentInCurrentCourse;
    public int daysSpentInQlango;
    public int qlangoStreak;
    public int courseStreak;
}
