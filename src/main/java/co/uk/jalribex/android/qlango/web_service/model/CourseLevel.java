/*
 * Course level holding its contents, ordered by levelName.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class CourseLevel implements Comparable<CourseLevel> {
    public String levelName;
    public String betaStatus;
    public CourseContent[] courseContents;

    @Override
    /**
     * Alphabetical ordering
     */
    public int compareTo(CourseLevel o) {
        // The comparison is case-sensitive by character code, so "B1" sorts after "A2", and "a1"
        // sorts after "B2".
        return levelName.compareTo(o.levelName);
    }
}
