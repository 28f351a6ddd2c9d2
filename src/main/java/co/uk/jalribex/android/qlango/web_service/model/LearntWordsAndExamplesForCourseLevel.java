/*
 * Per-level counts of learned words and examples, both overall and for the course, plus the items
 * to repeat.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class LearntWordsAndExamplesForCourseLevel {
    public String level;
    public int examplesLearnedTotal;
    public int wordsLearnedTotal;
    public int examplesLearnedForCourse;
    public int wordsLearnedForCourse;
    public int wordsToRepeat;
    public int examplesToRepeat;
}
