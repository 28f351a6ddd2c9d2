/*
 * Identifies the next lesson by id, number, theme, subtheme and mode.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class NextLessonData {
    public int lessonId;
    public int lessonNumber;
    public int themeNumber;
    public int subthemeNumber;
    public int mode;
}
