/*
 * Keeps the answers a user gives to one survey item as a single '#'-joined string, grown by
 * addAnswer and shrunk by removeAnswer.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class SurveyAnswer {
    public int surveyItemSurveyId;
    public String answer;

    public void addAnswer(String input) {
        // A null or empty answer takes input as it is; otherwise '#' and input are appended, so
        // adding "a" then "b" gives "a#b".
        if (answer == null || answer.equals("")) {
            answer = input;
        }
        else {
            answer += "#" + input;
        }
    }
    /**
     * Requires answer to be non-null. Removes every entry equal to input, then trims '#' runs at
     * both ends.
     */
    public void removeAnswer(String input) {
        StringBuilder kept = new StringBuilder();
        for (String part : answer.split("#", -1)) {
            if (!part.equals(input)) {
                if (kept.length() > 0) {
                    kept.append("#");
                }
                kept.append(part);
            }
        }
        input = kept.toString();
        input = input.replaceAll("^#+", "");
        input = input.replaceAll("#+$", "");
        answer = input;
    }
}
