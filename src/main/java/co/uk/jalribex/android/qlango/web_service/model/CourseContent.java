/*
 * Course content entry ordered by contentNumber, using Integer.compare so that no subtraction
 * overflow can occur.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class CourseContent implements Comparable<CourseContent> {
    public int contentNumber;
    public String betaStatus;

    @Override
    public int compareTo(CourseContent o) {
        return Integer.compare(contentNumber, o.contentNumber);
    }
}
