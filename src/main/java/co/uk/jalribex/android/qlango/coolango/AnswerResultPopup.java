package co.uk.jalribex.android.qlango.coolango;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.user_session.QUser;

import java.util.Locale;

/**
 * The result of a round, shown under the answer: right or wrong, the right answer, the points and
 * what they came from. Its buttons say the answer, open the report of a mistake in the question,
 * and go on to the next question; a word's result also goes on by itself after the user's wait
 * time.
 */
public class AnswerResultPopup extends BasePopup {
    /** The wait before going on when the user has set none, in seconds. */
    private static final int DEFAULT_WAIT_SECONDS = 3;

    protected final CoolangoActivity game;
    protected final GameState state;
    protected final Intent reportIntent;
    protected final String popupText;
    protected final String question;
    protected final String questionClarification;
    protected final int questionId;
    protected final View content;
    protected final TextView title;
    protected final TextView answer;
    protected final TextView questionText;
    protected final TextView pointsText;
    protected final TextView details;
    protected final View actions;
    protected final Button nextButton;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String speakText = "";
    /** Go on to the next question by itself, after the wait time. */
    protected boolean autoAdvance;
    private boolean advanced;
    private final Runnable advance = this::next;

    public AnswerResultPopup(CoolangoActivity activity, SharedPreferences preferences, String popupText,
                             String question, String questionClarification, int questionId,
                             InputMethodManager inputMethodManager, GameState state, Intent reportIntent) {
        this.activity = activity;
        this.game = activity;
        this.preferences = preferences;
        this.inputMethodManager = inputMethodManager;
        this.popupText = popupText;
        this.question = question;
        this.questionClarification = questionClarification == null ? "" : questionClarification;
        this.questionId = questionId;
        this.state = state;
        this.reportIntent = reportIntent;

        content = LayoutInflater.from(activity).inflate(R.layout.popup_game_result, null);
        title = content.findViewById(R.id.result_title);
        answer = content.findViewById(R.id.result_answer);
        questionText = content.findViewById(R.id.result_question);
        pointsText = content.findViewById(R.id.result_points);
        details = content.findViewById(R.id.result_details);
        actions = content.findViewById(R.id.result_actions);
        nextButton = content.findViewById(R.id.result_next);
        Button speakButton = content.findViewById(R.id.result_speak);
        Button reportButton = content.findViewById(R.id.result_report);

        answer.setText(popupText);
        questionText.setVisibility(View.GONE);
        pointsText.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
        speakButton.setText(translate("repeat_dictation_button", "Repeat"));
        reportButton.setText(translate("report_mistake", "Report a mistake"));
        nextButton.setText(translate("next", "Next"));
        speakButton.setOnClickListener(view -> game.speak(popupText, speakText, preferences.getString("_ANS", "ENG")));
        // A pairs round has no single question to report.
        reportButton.setVisibility(questionId > 0 ? View.VISIBLE : View.GONE);
        reportButton.setOnClickListener(view -> {
            handler.removeCallbacks(advance);
            activity.startActivity(reportIntent);
        });
        nextButton.setOnClickListener(view -> next());

        popupWindow = new PopupWindow(activity);
        showPopup(popupWindow, content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * A round's result. resultType 1 is a sentence, 0 a word; when the question was not shown in
     * the round (scramble, dictation, sentences pro) it is shown here; points are the round's,
     * without its time bonus, which the popup adds.
     */
    public void setResult(int resultType, boolean questionWasShown, boolean autoAdvance, ScoreSettings settings,
                          int hintsUsed, long time, int points) {
        RoundState round = state.currentRound;
        boolean correct = round == null || round.result != AnswerResult.WRONG;
        if (correct) {
            title.setText(resultType == 1 ? translate("correct_sentence", "Right sentence!") : translate("correct_answer", "Right answer!"));
        } else {
            title.setText(resultType == 1 ? translate("wrong_sentence", "Wrong sentence. The right one:") : translate("wrong_answer", "Wrong answer. The right one:"));
        }
        setColor(correct ? R.color.popup_green : R.color.popup_red);
        showQuestion(questionWasShown);
        int bonus = round == null ? 0 : round.timeBonus;
        showPoints(points + bonus);
        StringBuilder lines = new StringBuilder();
        lines.append(label("time", "Time")).append(": ").append(seconds(time));
        if (hintsUsed > 0) {
            lines.append("\n").append(translate("hint", "Hint")).append(": ").append(hintsUsed)
                    .append(" (-").append(hintsUsed * settings.hintCost).append(")");
        }
        if (round != null && round.wrongAttempts > 0 && correct) {
            lines.append("\n").append(translate("tries", "Tries")).append(": ").append(round.wrongAttempts + 1)
                    .append(" (-").append(round.wrongAttempts * settings.attemptCost).append(")");
        }
        if (bonus > 0) {
            lines.append("\n").append(translate("time_bonus", "Quick answer")).append(": +").append(bonus);
        }
        details.setText(lines.toString());
        details.setVisibility(View.VISIBLE);
        this.autoAdvance = autoAdvance;
    }

    /** The result of a pairs round: its time, wrong matches and points. */
    public void setPairResult(long time, int mistakes, int points) {
        RoundState round = state.currentRound;
        boolean skipped = round != null && round.skipped;
        title.setText(skipped ? translate("pairs_skipped", "Pairs skipped") : translate("pairs_found", "All pairs found!"));
        setColor(skipped ? R.color.icon_blue : R.color.popup_green);
        answer.setVisibility(View.GONE);
        showPoints(points);
        details.setText(label("time", "Time") + ": " + seconds(time) + "\n"
                + translate("mistakes", "Mistakes") + ": " + mistakes);
        details.setVisibility(View.VISIBLE);
        autoAdvance = true;
    }

    /** What the speak button says instead of the answer, when not empty. */
    public void setSpeakText(String speakText) {
        this.speakText = speakText == null ? "" : speakText;
    }

    /** Shows the popup at (x, y) on the screen. */
    public void show(int y, int x) {
        if (activity.isFinishing()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(decor.getWindowToken(), 0);
        }
        popupWindow.showAtLocation(decor, Gravity.TOP | Gravity.START, x, y);
        content.setOnTouchListener(createDragListener(activity, popupWindow, x, y, 100));
        if (autoAdvance) {
            handler.postDelayed(advance, waitMillis());
        }
    }

    /** The user's wait before the game goes on by itself. */
    protected long waitMillis() {
        int seconds = QUser.getInstance().getWaitTime();
        return (seconds > 0 ? seconds : DEFAULT_WAIT_SECONDS) * 1000L;
    }

    /** Closes the popup and goes on to the next question, once. */
    protected void next() {
        if (advanced) {
            return;
        }
        advanced = true;
        handler.removeCallbacks(advance);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            game.advanceToNextQuestion();
        }
    }

    protected void setColor(int colorResource) {
        content.setBackgroundColor(ContextCompat.getColor(activity, colorResource));
    }

    protected void showQuestion(boolean questionWasShown) {
        if (questionWasShown || question == null || question.isEmpty()) {
            questionText.setVisibility(View.GONE);
            return;
        }
        String clarification = questionClarification.isEmpty() ? "" : " (" + questionClarification + ")";
        questionText.setText(translate("question_translation_meaning", "Meaning") + ": " + question + clarification);
        questionText.setVisibility(View.VISIBLE);
    }

    protected void showPoints(int points) {
        pointsText.setText("+" + points + " " + label("points", "points"));
        pointsText.setVisibility(View.VISIBLE);
    }

    /** A UI text without the punctuation it may end in: the popup puts its own after it. */
    private String label(String key, String defaultValue) {
        return translate(key, defaultValue).replaceAll("\\p{Punct}+$", "");
    }

    protected static String seconds(long millis) {
        return String.format(Locale.ROOT, "%.1f s", millis / 1000.0);
    }
}
