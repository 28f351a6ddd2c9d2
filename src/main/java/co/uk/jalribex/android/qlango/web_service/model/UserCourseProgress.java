/*
 * Holds points earned and possible for one slice of a course, and works out progress percentages
 * over a list of such rows. getCourseProgress and getLevelProgress pass wildcard arguments down to
 * getContentProgress, which does all the summing.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;

public class UserCourseProgress {
    public String questionLanguage;
    public String answerLanguage;
    public String level;
    public int content;
    public int mode;

    public int achievedPoints;
    public int allPossiblePoints;

    public UserCourseProgress() {

    }

    /**
     * Sums points over rows whose languages match and whose level and content also match, where an
     * empty level or a negative content means any. Row languages must be non-null, and row levels
     * too unless level is empty.
     */
    public static double getContentProgress(ArrayList<UserCourseProgress> userCourseProgressList, String questionLanguage, String answerLanguage, String level, int content) {
        int achievedPoints = 0;
        int allPossiblePoints = 0;

        for (UserCourseProgress progressRow : userCourseProgressList) {
            if (progressRow.questionLanguage.equals(questionLanguage)
                    && progressRow.answerLanguage.equals(answerLanguage)
                    && (level.equals("") || progressRow.level.equals(level))
                    && (content > -1 ? progressRow.content == content : true)) {
                achievedPoints += progressRow.achievedPoints;
                allPossiblePoints += progressRow.allPossiblePoints;
            }
        }

        // Ratio of the sums, not an average of row ratios: rows 30/50 and 20/150 give 50/200*100 =
        // 25.0; no matching possible points returns 0.
        return allPossiblePoints > 0 ? (double)achievedPoints / (double)allPossiblePoints * 100 : 0;
    }

    public static double getLevelProgress(ArrayList<UserCourseProgress> userCourseProgressList, String questionLanguage, String answerLanguage, String level) {
        return getContentProgress(userCourseProgressList, questionLanguage, answerLanguage, level, -1);
    }

    public static double getCourseProgress(ArrayList<UserCourseProgress> userCourseProgressList, String questionLanguage, String answerLanguage) {
        return getLevelProgress(userCourseProgressList, questionLanguage, answerLanguage, "");
    }
}
