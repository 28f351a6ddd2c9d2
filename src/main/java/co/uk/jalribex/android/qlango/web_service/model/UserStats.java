/*
 * Statistics bundle of learnt words and examples per course level, plus the streak.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;

public class UserStats {
    public ArrayList<LearntWordsAndExamplesForCourseLevel> learntWordsAndExamplesForCourse;
    public Streak streak;
}
