package co.uk.jalribex.android.qlango.coolango;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.uk.jalribex.android.qlango.R;

/**
 * The result of a round that was given up or skipped: the right answer (or sentence), on blue,
 * with the points the round still earned.
 */
public class SentenceResultPopup extends AnswerResultPopup {

    public SentenceResultPopup(CoolangoActivity activity, SharedPreferences preferences, String popupText,
                               String question, String questionClarification, int questionId,
                               InputMethodManager inputMethodManager, GameState state, Intent reportIntent) {
        super(activity, preferences, popupText, question, questionClarification, questionId,
                inputMethodManager, state, reportIntent);
        setColor(R.color.icon_blue);
    }

    /** Only the right answer: resultType 1 a sentence, 0 a word. */
    public void setBasicResult(int resultType, boolean questionWasShown, boolean autoAdvance) {
        title.setText(resultType == 1 ? translate("correct_sentence_is", "The right sentence:")
                : translate("correct_answer_is", "The right answer:"));
        showQuestion(questionWasShown);
        pointsText.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
        this.autoAdvance = autoAdvance;
    }

    @Override
    public void setResult(int resultType, boolean questionWasShown, boolean autoAdvance, ScoreSettings settings,
                          int hintsUsed, long time, int points) {
        setBasicResult(resultType, questionWasShown, autoAdvance);
        if (points > 0) {
            showPoints(points);
        }
    }

    /** A given-up answer is read longer: twice the wait. */
    @Override
    protected long waitMillis() {
        return 2 * super.waitMillis();
    }
}
