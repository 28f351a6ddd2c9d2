package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;
import java.util.Random;

public class Question {
    public ArrayList<String> question;
    public ArrayList<Answer> mainAnswers;
    public ArrayList<Answer> alternateAnswers;
    public String questionClarification;
    public int questionId;
    public int type;
    public int numberOfComments;

    /**
     * Main answers come first, then alternates. A null list in either field throws.
     */
    public ArrayList<Answer> getAllPossibleAnswers() {
        ArrayList<Answer> answers = new ArrayList<>();
        answers.addAll(mainAnswers);
        answers.addAll(alternateAnswers);
        return answers;
    }

    /**
     * Returns all possible answers (accepted + alternative) seperated with semicolons.
     */
    public String getAllPossibleAnswersSeperatedWithSemicolons() {

        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<Answer> answers = new ArrayList<>();
        answers.addAll(mainAnswers);
        answers.addAll(alternateAnswers);

        // The counter is 1-based, so the separator follows every answer except the last. Three
        // answers give "a; b; c" and an empty list gives "".
        int counter = 1;
        for (Answer a : answers) {
            // A null answer text is appended as "null".
            stringBuilder.append(a.answer);
            if (counter < answers.size()) {
                stringBuilder.append("; ");
            }
            counter++;
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the accepted answers separated with "; " (or any other string).
     *
     * @param c - the string used for separation
     */
    public String getAnswersSeperatedWith(String c) {

        StringBuilder stringBuilder = new StringBuilder();
        // Same 1-based count as above, so no trailing separator. A single answer is returned
        // without c.
        int counter = 1; // counts the number of answers

        // adds answers
        for (Answer a : mainAnswers) {
            stringBuilder.append(a.answer);
            if (counter < mainAnswers.size()) {
                stringBuilder.append(c);
            }
            counter++;
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the accepted answers separated with "; ".
     */
    public String getAnswersSeperatedWithSemicolons() {
        return getAnswersSeperatedWith("; ");
    }

    public String getAnswersSpeakReplacementsSeperatedWithSemicolons() {
        StringBuilder stringBuilder = new StringBuilder();
        int counter = 1; // counts the number of answers

        // adds answers
        for (Answer a : mainAnswers) {
            // A null speakReplacement throws here. An empty one falls back to the answer text.
            if (a.speakReplacement.equals("")) {
                stringBuilder.append(a.answer);
            } else {
                stringBuilder.append(a.speakReplacement);
            }

            if (counter < mainAnswers.size()) {
                stringBuilder.append("; ");
            }
            counter++;
        }

        return stringBuilder.toString();

    }

    /**
     * Joins the parts of the question with the given separator.
     *
     * @param c - the string used for separation
     */
    public String getQuestionStringSeperatedWith(String c) {
        StringBuilder stringBuilder = new StringBuilder();
        // Parts are joined with c in list order. An empty question list yields "", and a null list
        // throws.
        int counter = 1; // counts the number of question parts

        // adds question parts
        for (String a : question) {
            stringBuilder.append(a);

            if (counter < question.size()) {
                stringBuilder.append(c);
            }
            counter++;
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the parts of the question with "; ".
     */
    public String getQuestionStringSeperatedWithSemicolons() {
        return getQuestionStringSeperatedWith("; ");
    }

    /**
     * @return a random Answer object from all accepted answers (mainAnswers).
     */
    public Answer getRandomMainAnswer() {
        // A new Random is created on each call. An empty mainAnswers list throws
        // IndexOutOfBoundsException from get(0).
        if (mainAnswers.size() > 1) {
            return mainAnswers.get(new Random().nextInt(mainAnswers.size()));
        } else {
            // when mainAnswers.size = 1, just return the first one
            return mainAnswers.get(0);
        }
    }
}
