/*
 * Runs one language-learning game session on a single screen. It reads the language pair, packet
 * count and run cost from preferences and the launching intent, starts a GameViewModel game, and
 * loads questions, replacement chars, valid chars and difficulty settings; once all four have
 * arrived it calls viewModel.onDataLoaded. From then on every GameState posted by the view model
 * drives the screen: ANSWERING shows the round's layout for its mode, POPUP shows answer feedback,
 * NEXT_QUESTION clears every layout and asks for the next round, and GAMEOVER stores stats and
 * summary prefs and opens StatsActivity. User input returns to the view model through
 * submitAnswer, skipQuestion and the hint calls. Per-round view state lives in fields that the
 * reset methods clear before each new round is drawn.
 */
package co.uk.jalribex.android.qlango.coolango;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import co.uk.jalribex.android.qlango.MessagesActivity;
import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.StatsActivity;
import co.uk.jalribex.android.qlango.GlideApp;
import co.uk.jalribex.android.qlango.notifications.WordReminderNotifier;
import co.uk.jalribex.android.qlango.notifications.AppNotificationType;
import co.uk.jalribex.android.qlango.ActionListener;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.PeanutRemoveWS;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.Answer;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;
import co.uk.jalribex.android.qlango.web_service.model.Question;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.TutorialType;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.DifficultySettingsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.QuestionsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ReplacementCharsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ValidCharsRepository;
import co.uk.jalribex.android.qlango.AppUtils;
import co.uk.jalribex.android.qlango.AppConfig;
import co.uk.jalribex.android.qlango.OnboardingHelper;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class CoolangoActivity extends BaseActivity implements ActionListener {
    /**
     * Created in onCreate from raw resources and released in onDestroy; playWrongSound and
     * playNotificationSound both assume they are non-null, so they must not be called after
     * onDestroy.
     */
    MediaPlayer wrongSoundPlayer;
    MediaPlayer notificationSoundPlayer;
    /**
     * Run cost taken from the intent extra "RUN_COST" (0 when absent); at game over it is charged
     * through PeanutRemoveWS when positive, while goBack adds it back to the user's peanuts
     * instead.
     */
    int runCost = 0;

    /**
     * gameState holds the latest state passed to onGameStateChanged and stays null until the first
     * one arrives, which is why showTutorial, onPause and the back-key handler wrap their reads of
     * it in try/catch.
     */
    GameViewModel viewModel;
    GameState gameState;
    /**
     * Set once GAMEOVER is handled so that onPause, which still runs while the screen finishes,
     * skips logging the position of a game that has already ended.
     */
    boolean gameOver = false;

    /**
     * The ad view is hidden in onCreate and again by every mode's show method, so it is never
     * visible while a round is on screen.
     */
    @BindView(R.id.ads) AdView adView;

    /**
     * Four mode containers; showRound hides all four before the chosen mode's show method makes
     * its own one visible again, while the flashcard layout is hidden separately by
     * resetFlashcardViews.
     */
    @BindView(R.id.writingLayout) LinearLayout writingLayout;
    @BindView(R.id.mcaLayout) LinearLayout mcaLayout;
    @BindView(R.id.pairsLayout) LinearLayout pairsLayout;
    @BindView(R.id.sentenceLayout) LinearLayout sentenceLayout;

    //pairs
    @BindView(R.id.pair_box1_text) TextView pair_box1_text;
    /**
     * Eight pair slots, each a text, a clarification text and a horizontally scrolling box;
     * showPairRound fills four, six or eight of them depending on how many words the round holds
     * and hides the rest.
     */
    @BindView(R.id.pair_box1_text_clarification) TextView pair_box1_text_clarification;
    @BindView(R.id.pair_box1) HorizontalScrollView pair_box1;
    @BindView(R.id.pair_box2_text) TextView pair_box2_text;
    @BindView(R.id.pair_box2_text_clarification) TextView pair_box2_text_clarification;
    @BindView(R.id.pair_box2) HorizontalScrollView pair_box2;
    @BindView(R.id.pair_box3_text) TextView pair_box3_text;
    @BindView(R.id.pair_box3_text_clarification) TextView pair_box3_text_clarification;
    @BindView(R.id.pair_box3) HorizontalScrollView pair_box3;
    @BindView(R.id.pair_box4_text) TextView pair_box4_text;
    @BindView(R.id.pair_box4_text_clarification) TextView pair_box4_text_clarification;
    @BindView(R.id.pair_box4) HorizontalScrollView pair_box4;
    @BindView(R.id.pair_box5_text) TextView pair_box5_text;
    @BindView(R.id.pair_box5_text_clarification) TextView pair_box5_text_clarification;
    @BindView(R.id.pair_box5) HorizontalScrollView pair_box5;
    @BindView(R.id.pair_box6_text) TextView pair_box6_text;
    @BindView(R.id.pair_box6_text_clarification) TextView pair_box6_text_clarification;
    @BindView(R.id.pair_box6) HorizontalScrollView pair_box6;
    @BindView(R.id.pair_box7_text) TextView pair_box7_text;
    @BindView(R.id.pair_box7_text_clarification) TextView pair_box7_text_clarification;
    @BindView(R.id.pair_box7) HorizontalScrollView pair_box7;
    @BindView(R.id.pair_box8_text) TextView pair_box8_text;
    @BindView(R.id.pair_box8_text_clarification) TextView pair_box8_text_clarification;
    @BindView(R.id.pair_box8) HorizontalScrollView pair_box8;

    //mca
    @BindView(R.id.mca_question_text) TextView mca_question_text;
    /**
     * Multiple-choice views: the prompt and its clarification, four answer boxes with their texts,
     * and the send, skip, hint and repeat-speech buttons with their labels, all restored by
     * resetMcaViews after feedback hides them.
     */
    @BindView(R.id.mca_question_clarification) TextView mca_question_clarification;
    @BindView(R.id.mca_answerboxes_container) LinearLayout mca_answerboxes_container;
    @BindView(R.id.mca_box1) LinearLayout mca_box1;
    @BindView(R.id.mca_box1_text) TextView mca_box1_text;
    @BindView(R.id.mca_box1_text_clarification) TextView mca_box1_text_clarification;
    @BindView(R.id.mca_box2) LinearLayout mca_box2;
    @BindView(R.id.mca_box2_text) TextView mca_box2_text;
    @BindView(R.id.mca_box2_text_clarification) TextView mca_box2_text_clarification;
    @BindView(R.id.mca_box3) LinearLayout mca_box3;
    @BindView(R.id.mca_box3_text) TextView mca_box3_text;
    @BindView(R.id.mca_box3_text_clarification) TextView mca_box3_text_clarification;
    @BindView(R.id.mca_box4) LinearLayout mca_box4;
    @BindView(R.id.mca_box4_text) TextView mca_box4_text;
    @BindView(R.id.mca_box4_text_clarification) TextView mca_box4_text_clarification;
    @BindView(R.id.mca_repeatspeak_button) Button mca_repeatspeak_button;
    @BindView(R.id.mca_repeatspeak_button_box) LinearLayout mca_repeatspeak_button_box;
    @BindView(R.id.mca_answer_repeatspeak_text) TextView mca_answer_repeatspeak_text;
    @BindView(R.id.mca_send_button) Button mca_send_button;
    @BindView(R.id.mca_answer_button_text) TextView mca_answer_button_text;
    @BindView(R.id.mca_skip_button) Button mca_skip_button;
    @BindView(R.id.mca_skip_button_text) TextView mca_skip_button_text;
    @BindView(R.id.mca_hint_button) Button mca_hint_button;
    @BindView(R.id.mca_hint_button_text) TextView mca_hint_button_text;

    //pairs
    @BindView(R.id.pair_skip_button) Button pair_skip_button;
    /**
     * Skip and hint controls for the pairs mode; they are hidden and disabled once every pair is
     * matched, and resetPairViews shows and enables them again.
     */
    @BindView(R.id.pair_skip_button_text) TextView pair_skip_button_text;
    @BindView(R.id.pair_hint_button) Button pair_hint_button;
    @BindView(R.id.pair_hint_button_text) TextView pair_hint_button_text;

    //normal
    @BindView(R.id.normal_question_box_description) TextView normal_question_box_description;
    /**
     * Section captions of the writing layout; applyLabels sets them, and the scramble and
     * dictation modes overwrite some of them with their own texts.
     */
    @BindView(R.id.normal_hint_box_description) TextView normal_hint_box_description;
    @BindView(R.id.normal_answer_box_description) TextView normal_answer_box_description;
    //skip button
    @BindView(R.id.normal_skip_button) Button normal_skip_button;
    @BindView(R.id.normal_skip_button_text) TextView normal_skip_button_text;
    //hint button
    @BindView(R.id.normal_button_hint_text) TextView normal_button_hint_text;
    //send button
    @BindView(R.id.normal_answer_button_text) TextView normal_answer_button_text;

    //scramble and normal mode
    @BindView(R.id.writing_hint_button) Button writing_hint_button;
    /**
     * Writing, scramble and dictation share these input views; the send button's image switches
     * between a plain and a green drawable while the user types, depending on whether the text is
     * already a correct answer.
     */
    @BindView(R.id.writing_send_button) ImageButton writing_send_button;
    @BindView(R.id.writing_hint_text) TextView writing_hint_text;
    @BindView(R.id.normal_hint_box_holder) LinearLayout normal_hint_box_holder;
    @BindView(R.id.writing_answer_text) EditText writing_answer_text;
    @BindView(R.id.writing_multiple_answers) TextView writing_multiple_answers;
    @BindView(R.id.writing_answer_box) RelativeLayout writing_answer_box;
    @BindView(R.id.writing_question_box) LinearLayout writing_question_box;
    @BindView(R.id.writing_question_text) TextView writing_question_text;
    @BindView(R.id.writing_question_clarification) TextView writing_question_clarification;


    /**
     * Full-screen overlay whose touches are swallowed by onUiBlockTouch; it is shown while
     * sentence feedback is open and hidden by resetAllViews or when the retry popup is dismissed.
     */
    @BindView(R.id.ui_blocker) LinearLayout ui_blocker;

    /**
     * Header texts for the language pair and the game mode, filled in by applyLabels once the view
     * model's languages are set.
     */
    @BindView(R.id.from_to_text) TextView from_to_text;
    @BindView(R.id.mode_text) TextView mode_text;

    /**
     * Round number, points and the progress items row, all rewritten by updateProgressBar on each
     * non-final game state.
     */
    @BindView(R.id.progress_bar_round_number) TextView progress_bar_round_number;
    @BindView(R.id.progress_bar_points_number) TextView progress_bar_points_number;
    @BindView(R.id.progress_bar_round_text) TextView progress_bar_round_text;
    @BindView(R.id.progress_bar_points_text) TextView progress_bar_points_text;
    @BindView(R.id.progress_bar_container) FlexboxLayout progress_bar_container;
    @BindView(R.id.bottom_container_top_part) ConstraintLayout bottom_container_top_part;

    /**
     * Undoes showDictationRound, which hides the normal question box and adds one tile per word;
     * without removing the tiles the next dictation round would append its words after the old
     * ones.
     */
    private void resetDictationViews() {
        dictate_question_box.setVisibility(View.GONE);
        writing_question_box.setVisibility(View.VISIBLE);
        dictate_answer_parts_box.removeAllViews();
        dictate_repeat.setOnClickListener(null);
    }

    /**
     * Besides clearing texts and speech listeners, re-enables the know and don't-know buttons,
     * which their click handlers disable to stop a second submit for the same card.
     */
    private void resetFlashcardViews() {
        this.flashcard_learning_game_mode_layout.setVisibility(View.GONE);
        instructions_text.setText("");
        flashcard_question_text.setText("");
        flashcard_answer_text.setText("");
        flashcard_question_repeat_button.setOnClickListener(null);
        flashcard_answer_repeat_button.setOnClickListener(null);
        flashcard_know_button.setEnabled(true);
        flashcard_dont_know_button.setEnabled(true);
    }

    /**
     * Restores every multiple-choice control that showAnswerFeedback hides or disables and boxes
     * three and four that showMcaRound hides when a round has fewer options, then clears the
     * selection, per-box speech texts and the reverse flag so the next round starts unselected.
     */
    private void resetMcaViews() {
        mcaLayout.setVisibility(View.GONE);

        mca_send_button.setVisibility(View.VISIBLE);
        mca_hint_button.setVisibility(View.VISIBLE);
        mca_skip_button.setVisibility(View.VISIBLE);
        mca_repeatspeak_button_box.setVisibility(View.VISIBLE);
        mca_repeatspeak_button.setEnabled(true);
        mca_send_button.setEnabled(true);
        mca_hint_button.setEnabled(true);
        mca_skip_button.setEnabled(true);
        mca_answer_button_text.setVisibility(View.VISIBLE);
        mca_hint_button_text.setVisibility(View.VISIBLE);
        mca_skip_button_text.setVisibility(View.VISIBLE);
        mca_question_text.setText("");
        mca_question_clarification.setText("");
        mca_box1_text.setText("");
        mca_box2_text.setText("");
        mca_box3_text.setText("");
        mca_box4_text.setText("");
        mca_box1_text_clarification.setText("");
        mca_box2_text_clarification.setText("");
        mca_box3_text_clarification.setText("");
        mca_box4_text_clarification.setText("");
        mcaBox1Speak = "";
        mcaBox2Speak = "";
        mcaBox3Speak = "";
        mcaBox4Speak = "";
        // Swapping back to the plain drawable removes the selected, right and wrong highlights
        // left from the previous round.
        mca_box1.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box2.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box3.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box4.setBackground(getResources().getDrawable(R.drawable.mca_answer));

        mca_box1.scrollTo(0,0);
        mca_box2.scrollTo(0,0);
        mca_box3.scrollTo(0,0);
        mca_box4.scrollTo(0,0);

        mca_box1.setVisibility(View.VISIBLE);
        mca_box2.setVisibility(View.VISIBLE);
        mca_box3.setVisibility(View.VISIBLE);
        mca_box4.setVisibility(View.VISIBLE);

        // Clearing both boxes makes the next onMcaBoxTouch treat its box as a first selection and
        // keeps the hint button from resetting a box of the previous round.
        selectedMcaBox = null;
        correctMcaBox = null;

        this.mca_hint_button.setOnClickListener(null);
        this.mca_repeatspeak_button.setOnClickListener(null);

        // While mcaAnswerSent is true touches only speak the box text, so it must be false again
        // before new options are shown.
        this.mcaAnswerSent = false;
        this.reverseMode = false;
    }

    /**
     * Returns all eight pair slots to their starting look: texts and clarifications cleared,
     * visible, plain background, raised elevation and scrolled to the start, with the skip and
     * hint controls shown and enabled and the round's box list and selection dropped.
     */
    private void resetPairViews() {
        pairsLayout.setVisibility(View.GONE);

        this.pair_box1_text.setText("");
        this.pair_box2_text.setText("");
        this.pair_box3_text.setText("");
        this.pair_box4_text.setText("");
        this.pair_box5_text.setText("");
        this.pair_box6_text.setText("");
        this.pair_box7_text.setText("");
        this.pair_box8_text.setText("");

        this.pair_box1_text_clarification.setText("");
        this.pair_box2_text_clarification.setText("");
        this.pair_box3_text_clarification.setText("");
        this.pair_box4_text_clarification.setText("");
        this.pair_box5_text_clarification.setText("");
        this.pair_box6_text_clarification.setText("");
        this.pair_box7_text_clarification.setText("");
        this.pair_box8_text_clarification.setText("");

        pair_box1_text.setOnTouchListener(null);
        pair_box2_text.setOnTouchListener(null);
        pair_box3_text.setOnTouchListener(null);
        pair_box4_text.setOnTouchListener(null);
        pair_box5_text.setOnTouchListener(null);
        pair_box6_text.setOnTouchListener(null);
        pair_box7_text.setOnTouchListener(null);
        pair_box8_text.setOnTouchListener(null);

        // setElevation only exists from API 21, so older devices keep the drawable's flat look.
        if (Build.VERSION.SDK_INT > 21) {
            pair_box1.setElevation(dpToPixels(4.f));
            pair_box2.setElevation(dpToPixels(4.f));
            pair_box3.setElevation(dpToPixels(4.f));
            pair_box4.setElevation(dpToPixels(4.f));
            pair_box5.setElevation(dpToPixels(4.f));
            pair_box6.setElevation(dpToPixels(4.f));
            pair_box7.setElevation(dpToPixels(4.f));
            pair_box8.setElevation(dpToPixels(4.f));
        }

        pair_box1.setVisibility(View.VISIBLE);
        pair_box2.setVisibility(View.VISIBLE);
        pair_box3.setVisibility(View.VISIBLE);
        pair_box4.setVisibility(View.VISIBLE);
        pair_box5.setVisibility(View.VISIBLE);
        pair_box6.setVisibility(View.VISIBLE);
        pair_box7.setVisibility(View.VISIBLE);
        pair_box8.setVisibility(View.VISIBLE);

        pair_box1.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box2.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box3.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box4.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box5.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box6.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box7.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        pair_box8.setBackground(getResources().getDrawable(R.drawable.mca_answer));

        pair_box1.scrollTo(0,0);
        pair_box2.scrollTo(0,0);
        pair_box3.scrollTo(0,0);
        pair_box4.scrollTo(0,0);
        pair_box5.scrollTo(0,0);
        pair_box6.scrollTo(0,0);
        pair_box7.scrollTo(0,0);
        pair_box8.scrollTo(0,0);

        pair_skip_button.setVisibility(View.VISIBLE);
        pair_skip_button.setEnabled(true);
        pair_skip_button_text.setVisibility(View.VISIBLE);
        pair_hint_button.setVisibility(View.VISIBLE);
        pair_hint_button.setEnabled(true);
        pair_hint_button_text.setVisibility(View.VISIBLE);

        // Dropping the list means a hint click before the next showPairRound has no boxes to
        // search, and the next round builds a new list.
        pairBoxes = null;
        selectedPairBox = null;


    }

    /**
     * Brings back the sentence controls hidden by feedback, empties both the parts box and the
     * answer box, and resets the hint label because onSentenceHintClick appends the hint cost to
     * it.
     */
    private void resetSentenceViews() {
        sentenceLayout.setVisibility(View.GONE);
        sentence_hint_button.setVisibility(View.VISIBLE);
        sentences_button_hint_text.setVisibility(View.VISIBLE);
        sentence_hint_button.setEnabled(true);
        sentence_send_button.setEnabled(true);
        sentence_reset_button.setEnabled(true);
        sentences_skip_button.setEnabled(true);
        sentence_send_button.setVisibility(View.VISIBLE);
        sentences_answer_button_text.setVisibility(View.VISIBLE);
        sentence_reset_button.setVisibility(View.VISIBLE);
        sentences_restart_button_text.setVisibility(View.VISIBLE);
        sentences_question_box.setVisibility(View.VISIBLE);
        sentences_skip_button.setVisibility(View.VISIBLE);
        sentences_skip_button_text.setVisibility(View.VISIBLE);
        sentence_answer_box.setEnabled(true);
        sentence_parts_box.setEnabled(true);
        sentence_question_text.setText("");
        sentences_clarification.setText("");
        sentence_hint_text.setText("");
        sentence_parts_box.removeAllViews();
        sentence_answer_box.removeAllViews();
        sentencePartViews = null;
        selectedSentenceParts = null;
        sentences_button_hint_text.setText(translate("hint"));

    }

    /**
     * PairBox wrappers for the slots used in the current round, in slot order; the hint search and
     * the all-matched check both walk this list.
     */
    ArrayList<PairBox> pairBoxes;

    /**
     * Set while a first tapped box holds an answer text; cleared when that box is tapped again or
     * once a second box has been compared.
     */
    boolean pairMatchPending;
    /**
     * One view per sentence part in the order the round supplied them; the answer-box touch
     * handler and sentenceReset use it to find and restore a part's tile.
     */
    ArrayList<SentencePartView> sentencePartViews;

    /**
     * Speech replacement for each multiple-choice box, passed to speak with the box text when the
     * box is touched; reverse rounds leave all four empty.
     */
    String mcaBox1Speak = "";
    String mcaBox2Speak = "";
    String mcaBox3Speak = "";
    String mcaBox4Speak = "";

    /**
     * Dictation views; the answer parts box receives one tile per dictated word, which
     * resetDictationViews removes.
     */
    @BindView(R.id.dictate_question_box) LinearLayout dictate_question_box;
    @BindView(R.id.repeat_dictation_button_text) TextView repeat_dictation_button_text;
    @BindView(R.id.dictation_question_box_description) TextView dictation_question_box_description;
    @BindView(R.id.dictate_repeat) Button dictate_repeat;
    @BindView(R.id.dictate_answer_parts_box) FlexboxLayout dictate_answer_parts_box;

    /**
     * Flashcard views: the question and answer with a repeat-speech button each, plus know and
     * don't-know buttons that submit CORRECT or WRONG.
     */
    @BindView(R.id.flashcard_learning_game_mode_layout) ConstraintLayout flashcard_learning_game_mode_layout;
    @BindView(R.id.flashcard_question_text) TextView flashcard_question_text;
    @BindView(R.id.flashcard_question_repeat_button) Button flashcard_question_repeat_button;

    @BindView(R.id.flashcard_answer_text) TextView flashcard_answer_text;
    @BindView(R.id.flashcard_answer_repeat_button) Button flashcard_answer_repeat_button;
    @BindView(R.id.flashcard_know_button) Button flashcard_know_button;
    @BindView(R.id.flashcard_dont_know_button) Button flashcard_dont_know_button;

    @BindView(R.id.instructions_text) TextView instructions_text;

    //sentence mode
    @BindView(R.id.sentence_question_text) TextView sentence_question_text;
    /**
     * Sentence-building views: parts box holding the tiles to pick, answer box showing the picked
     * tiles in order, and the reset, skip, hint and send controls with their labels.
     */
    @BindView(R.id.sentences_clarification) TextView sentences_clarification;
    @BindView(R.id.sentence_hint_text) TextView sentence_hint_text;
    @BindView(R.id.sentence_parts_box) FlexboxLayout sentence_parts_box;
    @BindView(R.id.sentence_answer_box) FlexboxLayout sentence_answer_box;
    @BindView(R.id.sentences_question_box) LinearLayout sentences_question_box;
    @BindView(R.id.sentences_answer_box_description) TextView sentences_answer_box_description;
    @BindView(R.id.sentences_hint_box_description) TextView sentences_hint_box_description;
    @BindView(R.id.sentences_question_box_description) TextView sentences_question_box_description;
    @BindView(R.id.sentences_parts_box_description) TextView sentences_parts_box_description;
    //reset button
    @BindView(R.id.sentence_reset_button) Button sentence_reset_button;
    @BindView(R.id.sentences_restart_button_text) TextView sentences_restart_button_text;
    //skip button
    @BindView(R.id.sentences_skip_button) Button sentences_skip_button;
    @BindView(R.id.sentences_skip_button_text) TextView sentences_skip_button_text;
    //hint button
    @BindView(R.id.sentence_hint_button) Button sentence_hint_button;
    @BindView(R.id.sentences_button_hint_text) TextView sentences_button_hint_text;
    //send button
    @BindView(R.id.sentence_send_button) Button sentence_send_button;
    @BindView(R.id.sentences_answer_button_text) TextView sentences_answer_button_text;

    /**
     * Target view for the sentence tutorial step in showTutorialFor.
     */
    @BindView(R.id.sentences_tutorial_box)LinearLayout sentences_tutorial_box;

    /**
     * Load progress for the four data sources; each loader's observer sets its flag and reposts
     * the same instance, and the observer in onCreate calls onDataLoaded once all four flags are
     * true.
     */
    private class LoadState {
        boolean questionsLoaded = false;
        boolean replacementCharsLoaded = false;
        boolean validCharsLoaded = false;
        boolean settingsLoaded = false;
    }

    /**
     * True after the typed text was recognised as a correct answer; onTextChanged combines it with
     * the repeated-text check to warn when a second answer is being written.
     */
    private boolean answerFlagged = false;
    boolean reverseMode; //reverse mode - the question shows the answer and the boxes hold questions
    /**
     * Text of the previous text-change event, compared with the new one to detect a repeat of the
     * same text.
     */
    private String lastTypedAnswer = "";

    /**
     * Plays only when the user has sound effects on, at 15% volume on both channels; it is called
     * right before the screen finishes at game over.
     */
    private void playNotificationSound () {
        if (QUser.getInstance().isSoundFx()) {
            notificationSoundPlayer.setVolume(0.15f, 0.15f);
            notificationSoundPlayer.start();
        }
    }

    /**
     * Wrong-pair feedback sound, gated on the same sound-effects setting, at half volume.
     */
    private void playWrongSound() {
        if (QUser.getInstance().isSoundFx()) {
            wrongSoundPlayer.setVolume(0.5f, 0.5f);
            wrongSoundPlayer.start();
        }
    }

    /**
     * Sets every static caption from translations. The round and points captions have each
     * non-word character removed, so a translation such as "Round:" is shown as "Round"; in Java's
     * default mode \W also matches letters outside ASCII, so those are removed too.
     */
    private void applyLabels() {
        progress_bar_round_text.setText(translate("round").replaceAll("[\\W]", ""));
        progress_bar_points_text.setText(translate("points").replaceAll("[\\W]", ""));
        // Reads the view model's languages, so onCreate must have set them before calling this.
        from_to_text.setText(getLanguagePairText(viewModel.getQuestionLanguage(), viewModel.getAnswerLanguage()));
        from_to_text.setVisibility(View.VISIBLE);
        mode_text.setText(getModeText(true));
        mode_text.setVisibility(View.VISIBLE);

        normal_question_box_description.setText(translate("writing_question_box_description"));
        normal_hint_box_description.setText(translate("hint"));
        normal_answer_box_description.setText(translate("writing_answer_box_description"));
        normal_skip_button_text.setText(translate("ingame_skip_button"));
        normal_button_hint_text.setText(translate("hint"));
        normal_answer_button_text.setText(translate("send"));

        sentences_question_box_description.setText(translate("sentence_question_box_description"));
        sentences_hint_box_description.setText(translate("hint"));
        sentences_button_hint_text.setText(translate("hint"));
        sentences_parts_box_description.setText(translate("sentence_parts_description"));
        sentences_answer_box_description.setText(translate("sentence_answer_box_description"));
        sentences_restart_button_text.setText(translate("reset_sentence_button"));
        sentences_skip_button_text.setText(translate("ingame_skip_button"));
        sentences_answer_button_text.setText(translate("send"));

        mca_answer_button_text.setText(translate("send"));
        mca_skip_button_text.setText(translate("ingame_skip_button"));
        mca_hint_button_text.setText(translate("hint"));

        pair_hint_button_text.setText(translate("hint"));
        pair_skip_button_text.setText(translate("ingame_skip_button"));

        flashcard_know_button.setText(translate("flashcard_know"));
        flashcard_dont_know_button.setText(translate("flashcard_do_not_know"));

    }

    /**
     * Rebuilds the answer box from scratch in the order of selectedSentenceParts; both the part
     * tile handler and the answer tile handler call it after changing that list.
     */
    private void refreshSentenceAnswerBox() {
        sentence_answer_box.removeAllViews();
        boolean first = true;
        for (SentencePart part : selectedSentenceParts) {
            sentence_answer_box.addView(createSentenceAnswerView(part, first));
            first = false;
        }
    }

    /**
     * Converts density-independent pixels with the display metrics; for example 4dp on a screen
     * with density 2.0 gives 8px.
     */
    private float dpToPixels(float dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Builds one answer tile showing the part's trimmed value. Touching it deselects the part,
     * removes it from selectedSentenceParts, restores the matching part tile's colour, background
     * and elevation so it can be picked again, and rebuilds the answer box.
     */
    private LinearLayout createSentenceAnswerView(SentencePart part, boolean first) {

        LinearLayout sentenceTemplate = (LinearLayout) getLayoutInflater().inflate(R.layout.sentences_template, null);
        TextView textView = (TextView) sentenceTemplate.findViewById(R.id.sentences_text);
        // The two-argument setTextAppearance is the only form below API 23; from 23 the
        // single-argument form applies.
        if (Build.VERSION.SDK_INT < 23 ) {
            textView.setTextAppearance(this, android.R.style.TextAppearance_Large);
        }
        else
        {
            textView.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        if (!first) {
            textView.setText(part.value.trim());
        }
        else {

            textView.setText(part.value.trim());
        }

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    part.selected = false;
                    selectedSentenceParts.remove(part);

                    for (SentencePartView partView : sentencePartViews) {
                        if (partView.part == part) {
                            partView.textView.setTextColor(ContextCompat.getColor(CoolangoActivity.this, R.color.font_main_crn));
                            partView.textView.setBackground(getResources().getDrawable(R.drawable.mca_answer));
                            if (Build.VERSION.SDK_INT >= 21) {
                                partView.textView.setElevation(dpToPixels(4.f));
                            }
                        }
                    }

                    refreshSentenceAnswerBox();
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });


        return sentenceTemplate;
    }

    /**
     * Builds a tile for one sentence part. Touching an unselected part speaks its value in the
     * answer language, marks it selected, greys and flattens the tile, appends the part to the
     * list passed in and rebuilds the answer box; touches on an already selected part do nothing,
     * so it can only be freed through its answer tile or the reset button.
     */
    private SentencePartView createSentencePartView(SentencePart part, ArrayList<SentencePart> selectedSentenceParts) {

        final SentencePart finalPart = part;
        final ArrayList<SentencePart> resSelectedSentenceParts = selectedSentenceParts;
        LinearLayout sentenceTemplate = (LinearLayout) getLayoutInflater().inflate(R.layout.sentences_template, null);
        TextView textView = (TextView) sentenceTemplate.findViewById(R.id.sentences_text);
        if (Build.VERSION.SDK_INT < 23 ) {

            textView.setTextAppearance(this, android.R.style.TextAppearance_Large);
        }
        else
        {
            textView.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        textView.setText(part.text);

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (!finalPart.selected) {

                        speak(finalPart.value, finalPart.speakReplacement, viewModel.getAnswerLanguage());
                        finalPart.selected = true;

                        TextView b = (TextView) view;
                        b.setTextColor(ContextCompat.getColor(CoolangoActivity.this, R.color.senctence_clicked_font_color));
                        b.setBackground(getResources().getDrawable(R.drawable.sentence_part_selected));
                        if (Build.VERSION.SDK_INT >= 21) {
                            view.setElevation(0.f);
                        }

                        // The list passed in is the same object as the selectedSentenceParts field
                        // set by showSentenceRound, so appending here is what
                        // refreshSentenceAnswerBox then reads.
                        resSelectedSentenceParts.add(finalPart);
                        refreshSentenceAnswerBox();
                    }
                }
                return false;
            }
        });

        return new SentencePartView(sentenceTemplate, textView, finalPart);
    }

    /**
     * Builds the message for a failed word check. In detailed mode the error type picks a
     * translated template whose #1 and #2 placeholders are filled from the word and character
     * numbers; without detail only too-many and not-enough-words produce text and any other type
     * gives an empty message.
     */
    private String formatWordError(WordValidation wv) {

        StringBuilder message = new StringBuilder();
        if (wv.settings.detailed) {
            // 1 when the message puts the character number before the word number
            int order = 0;
            switch (wv.errorType) {
                case SPACE:
                    message.append(translate("space_error_in_word_number"));
                    break;
                case PUNCTUATION:
                    message.append(translate("punctuation_wrong_in_word_number"));
                    break;
                case CHARECTER_CASE:
                    message.append(translate("wrong_character_case_in_word_number"));
                    break;
                case WRONG_CHARACTER:
                    if (wv.settings.characterLevel) {
                        message.append(translate("error_in_num_character_of_num_word"));
                        order = 1;
                    } else {
                        message.append(translate("error_in_number_of_word"));
                    }
                    break;
                case TOO_MANY_WORDS:
                    message.append(translate("too_many_words"));
                    break;
                case WORD_TOO_LONG:
                    message.append(translate("word_number_too_long"));
                    break;
                case WORD_TOO_SHORT:
                    message.append(translate("word_number_too_short"));
                    break;
                case NOT_ENOUGH_WORDS:
                    message.append(translate("not_enough_words"));
                    break;
                default:
                    break;
            }
            // With order 0, word 3 and character 5, "#1" becomes 3 and "#2" becomes 5; order 1
            // swaps them, so the character-level template gets 5 in place of "#1" and 3 in place
            // of "#2".
            switch (order) {
                case 0:
                    return message.toString().replace("#1", wv.wordNumber + "").replace("#2", wv.characterNumber + "");
                case 1:
                    return message.toString().replace("#2", wv.wordNumber + "").replace("#1", wv.characterNumber + "");
                default:
                    return message.toString();
            }
        } else {
            switch (wv.errorType) {
                case TOO_MANY_WORDS:
                    message.append(translate("too_many_words"));
                    break;
                case NOT_ENOUGH_WORDS:
                    message.append(translate("not_enough_words"));
                    break;
            }
            return message.toString();
        }


    }

    /**
     * Checks the current media stream volume before the dictation is heard. At 2 or lower a
     * warning dialog appears and ready is posted only when its OK button is tapped; otherwise
     * ready is posted at once. The observer of ready shows the keyboard.
     */
    private void playDictationWhenReady(MutableLiveData<Boolean> ready) {

        AudioManager am =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int amStreamMusicMaxVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (amStreamMusicMaxVol <= 2) {
            String message = translate("turn_up_media_volume", "Please raise your device's media volume to hear dictation.");
            final Dialog dialog = showMessageDialog("", translate("warning"),
                    message, translate("ok"));
            View okBtn = dialog.findViewById(R.id.button_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ready.postValue(true);
                    dialog.dismiss();
                }
            });
        }
        else {
            ready.postValue(true);
        }
    }

    /**
     * Starts the four loads. Questions, replacement chars and valid chars are fetched one after
     * another in a runnable on AsyncTask's executor and report through their own LiveData;
     * difficulty settings come through the LiveData the repository returns. Each observer hands
     * its data to the view model and marks its flag in the shared LoadState.
     */
    private void loadGameData(MutableLiveData<LoadState> state) {
        MutableLiveData<ArrayList<Question>> questions = new MutableLiveData<>();
        MutableLiveData<ArrayList<ReplacementChar>> noReplacements = new MutableLiveData<>();
        MutableLiveData<ValidChars> noValid = new MutableLiveData<>();
        MutableLiveData<WebserviceFailureInformation> failure = new MutableLiveData<>();
        QuestionsRepository questionsRepository =
                ((QApplication) getApplication()).getQuestionsRepository();
        ReplacementCharsRepository replacementCharsRepository =
                ((QApplication) getApplication()).getReplacementCharsRepository();
        ValidCharsRepository validCharsRepository =
                ((QApplication) getApplication()).getValidCharsRepository();
        DifficultySettingsRepository difficultySettingsRepository =
                ((QApplication) getApplication()).getDifficultySettingsRepository();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The selected packet comes from prefs, defaulting to 0.
                questionsRepository.loadQuestions(questions, failure, prefs.getInt("_q_selected_packet", 0));
                // Replacement and valid chars are loaded for the answer language, so the view
                // model's answer language must be set before this runs.
                replacementCharsRepository.getReplacementChars2(noReplacements, failure, viewModel.getAnswerLanguage());
                validCharsRepository.getValidChars2(noValid, failure, viewModel.getAnswerLanguage());
            }
        };
        AsyncTask.execute(run);
        difficultySettingsRepository.getDifficultySettingsForCourse(prefs.getInt("_q_selected_difficulty", 0))
                .observe(this, difficultySettings -> {
                    // A null or empty settings list is ignored, so settingsLoaded stays false and
                    // the game does not start until a non-empty list arrives.
                    if (difficultySettings != null && difficultySettings.size() > 0) {
                        viewModel.setDifficultySettings(difficultySettings);
                        synchronized (state) {
                            LoadState ns = state.getValue();
                            // Later emissions of the same settings update the view model but do
                            // not repost, since the flag is already true.
                            if (ns.settingsLoaded == false) {
                                ns.settingsLoaded = true;
                                state.postValue(ns);
                            }
                        }
                    }
                });


        questions.observe(this, new Observer<ArrayList<Question>>() {
                    @Override
                    public void onChanged(@Nullable ArrayList<Question> questions) {
                        viewModel.setQuestions(questions);
                        // Because the same LoadState object is changed and reposted, several
                        // postValue calls that coalesce before dispatch still deliver every flag
                        // that has been set.
                        synchronized(state) {
                            LoadState ns = state.getValue();
                            ns.questionsLoaded = true;
                            state.postValue(ns);
                        }
                    }
                }
        );
        noReplacements.observe(this, new Observer<ArrayList<ReplacementChar>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ReplacementChar> r) {
                viewModel.setReplacementChars(r);
                synchronized(state) {
                    LoadState ns = state.getValue();
                    ns.replacementCharsLoaded = true;
                    state.postValue(ns);
                }
            }
        });
        noValid.observe(this, new Observer<ValidChars>() {
            @Override
            public void onChanged(@Nullable ValidChars r) {
                viewModel.setValidChars(r);
                synchronized(state) {
                    LoadState ns = state.getValue();
                    ns.validCharsLoaded = true;
                    state.postValue(ns);
                }
            }
        });
        // Any of the three background loads can post to this shared failure LiveData, and each
        // post shows its error.
        failure.observe(this, new Observer<WebserviceFailureInformation>() {
            @Override
            public void onChanged(@Nullable WebserviceFailureInformation failureInfo) {
                showError(failureInfo.error);
            }
        });
    }

    /**
     * Compares each box's text with the round's correct text (the question string in reverse
     * rounds, the answer string otherwise) and gives the first match the right-answer drawable and
     * stores it in correctMcaBox; if no box matches, every box keeps the plain drawable and
     * correctMcaBox is unchanged.
     */
    private void highlightCorrectMca(RoundState round) {
        boolean reverseMca = round.mode == GameMode.REVERSE_MCA;
        mca_box1.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box2.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box3.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        mca_box4.setBackground(getResources().getDrawable(R.drawable.mca_answer));

        Question question = round.question;

        String correctAnswer;
        if (reverseMca) {
            correctAnswer = question.getQuestionStringSeperatedWithSemicolons();
        }
        else {
            correctAnswer = question.getAnswersSeperatedWithSemicolons();
        }

        if (mca_box1_text.getText().toString().equals(correctAnswer)) {
            mca_box1.setBackground(getResources().getDrawable(R.drawable.mca_answer_right));
            correctMcaBox = mca_box1;
        }
        else if (mca_box2_text.getText().toString().equals(correctAnswer)) {
            mca_box2.setBackground(getResources().getDrawable(R.drawable.mca_answer_right));
            correctMcaBox = mca_box2;
        }
        else if (mca_box3_text.getText().toString().equals(correctAnswer)) {
            mca_box3.setBackground(getResources().getDrawable(R.drawable.mca_answer_right));
            correctMcaBox = mca_box3;
        }
        else if (mca_box4_text.getText().toString().equals(correctAnswer)) {
            mca_box4.setBackground(getResources().getDrawable(R.drawable.mca_answer_right));
            correctMcaBox = mca_box4;
        }
    }

    /**
     * In pro mode the question box is hidden, so the sentence must be built without seeing the
     * prompt. The skip button appears only from the second attempt. Fresh lists are made each
     * round and the same selected list is handed to every part view.
     */
    private void showSentenceRound(RoundState round, boolean proMode) {
        sentenceLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("sentence_instructions"));

        if (!proMode) {
            sentences_question_box.setVisibility(View.VISIBLE);
        } else {
            sentences_question_box.setVisibility(View.GONE);
        }

        // attemptCount above 1 means the round is being retried; for example on the first try (1)
        // the skip button is gone, on the second (2) it is visible.
        sentences_skip_button.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
        sentences_skip_button_text.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);

        sentence_question_text.setText(round.question.question.get(0));
        sentences_clarification.setText(round.question.questionClarification);


        selectedSentenceParts = new ArrayList<>();
        sentencePartViews = new ArrayList<>();
        for (SentencePart part : round.sentenceParts) {
            SentencePartView view = createSentencePartView(part, selectedSentenceParts);
            sentencePartViews.add(view);
            sentence_parts_box.addView(view.layout);
        }
    }

    /**
     * Hides the four mode containers, draws the round with the mode's show method, then lets
     * showModeLayout schedule the mode's tutorial on the container that is now visible.
     */
    private void showRound(GameMode type, RoundState round) {
        writingLayout.setVisibility(View.GONE);
        mcaLayout.setVisibility(View.GONE);
        pairsLayout.setVisibility(View.GONE);
        sentenceLayout.setVisibility(View.GONE);
        switch (type) {
            case WRITING:
                showWritingRound(round);
                break;
            case SCRAMBLE:
            case SCRAMBLE_PRO:
                showScrambleRound(round);
                break;
            case MCA:
            case REVERSE_MCA:
                showMcaRound(round);
                break;
            case PAIR:
                showPairRound(round);
                break;
            case SENTENCE:
                showSentenceRound(round, false);
                break;
            case SENTENCE_PRO:
                showSentenceRound(round, true);
                break;
            case FLASHCARD_LEARNING:
                showFlashcardRound(round);
                break;
            case DICTATION:
                showDictationRound(round);
                break;
        }
        showModeLayout(type);
    }

    /**
     * Schedules a reminder only when the user has notifications on. The title names the first main
     * answer, the body the first question string, and the delay comes from config in minutes, so
     * 2.5 becomes 2.5 × 60 × 1000 = 150000 ms.
     */
    private void scheduleRememberNotification(Question question) {
        if (QUser.getInstance().isNotifications()) {
            String title = translate("notif_what_x_means").replaceAll("#1", question.mainAnswers.get(0).answer);
            String body = translate("notif_it_means_x").replaceAll("#1", question.question.get(0));
            double timeMin = AppConfig.getInstance().getDouble("time_for_do_you_remember_notification");
            int time = (int) (timeMin * 60 * 1000);
            WordReminderNotifier r = new WordReminderNotifier();
            r.schedule(getApplication(),
                    translate("notif_do_you_remember"),
                    title, body, time,
                    3, AppNotificationType.WORD_REMINDER);

        }

    }

    /**
     * Waits for the next global layout of the target so the tutorial can point at a laid-out view,
     * and removes the listener inside the callback so the tutorial fires once, not on every
     * layout.
     */
    private void showTutorialAfterLayout(TutorialType type, View target) {
        if (shouldShowTutorial(type)) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showTutorialFor(type);
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Right-answer drawable; the 0dp elevation flattens the box so matched and wrong boxes sit
     * lower than the raised unmatched ones.
     */
    private void markCorrect(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.mca_answer_right));
        if (Build.VERSION.SDK_INT > 21) {
            view.setElevation(dpToPixels(0.f));
        }
    }

    /**
     * Joins all chunk texts into one string, then colours each chunk's range in turn. For chunks
     * "ca" GREEN and "t" RED the text is "cat" with green on 0–2 and red plus strike-through on
     * 2–3; a colour outside the three cases stays 0, which is fully transparent.
     */
    private Spannable formatWordErrorsChunks(ArrayList<ColoredChunk> chunks) {
        StringBuilder mainTxt = new StringBuilder();
        for (ColoredChunk chunk : chunks) {
            mainTxt.append(chunk.text);
        }
        Spannable spannable = new SpannableString(mainTxt.toString());
        int start = 0;
        for (ColoredChunk chunk : chunks) {
            int color = 0x00000000;
            switch (chunk.color) {
                case BLUE: {
                    color = ContextCompat.getColor(CoolangoActivity.this,R.color.icon_blue);
                    break;
                } case GREEN: {
                    color = ContextCompat.getColor(CoolangoActivity.this,R.color.popup_green);
                    break;
                } case RED: {
                    color = ContextCompat.getColor(CoolangoActivity.this,R.color.icon_red);
                    break;
                }
            }
            spannable.setSpan(new ForegroundColorSpan(color), start, start + chunk.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (chunk.color == ChunkColor.RED) {
                spannable.setSpan(new StrikethroughSpan(), start, start + chunk.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start += chunk.text.length();
        }
        return spannable;
    }

    /**
     * Wrong-answer drawable, flattened like markCorrect; pair boxes get their normal look back one
     * second later.
     */
    private void markWrong(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.mca_answer_wrong));
        if (Build.VERSION.SDK_INT > 21) {
            view.setElevation(dpToPixels(0.f));
        }
    }

    private void showRoundByMode(RoundState round) {
        showRound(round.mode, round);
    }

    /**
     * False while an option may still be chosen; set by onMcaSendClick just before the answer is
     * submitted.
     */
    boolean mcaAnswerSent;
    /**
     * selectedMcaBox is the box the user (or the hint) chose; correctMcaBox is set by
     * highlightCorrectMca and anchors the blue feedback popup.
     */
    LinearLayout selectedMcaBox;
    LinearLayout correctMcaBox;

    /**
     * First box of a pair attempt, or null when no box is waiting for its partner.
     */
    PairBox selectedPairBox;

    private enum PairItemType {
        QUESTION,
        ANSWER
    }

    /**
     * Links a pair slot's text and box with its kind: "a" marks an answer, every other value a
     * question. matched turns true once the box is paired correctly and stays so for the round.
     */
    private class PairBox {
        TextView textView;
        HorizontalScrollView box;
        boolean matched = false;
        PairItemType type;

        public PairBox(TextView textView, HorizontalScrollView box, String kind) {
            this.textView = textView;
            this.box = box;
            if (kind.equals("a")) {
                type = PairItemType.ANSWER;
            }
            else {
                type = PairItemType.QUESTION;
            }
        }
    }

    ArrayList<SentencePart> selectedSentenceParts;


    /**
     * Questions and answers get different drawables so the two kinds can be told apart; the 4dp
     * elevation raises the box back above flattened ones.
     */
    private void updatePairBoxBackground(final PairBox box) {

        if (box.type == PairItemType.QUESTION) {
            box.box.setBackground(getResources().getDrawable(R.drawable.mca_answer));
        }
        else {
            box.box.setBackground(getResources().getDrawable(R.drawable.mca_answer_darker_new));
        }
        if (Build.VERSION.SDK_INT > 21) {
            box.box.setElevation(dpToPixels(4.f));
        }
    }

    /**
     * Builds two entries per pair question, its question string with clarification and its answer
     * string, and shuffles them into the slots. Slots one to four are always filled, so a round
     * needs at least two pair questions; three questions give six words, which fills slots one to
     * six and hides seven and eight.
     */
    private void showPairRound(RoundState round) {
        pairsLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("pair_instructions"));

        ArrayList<String[]> allWords = new ArrayList<>();
        for (Question q : round.pairQuestions) {
            allWords.add(new String[]{q.getQuestionStringSeperatedWithSemicolons(), q.questionClarification, "q"});
            allWords.add(new String[]{q.getAnswersSeperatedWithSemicolons(), "", "a"});
        }
        Collections.shuffle(allWords);



        pairBoxes= new ArrayList<>();

        pair_box1_text.setText(allWords.get(0)[0]);
        pair_box2_text.setText(allWords.get(1)[0]);
        pair_box3_text.setText(allWords.get(2)[0]);
        pair_box4_text.setText(allWords.get(3)[0]);

        pair_box1_text_clarification.setText(allWords.get(0)[1]);
        pair_box2_text_clarification.setText(allWords.get(1)[1]);
        pair_box3_text_clarification.setText(allWords.get(2)[1]);
        pair_box4_text_clarification.setText(allWords.get(3)[1]);

        pairBoxes.add(new PairBox(pair_box1_text, pair_box1, allWords.get(0)[2]));
        pairBoxes.add(new PairBox(pair_box2_text, pair_box2, allWords.get(1)[2]));
        pairBoxes.add(new PairBox(pair_box3_text, pair_box3, allWords.get(2)[2]));
        pairBoxes.add(new PairBox(pair_box4_text, pair_box4, allWords.get(3)[2]));

        if (allWords.size()>4) {
            pair_box5_text.setText(allWords.get(4)[0]);
            pair_box6_text.setText(allWords.get(5)[0]);

            pair_box5_text_clarification.setText(allWords.get(4)[1]);
            pair_box6_text_clarification.setText(allWords.get(5)[1]);

            pairBoxes.add(new PairBox(pair_box5_text, pair_box5, allWords.get(4)[2]));
            pairBoxes.add(new PairBox(pair_box6_text, pair_box6, allWords.get(5)[2]));
        } else {
            pair_box5.setVisibility(View.GONE);
            pair_box6.setVisibility(View.GONE);
        }

        if (allWords.size()>6) {
            pair_box7_text.setText(allWords.get(6)[0]);
            pair_box8_text.setText(allWords.get(7)[0]);

            pair_box7_text_clarification.setText(allWords.get(6)[1]);
            pair_box8_text_clarification.setText(allWords.get(7)[1]);

            pairBoxes.add(new PairBox(pair_box7_text, pair_box7, allWords.get(6)[2]));
            pairBoxes.add(new PairBox(pair_box8_text, pair_box8, allWords.get(7)[2]));
        } else {
            pair_box7.setVisibility(View.GONE);
            pair_box8.setVisibility(View.GONE);
        }

        // The skip button here depends on the user's pair-skip permission rather than on the
        // attempt count used by other modes.
        pair_skip_button.setVisibility(QUser.getInstance().canSkipPairs() ? View.VISIBLE : View.GONE);
        pair_skip_button.setEnabled(true);
        pair_skip_button_text.setVisibility(QUser.getInstance().canSkipPairs() ? View.VISIBLE : View.GONE);
        pair_hint_button.setVisibility(View.VISIBLE);
        pair_hint_button.setEnabled(true);
        pair_hint_button_text.setVisibility(View.VISIBLE);

        // Each box's handler runs a small state machine on ACTION_DOWN: with nothing selected the
        // box becomes selected, tapping the selected box again deselects it, and tapping a
        // different box compares the two.
        for (final PairBox pairBox : pairBoxes) {
            updatePairBoxBackground(pairBox);
            pairBox.box.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {


                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {

                        // A first tap on an answer box speaks the answer in the answer language
                        // before the box is highlighted.
                        if (selectedPairBox == null) {
                            selectedPairBox = pairBox;
                            for (Question q : round.pairQuestions) {
                                if (selectedPairBox.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                    if (selectedPairBox.type == PairItemType.ANSWER) {
                                        speak(q.getAnswersSeperatedWithSemicolons(), q.mainAnswers.get(0).speakReplacement, viewModel.getAnswerLanguage());
                                    }
                                    pairMatchPending = true;
                                }
                                else if (selectedPairBox.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())){

                                }
                            }
                            markSelected(selectedPairBox.box);
                        } else if (selectedPairBox == pairBox) {
                            updatePairBoxBackground(selectedPairBox);
                            selectedPairBox = null;
                            pairMatchPending = false;
                        } else {
                            // Classifies both boxes by text across all pair questions, with the
                            // last matching question deciding; the second box defaults to question
                            // and the first to answer, so a text matching no question string
                            // counts as a question for the second box only.
                            boolean question1 = false;
                            boolean question2 = true;
                            for (Question q : round.pairQuestions) {
                                if (selectedPairBox.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())) {
                                    question1 = true;
                                }
                                if (selectedPairBox.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                    question1 = false;
                                }
                                if (pairBox.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())){
                                    question2 = true;
                                }
                                if (pairBox.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                    question2 = false;
                                }
                            }

                            // two questions selected: nothing happens
                            if (!question1 || !question2) {
                                // When both boxes hold answers they are accepted only if the view
                                // model says they match; otherwise the handler leaves the first
                                // box selected and returns.
                                if (!question1 && !question2) {
                                    if (!viewModel.isMatchingPair(selectedPairBox.textView.getText().toString(),
                                            pairBox.textView.getText().toString(), false)) {
                                        return false;
                                    }
                                }

                                final PairBox pointer1 = selectedPairBox;
                                final PairBox pointer2 = pairBox;
                                for (Question q : round.pairQuestions) {
                                    if (pairBox.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                        if (pairBox.type == PairItemType.ANSWER) {
                                            speak(q.getAnswersSeperatedWithSemicolons(),
                                                    q.mainAnswers.get(0).speakReplacement,
                                                    viewModel.getAnswerLanguage());
                                        }
                                    }
                                    else if (pairBox.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())){

                                    }
                                }
                                // The comparison goes to the view model with the box texts, so the
                                // result does not depend on which of the two boxes is the
                                // question.
                                boolean success = viewModel.isMatchingPair(pointer1.textView.getText().toString(), pointer2.textView.getText().toString(), false);

                                if (success) {
                                    // Matched boxes get new listeners that only speak answer
                                    // texts, replacing the matching logic so they cannot be
                                    // selected again.
                                    pointer1.box.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {

                                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                                for (Question q : round.pairQuestions) {
                                                    if (pointer1.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                                        if (pointer1.type == PairItemType.ANSWER) {
                                                            speak(q.getAnswersSeperatedWithSemicolons(),
                                                                    q.mainAnswers.get(0).speakReplacement,
                                                                    viewModel.getAnswerLanguage());
                                                        }
                                                    }
                                                    else if (pointer1.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())){

                                                    }
                                                }
                                            }
                                            return false;
                                        }
                                    });
                                    pointer2.box.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {

                                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                                for (Question q : round.pairQuestions) {
                                                    if (pointer2.textView.getText().toString().equals(q.getAnswersSeperatedWithSemicolons())) {
                                                        if (pointer2.type == PairItemType.ANSWER) {
                                                            speak(q.getAnswersSeperatedWithSemicolons(),
                                                                    q.mainAnswers.get(0).speakReplacement,
                                                                    viewModel.getAnswerLanguage());
                                                        }
                                                    }
                                                    else if (pointer2.textView.getText().toString().equals(q.getQuestionStringSeperatedWithSemicolons())){

                                                    }
                                                }
                                            }
                                            return false;
                                        }
                                    });
                                    markCorrect(pointer1.box);
                                    markCorrect(pointer2.box);
                                    pointer1.matched = true;
                                    pointer2.matched = true;
                                    selectedPairBox = null;
                                    // When every box in the round is matched, the skip and hint
                                    // controls are hidden and disabled and an empty answer is
                                    // submitted so the view model can score the round.
                                    boolean allMatched = true;
                                    for (PairBox box : pairBoxes) {
                                        if (!box.matched) {
                                            allMatched = false;
                                        }
                                    }
                                    if (allMatched) {
                                        pair_skip_button.setVisibility(View.INVISIBLE);
                                        pair_skip_button.setEnabled(false);
                                        pair_skip_button_text.setVisibility(View.GONE);
                                        pair_hint_button.setVisibility(View.INVISIBLE);
                                        pair_hint_button.setEnabled(false);
                                        pair_hint_button_text.setVisibility(View.GONE);
                                        viewModel.submitAnswer("");
                                    }
                                }
                                else {
                                    // A wrong pair flattens both boxes in red and disables them
                                    // for 1000 ms before restoring their kind's background, so
                                    // they cannot be tapped again in the meantime.
                                    playWrongSound();
                                    selectedPairBox = null;
                                    pointer1.box.setEnabled(false);
                                    pointer2.box.setEnabled(false);
                                    markWrong(pointer1.box);
                                    markWrong(pointer2.box);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pointer1.box.setEnabled(true);
                                            pointer2.box.setEnabled(true);
                                            updatePairBoxBackground(pointer1);
                                            updatePairBoxBackground(pointer2);
                                        }
                                    }, 1000);
                                }
                                // Cleared whether the attempt succeeded or failed, since both
                                // boxes have now been compared.
                                pairMatchPending=false;
                            }
                        }
                    }
                    return false;
                }
            });

        }


    }


    /**
     * Shows the scrambled text as the question in the writing layout with the unscramble captions;
     * the skip button appears only from the second attempt.
     */
    private void showScrambleRound(RoundState round) {
        writingLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("unscramble_instructions"));
        normal_answer_box_description.setText(translate("unscramble_answer_box_description"));
        normal_question_box_description.setText(translate("unscramble_question_box_description"));
        writing_question_text.setText(round.scrambledText);
        normal_skip_button.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
        normal_skip_button_text.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
        showKeyboard(writing_answer_text);
    }


    /**
     * Fills the writing layout with the question, its clarification, the current hints and the
     * multiple-answers text, shows the keyboard, and calls onRoundReady 100 ms later.
     */
    private void showWritingRound(final RoundState round) {
        writingLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("writing_instructions"));
        normal_answer_box_description.setText(translate("writing_answer_box_description"));
        normal_question_box_description.setText(translate("writing_question_box_description"));
        writing_question_text.setText(round.question.getQuestionStringSeperatedWithSemicolons());
        writing_question_clarification.setText(round.question.questionClarification);
        showHints(normal_hint_box_holder, viewModel.getHints());

        String extra = viewModel.getMultipleAnswersText();
        writing_multiple_answers.setText(extra);
        normal_skip_button.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
        normal_skip_button_text.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
        showKeyboard(writing_answer_text);
        writingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRoundReady(round);
            }
        }, 100);

    }

    /**
     * Returns the writing views to their answering state after feedback has coloured them,
     * disabled input and hidden buttons, and clears the typed text, hints and the multi-answer
     * tracking.
     */
    public void resetWritingInput() {
        hideKeyboard();
        writing_answer_text.setEnabled(true);
        writing_hint_button.setVisibility(View.VISIBLE);
        writing_hint_button.setEnabled(true);
        writing_send_button.setVisibility(View.VISIBLE);
        writing_send_button.setEnabled(true);
        normal_skip_button.setVisibility(View.VISIBLE);
        normal_skip_button.setEnabled(true);
        normal_button_hint_text.setVisibility(View.VISIBLE);
        normal_answer_button_text.setVisibility(View.VISIBLE);
        normal_skip_button_text.setVisibility(View.VISIBLE);
        writing_answer_box.setBackground(
                ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar));

        instructions_text.setText("");
        writing_answer_text.setText("");
        writing_hint_text.setText("");
        writing_question_text.setText("");
        writing_question_clarification.setText("");
        normal_hint_box_description.setText(translate("hint"));
        normal_button_hint_text.setText(translate("hint"));
        normal_hint_box_holder.removeAllViews();
        answerFlagged = false;
        writing_send_button.setImageDrawable(getDrawable(R.drawable.btn_01));
        lastTypedAnswer = "";
    }

    public void hideUiBlocker() {
        ui_blocker.setVisibility(View.GONE);
    }

    /**
     * Views are cleared before nextRound so the ANSWERING state it produces draws into empty
     * layouts.
     */
    public void advanceToNextQuestion() {
        resetAllViews();
        viewModel.nextRound();
    }

    public void showUiBlocker(){
        ui_blocker.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the general tutorial and then the current mode's one; the try/catch covers a missing
     * game state and modes that have no tutorial, for which toTutorialType returns null and the
     * switch on it throws.
     */
    @Override
    public void showTutorial() {
        showTutorialFor(TutorialType.GAME_POINTS_ROUNDS_HEXAGONS);
        try {
            showTutorialFor(toTutorialType(gameState.currentRound.mode));
        }
        catch (Exception e) {

        }
    }

    public void onRoundReady(RoundState round) {

    }


    /**
     * Scales a view from start to end about its centre over totalDuration with deceleration,
     * keeping the final scale. When end is above 1 the end callback scales back from end to 1,
     * giving a pulse: 1 to 1.02 over 300 ms, then 1.02 to 1 over another 300 ms.
     */
    public void scaleView(final View v, final float start, final float end, final long totalDuration) {
        Animation anim = new ScaleAnimation(
                start, end, // Start and end values for the X axis scaling
                start, end, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(totalDuration);
        v.startAnimation(anim);
        if (end > 1) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scaleView(v, end, 1.f, totalDuration);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Shows the hint strings in the given container, and does nothing when the list is empty or
     * its first entry is empty. With more children than strings every child is removed; missing
     * children are inflated until the counts agree. For example three children and two strings end
     * with two fresh rows, while one child and three strings keep the first and add two.
     */
    public void showHints(LinearLayout box, ArrayList<String> strings) {
        if(strings.size() > 0 && !strings.get(0).equals("")) {
            if (strings.size() > 1){
                // The caption turns plural when there is more than one hint.
                normal_hint_box_description.setText(translate("writing_hint_box_description"));
            } else {
                normal_hint_box_description.setText(translate("hint"));
            }
            if (box.getChildCount() > strings.size()) {
                box.removeAllViews();
            }
                LayoutInflater inflater = getLayoutInflater();
                while(box.getChildCount() < strings.size()) {
                    inflater.inflate(R.layout.hint_template, box);
                }
            for (int i = 0; i < box.getChildCount(); i++) {
                LinearLayout hintTemplate = (LinearLayout) box.getChildAt(i);
                TextView hintText = (TextView) hintTemplate.findViewById(R.id.hint_text);
                hintText.setText(strings.get(i));
            }
        }
    }

    /**
     * Pulses a pair box like scaleView but also drives its background: growing gives it the
     * selected drawable, and once it has shrunk back to 1 its normal background returns unless it
     * has meanwhile become the selected box or been matched.
     */
    public void scalePairBox(final PairBox box, final float start, final float end, final long totalDuration) {

        if (end != 1) {
            box.box.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
        }


        Animation anim = new ScaleAnimation(
                start, end, // Start and end values for the X axis scaling
                start, end, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(totalDuration);
        box.box.startAnimation(anim);
        if (end > 1) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scalePairBox(box, end, 1.f, totalDuration);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else if (end == 1) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (selectedPairBox != box && !box.matched) {
                        updatePairBoxBackground(box);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Selected drawable, flattened so the chosen box stands out from the raised ones.
     */
    private void markSelected(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
        if (Build.VERSION.SDK_INT > 21) {
            view.setElevation(dpToPixels(0.f));
        }
    }

    /**
     * Maps a game mode to its tutorial; REVERSE_MCA, SCRAMBLE_PRO, SENTENCE_PRO and
     * FLASHCARD_LEARNING fall to the default and get null.
     */
    private TutorialType toTutorialType(GameMode type) {
        switch (type) {
            case MCA:
                return TutorialType.MCA;
            case PAIR:
                return TutorialType.PAIRS;
            case SENTENCE:
                return TutorialType.SENTENCE;
            case SCRAMBLE:
                return TutorialType.SCRAMBLE;
            case WRITING:
                return TutorialType.WRITING;
            case DICTATION:
                return TutorialType.DICTATION;
            default: return null;
        }
    }

    /**
     * Replaces the question box with the dictation box and adds one tile per dictated part,
     * labelled "word 1", "word 2" and so on so the words themselves are not shown; touching a tile
     * speaks that word alone. The whole text, built from every word followed by its separator, is
     * spoken at once and again from the repeat button, and the keyboard appears after the volume
     * check.
     */
    private void showDictationRound(final RoundState round) {
            adView.setVisibility(View.GONE);
            writingLayout.setVisibility(View.VISIBLE);
            instructions_text.setText(translate("dictation_instructions"));
            normal_answer_box_description.setText(translate("dictation_answer_box_description"));
            repeat_dictation_button_text.setText(translate("repeat_dictation_button"));
            dictation_question_box_description.setText(translate("dictation_question_box_description"));

            writing_question_box.setVisibility(View.GONE);
            dictate_question_box.setVisibility(View.VISIBLE);

            normal_skip_button.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);
            normal_skip_button_text.setVisibility(round.attemptCount > 1 ? View.VISIBLE : View.GONE);

            LayoutInflater inflater = getLayoutInflater();
            StringBuilder allText = new StringBuilder();
            int wordNumber = 1;
        for (final DictationPart part : round.dictationParts) {
                allText.append(part.word);
                allText.append(part.separator);

                final View sentenceTemplate = inflater.inflate(R.layout.coolango_dictation_part, null);

                TextView separatorHex = (TextView) sentenceTemplate.findViewById(R.id.coolango_dictation_hexagon_number);

                TextView textView = (TextView) sentenceTemplate.findViewById(R.id.dictation_part_text);

                textView.setText(translate("word") + " " + (wordNumber++));

                sentenceTemplate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            speak(part.word, viewModel.getAnswerLanguage());
                        }
                        return false;
                    }
                });
                dictate_answer_parts_box.addView(sentenceTemplate);


            }
            Button repeat = (Button) findViewById(R.id.coolango_dictation_hexagon_repeat_layout);
        final String finalAllText = allText.toString();
        speak(finalAllText, viewModel.getAnswerLanguage());
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(finalAllText, viewModel.getAnswerLanguage());
            }
        });

            // The keyboard waits for this LiveData, which playDictationWhenReady posts either at
            // once or after the low-volume dialog is confirmed.
            MutableLiveData<Boolean> dictationReady = new MutableLiveData<>();
            dictationReady.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean) {
                        showKeyboard(writing_answer_text);
                    }
                }
            });
            playDictationWhenReady(dictationReady);
    }

    /**
     * Shows the question and answers joined with " - ". Each repeat button is shown only when a
     * voice exists for its language, and when the answer language has a voice the answer is also
     * spoken as soon as the card appears.
     */
    private void showFlashcardRound(final RoundState round) {
        flashcard_learning_game_mode_layout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("gamemode_flashcard_learning_instructions"));
        flashcard_question_text.setText(round.question.getQuestionStringSeperatedWith(" - "));
        flashcard_answer_text.setText(round.question.getAnswersSeperatedWith(" - "));
        if (findVoice(viewModel.getQuestionLanguage()) != null) {
            flashcard_question_repeat_button.setVisibility(View.VISIBLE);
            flashcard_question_repeat_button.setOnClickListener(v -> speak(round.question.getQuestionStringSeperatedWith(" - "),
                    viewModel.getQuestionLanguage()));
        } else {
            flashcard_question_repeat_button.setVisibility(View.GONE);
            flashcard_question_repeat_button.setOnClickListener(null);
        }
        if (findVoice(viewModel.getAnswerLanguage()) != null) {
            flashcard_answer_repeat_button.setVisibility(View.VISIBLE);
            flashcard_answer_repeat_button.setOnClickListener(v -> speak(round.question.getAnswersSeperatedWith(" - "),
                    viewModel.getAnswerLanguage()));
            speak(round.question.getAnswersSeperatedWith(" - "), viewModel.getAnswerLanguage());
        } else {
            flashcard_answer_repeat_button.setVisibility(View.GONE);
            flashcard_answer_repeat_button.setOnClickListener(null);
        }

    }

    /**
     * In reverse rounds the prompt shows the answer string and the boxes show question strings,
     * and no box gets a speech replacement. Boxes one and two are always filled, so a round needs
     * at least two options; three or four are hidden when there are fewer options. The
     * clarification is shown only when longer than one character.
     */
    private void showMcaRound(final RoundState round) {
        reverseMode = round.mode == GameMode.REVERSE_MCA;
        mcaLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.GONE);
        instructions_text.setText(translate("mca_instructions"));
        mca_answer_repeatspeak_text.setText(translate("repeat_dictation_button"));
        mca_question_text.setText(reverseMode ? round.question.getAnswersSeperatedWithSemicolons() : round.question.getQuestionStringSeperatedWithSemicolons());

        mca_question_clarification.setVisibility(round.question.questionClarification.length() > 1 ? View.VISIBLE : View.GONE);
        mca_question_clarification.setText(round.question.questionClarification);

        mca_box1_text.setText(reverseMode ? round.options.get(0).getQuestionStringSeperatedWithSemicolons() :
                round.options.get(0).getAnswersSeperatedWithSemicolons());
        mca_box2_text.setText(reverseMode ? round.options.get(1).getQuestionStringSeperatedWithSemicolons() :
                round.options.get(1).getAnswersSeperatedWithSemicolons());

        mcaBox1Speak = reverseMode ? "" : round.options.get(0).getAnswersSpeakReplacementsSeperatedWithSemicolons();
        mcaBox2Speak = reverseMode ? "" : round.options.get(1).getAnswersSpeakReplacementsSeperatedWithSemicolons();

        if (round.options.size()>=3) {
            mca_box3_text.setText(reverseMode ? round.options.get(2).getQuestionStringSeperatedWithSemicolons() :
                    round.options.get(2).getAnswersSeperatedWithSemicolons());
            mcaBox3Speak = reverseMode ? "" : round.options.get(2).getAnswersSpeakReplacementsSeperatedWithSemicolons();
        } else {
            mca_box3.setVisibility(View.GONE);
        }

        if (round.options.size()>=4) {
            mca_box4_text.setText(reverseMode ? round.options.get(3).getQuestionStringSeperatedWithSemicolons() :
                    round.options.get(3).getAnswersSeperatedWithSemicolons());
            mcaBox4Speak = reverseMode ? "" : round.options.get(3).getAnswersSpeakReplacementsSeperatedWithSemicolons();
        } else {
            mca_box4.setVisibility(View.GONE);
        }

        if (round.attemptCount > 1) {
            revealSkipButton(mca_skip_button);
            mca_skip_button_text.setVisibility(View.VISIBLE);
        }
        else {
            mca_skip_button.setVisibility(View.GONE);
            mca_skip_button_text.setVisibility(View.GONE);
        }

        final boolean reverse = reverseMode;
        // The hint selects the box whose text equals the correct string, so a following send
        // submits the right answer; it also reveals the skip button, marks the round's hint as
        // used, speaks the correct answer in normal rounds and pulses the chosen box.
        mca_hint_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revealSkipButton(mca_skip_button);
                mca_skip_button_text.setVisibility(View.VISIBLE);
                round.hintUsed = true;
                String toCompare;
                if (reverse) {
                    toCompare = round.question.getQuestionStringSeperatedWithSemicolons();
                } else {
                    toCompare = round.question.getAnswersSeperatedWithSemicolons();
                }

                if (selectedMcaBox != null) {
                    selectedMcaBox.setBackground(getResources().getDrawable(R.drawable.mca_answer));
                }
                if (mca_box1_text.getText().toString().equals(toCompare)) {
                    mca_box1.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
                    selectedMcaBox = mca_box1;
                } else if (mca_box2_text.getText().toString().equals(toCompare)) {
                    mca_box2.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
                    selectedMcaBox = mca_box2;
                } else if (mca_box3_text.getText().toString().equals(toCompare)) {
                    mca_box3.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
                    selectedMcaBox = mca_box3;
                } else if (mca_box4_text.getText().toString().equals(toCompare)) {
                    mca_box4.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
                    selectedMcaBox = mca_box4;
                }
                if (!reverse) {
                    speak(toCompare, reverse ? viewModel.getQuestionLanguage() : viewModel.getAnswerLanguage());
                }
                scaleView(selectedMcaBox, 1.f, 1.02f, 300);
            }
        });
        // In reverse rounds the prompt is in the answer language, so it is spoken as soon as the
        // round appears.
        if (reverse) {
            speak(round.question.getAnswersSeperatedWithSemicolons(), viewModel.getAnswerLanguage());
        }

        // The repeat button speaks the prompt in its own language and is kept only when a voice
        // for that language exists; otherwise its whole box is hidden.
        if (findVoice(reverse ? viewModel.getAnswerLanguage() : viewModel.getQuestionLanguage()) != null) {
            mca_repeatspeak_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reverse) {
                        speak(round.question.getAnswersSeperatedWithSemicolons(), viewModel.getAnswerLanguage());
                    } else {
                        speak(round.question.getQuestionStringSeperatedWithSemicolons(), viewModel.getQuestionLanguage());
                    }
                }
            });
        }
        else {
            mca_repeatspeak_button_box.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the container the mode's tutorial should wait on; modes not listed get no target and
     * so no tutorial here.
     */
    public void showModeLayout(GameMode gmode) {

        LinearLayout toTutorialTarget = null;
        switch (gmode) {
            case WRITING:
            case DICTATION:
            case SCRAMBLE:
                toTutorialTarget = writingLayout;
                break;
            case MCA:
                toTutorialTarget = mcaLayout;
                break;
            case PAIR:
                toTutorialTarget = pairsLayout;
                break;
            case SENTENCE:
                toTutorialTarget  = sentenceLayout;
                break;
        }


        if (toTutorialTarget != null) {
            showTutorialAfterLayout(toTutorialType(gmode), toTutorialTarget);
        }

    }

    /**
     * Shows a skip button and lets the skip tutorial appear once the button is laid out.
     */
    public void revealSkipButton(Button skipButton) {
        skipButton.setVisibility(View.VISIBLE);
        showTutorialWhenLaidOut(TutorialType.GAME_SKIP, skipButton, new TutorialStep(skipButton, translate("tut_game_skip")));
    }

    /**
     * Shows the tutorial steps for one tutorial type; the writing and multiple-choice tutorials
     * add a step for the clarification only when it has text.
     */
    public void showTutorialFor(TutorialType tutorialType) {
        switch (tutorialType) {
            //game mode specific
            case WRITING:

                showTutorial(new TutorialStep(writing_answer_box, translate("tut_game_write")),
                        new TutorialStep(writing_hint_button, translate("tut_game_hint_writing")));

                if (writing_question_clarification.getText().length() > 0) {
                    showTutorial(new TutorialStep(writing_question_clarification, translate("tut_game_instructions")));
                }

                break;
            case MCA:

                showTutorial(new TutorialStep(this.mca_answerboxes_container, translate("tut_game_1_of_4")),
                        new TutorialStep(this.mca_hint_button, translate("tut_game_hint_1_of_4")));

               if (mca_question_clarification.getText().length() > 0) {
                    showTutorial(new TutorialStep(this.mca_question_clarification, translate("tut_game_instructions")));
                }

                break;
            case DICTATION:
                showTutorial(new TutorialStep(this.dictate_answer_parts_box,
                        translate("tut_game_dictation")),
                        new TutorialStep(this.writing_hint_button, translate("tut_game_hint_writing")));
                break;
            case SCRAMBLE:
                showTutorial(new TutorialStep(this.writing_question_text, translate("tut_game_unscramble")),
                        new TutorialStep(this.writing_hint_button, translate("tut_game_hint_writing")));
                break;
            case SENTENCE:

                showTutorial(new TutorialStep(sentences_tutorial_box, translate("tut_game_create_sentence")));
                break;
            case PAIRS:
                showTutorial(new TutorialStep(pair_box1, translate("tut_game_find_pairs")),
                        new TutorialStep(pair_hint_button, translate("tut_game_hint_find_pairs")));


                break;
            case GAME_POINTS_ROUNDS_HEXAGONS:
                showTutorial(
                        new TutorialStep(instructions_text, translate("tut_game_activity_title")),
                        new TutorialStep(progress_bar_round_number, translate("tut_game_round")),
                        new TutorialStep(progress_bar_container, translate("tut_game_hexagons")),
                        new TutorialStep(progress_bar_points_number, translate("tut_game_points_answer")));
                break;
            default:
                break;
        }


    }

    /**
     * Holds a part tile's outer layout (added to the parts box), its text view (recoloured on
     * select and reset) and the part it stands for.
     */
    private class SentencePartView {
        LinearLayout layout;
        TextView textView;
        SentencePart part;

        public SentencePartView(LinearLayout layout,
                                TextView textView,
                                SentencePart part) {
            this.layout = layout;
            this.textView = textView;
            this.part = part;

        }
    }

    /**
     * Refunds the run cost locally, since it is only charged at game over, and closes the screen.
     */
    @Override
    public void goBack() {
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        QUser.getInstance().addPeanuts(runCost);
        finish();
    }

    /**
     * Disabling the button before submitting stops a second tap from sending another answer for
     * the same card; resetFlashcardViews enables it again.
     */
    @OnClick(R.id.flashcard_dont_know_button)
    public void flashcardDontKnowClick() {
        flashcard_dont_know_button.setEnabled(false);
        viewModel.submitAnswer(AnswerResult.WRONG.name());
    }

    @OnClick(R.id.flashcard_know_button)
    public void flashcardKnowClick() {
        flashcard_know_button.setEnabled(false);
        viewModel.submitAnswer(AnswerResult.CORRECT.name());
    }

    /**
     * Sets up the game from the launching intent and prefs, starts loading data, and shows
     * rounds as GameState changes arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Once the layout is set and views bound, the view model is configured and started, sound
        // players are created, load-state and game-state observers are registered, and only then
        // are labels applied and loading begun.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coolango);
        ButterKnife.bind(this);

        // When redirecting is set, setup stops right after view binding, and no view model or
        // loaders are created.
        if (redirecting) {
            return;
        }

        adView.setVisibility(View.GONE);

        Intent i = getIntent();

        // Read before any game code runs so goBack and game over both see the same cost.
        runCost = i.getIntExtra("RUN_COST", 0);

        viewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        // Language codes come from prefs; these defaults apply only when the keys are missing.
        viewModel.setAnswerLanguage(prefs.getString("_ANS", "ENG"));
        viewModel.setQuestionLanguage(prefs.getString("_QUE", "SLO"));

        // "_PCKCOUNT" must be present and hold a number: with the null default Integer.valueOf
        // throws when the key is missing.
        int numQuestions = Integer.valueOf(prefs.getString("_PCKCOUNT", null));

        MutableLiveData<GameState> state = new MutableLiveData<>();

        viewModel.startGame(state, numQuestions, i.getBooleanExtra("_IS_HARD", false), getLanguageConfig(prefs.getString("_ANS", "SLO")));


        wrongSoundPlayer = MediaPlayer.create(this, R.raw.wrong);
        notificationSoundPlayer = MediaPlayer.create(this, R.raw.notification_sound);

        bottom_container_top_part.setVisibility(View.GONE);

        MutableLiveData<LoadState> loadStateMutableLiveData = new MutableLiveData<>();
        // An initial LoadState is set before any loader runs, so every observer in loadGameData
        // reads a non-null value to change.
        loadStateMutableLiveData.setValue(new LoadState());
        loadStateMutableLiveData.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                // onDataLoaded is called only when all four flags are true; earlier partial
                // updates pass through without effect.
                if (loadState.questionsLoaded && loadState.replacementCharsLoaded
                        && loadState.validCharsLoaded && loadState.settingsLoaded) {
                    viewModel.onDataLoaded();
                }
            }
        });

        // Every GameState the view model posts goes through onGameStateChanged.
        state.observe(this, new Observer<GameState>() {
            @Override
            public void onChanged(@Nullable GameState gameState) {
                onGameStateChanged(gameState);
            }
        });



        // applyLabels reads the view model's languages, so it runs after they are set above;
        // loadGameData also needs the answer language.
        applyLabels();
        loadGameData(loadStateMutableLiveData);

       if (!isOnboardingComplete()) {
            OnboardingHelper.start(this);
        }

        ImageView slon = (ImageView) findViewById(R.id.slon);
        GlideApp.with(getApplicationContext()).load(R.drawable.q_logo_top_left)
                .into(slon);
        slon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorial();
            }
        });

        // The Done action routes the soft keyboard's enter key to onEnterClickOnSoftKeyboard,
        // which sends the answer.
        writing_answer_text.setImeOptions(EditorInfo.IME_ACTION_DONE);
        writing_answer_text.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Done on either text field sends the writing answer and consumes the action; other actions
     * are left to the default handling.
     */
    @OnEditorAction({ R.id.dictate_answer_text, R.id.writing_answer_text})
    public boolean onEnterClickOnSoftKeyboard(EditText editText,
                                              int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ) {
            onWritingSendClick();
            return true;
        }
        return false;
    }


    /**
     * Key events other than ACTION_DOWN are consumed. Back asks for confirmation; confirming logs
     * a cancellation with the current question id, or 0 when no round is available, then refunds
     * the run cost and closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() != KeyEvent.ACTION_DOWN)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = showConfirmDialog(this, "",
                    translate("warning"),
                    translate("want_to_cancel_game"),
                    translate("no"), translate("yes"));
            View yes = dialog.findViewById(R.id.button_right);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        logEvent(LogEventActivity.LESSON_CANCELED, gameState.currentRound.question.questionId);
                    } catch (Exception e) {
                        logEvent(LogEventActivity.LESSON_CANCELED, 0);
                    }

                    goBack();
                    dialog.dismiss();
                }
            });
            return true;
        }
        return (super.onKeyDown(keyCode, event));
    }

    /**
     * Before an answer is sent, touching a box selects it (deselecting any other) and speaks its
     * text with its replacement; after sending, touches only speak the touched box. Reverse rounds
     * do not speak, since their boxes hold question strings.
     */
    @OnTouch({R.id.mca_box1, R.id.mca_box2, R.id.mca_box3, R.id.mca_box4})
    public boolean onMcaBoxTouch(LinearLayout box, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            String s = "";
            String speak = "";
            if (!mcaAnswerSent) {
                if (selectedMcaBox == null) {
                    selectedMcaBox = box;
                    box.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));

                }
                else if (selectedMcaBox != box) {
                    selectedMcaBox.setBackground(getResources().getDrawable(R.drawable.mca_answer));
                    selectedMcaBox = box;
                    box.setBackground(getResources().getDrawable(R.drawable.mca_answer_selected));
                }
                if (selectedMcaBox == mca_box1) {
                    s = mca_box1_text.getText().toString();
                    speak = mcaBox1Speak;
                } else if (selectedMcaBox == mca_box2) {
                    s = mca_box2_text.getText().toString();
                    speak = mcaBox2Speak;

                } else if (selectedMcaBox == mca_box3) {
                    s = mca_box3_text.getText().toString();
                    speak = mcaBox3Speak;

                } else if (selectedMcaBox == mca_box4) {
                    s = mca_box4_text.getText().toString();
                    speak = mcaBox4Speak;

                }
                if (!reverseMode) {
                    speak(s, speak, reverseMode ? viewModel.getQuestionLanguage() : viewModel.getAnswerLanguage());
                }
            }
            else {
                if (box == mca_box1) {
                    s = mca_box1_text.getText().toString();
                    speak = mcaBox1Speak;
                } else if (box == mca_box2) {
                    s = mca_box2_text.getText().toString();
                    speak = mcaBox2Speak;

                } else if (box == mca_box3) {
                    s = mca_box3_text.getText().toString();
                    speak = mcaBox3Speak;

                } else if (box == mca_box4) {
                    s = mca_box4_text.getText().toString();
                    speak = mcaBox4Speak;
                }
                if (!reverseMode) {
                    speak(s, speak, reverseMode ? viewModel.getQuestionLanguage() : viewModel.getAnswerLanguage());
                }
            }
        }
        return false;
    }

    /**
     * Submits the selected box's text, or shows a notice when nothing is selected. mcaAnswerSent
     * is set before submitting so later touches only speak.
     */
    @OnClick(R.id.mca_send_button)
    public void onMcaSendClick() {
        String value = "";
        if (selectedMcaBox != null) {
            if (selectedMcaBox == mca_box1) {
               value = mca_box1_text.getText().toString();
            } else if (selectedMcaBox == mca_box2) {
                value = mca_box2_text.getText().toString();
            } else if (selectedMcaBox == mca_box3) {
                value = mca_box3_text.getText().toString();
            } else if (selectedMcaBox == mca_box4) {
                value = mca_box4_text.getText().toString();
            }
            mcaAnswerSent = true;
            viewModel.submitAnswer(value);
        }
        else {
            String message = translate("nothing_selected_notice", "Please select one of the options.");

            showMessageDialog("", translate("notice"), message, translate("ok"));

        }
    }

    /**
     * One handler serves the skip buttons of every mode, leaving the skip logic to the view model.
     */
    @OnClick({R.id.mca_skip_button, R.id.normal_skip_button, R.id.sentences_skip_button, R.id.pair_skip_button})
    public void onMcaSkipClick() {
        viewModel.skipQuestion();
    }

    /**
     * Takes the first unmatched box as the anchor and searches the later unmatched boxes for the
     * first one the view model pairs with it; when both are found both pulse. With no unmatched
     * box, or no partner found, nothing is shown.
     */
    @OnClick(R.id.pair_hint_button)
    public void onPairHintClick() {
        PairBox unselectedQuestion = null;
        PairBox correspondingAnswer = null;
        for (PairBox pairBox : pairBoxes) {
            if (unselectedQuestion == null) {
                if (!pairBox.matched) {
                    unselectedQuestion = pairBox;
                    continue;
                }
            }

            if (!pairBox.matched) {
                if (viewModel.isMatchingPair(unselectedQuestion.textView.getText().toString(), pairBox.textView.getText().toString(), true)) {
                    correspondingAnswer = pairBox;
                    break;
                }
            }
        }

        viewModel.isMatchingPair("1", "2", false);

        if (unselectedQuestion != null && correspondingAnswer != null) {
            scalePairBox(unselectedQuestion, 1.f, 1.02f, 300);
            scalePairBox(correspondingAnswer, 1.f, 1.02f, 300);
        }
    }

    /**
     * While the game runs, logs event codes 10, 11 and 12 with the current question id, mode id
     * and round index; if the game state is not yet available, zeros are logged instead.
     */
    @Override
    protected void onPause() {
        if (!gameOver) {
            try {
                logEventCode(10, gameState.currentRound.question.questionId);
                logEventCode(11, gameState.currentRound.mode.id);
                logEventCode(12, gameState.rounds.indexOf(gameState.currentRound));
            }
            catch (Exception e) {
                logEventCode(10, 0);
                logEventCode(11, 0);
                logEventCode(12, 0);

            }
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (redirecting) {
            return;
        }

    }

    /**
     * A notification sound that is still playing is released from its completion callback so the
     * game-over sound can finish after the screen closes; otherwise players are released at once.
     */
    @Override
    protected void onDestroy() {
        if (wrongSoundPlayer != null) {
            wrongSoundPlayer.release();
            wrongSoundPlayer = null;
        }
        if (notificationSoundPlayer != null) {
            if (notificationSoundPlayer.isPlaying()) {
                notificationSoundPlayer.setOnCompletionListener(MediaPlayer::release);
            } else {
                notificationSoundPlayer.release();
            }
            notificationSoundPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * For developer users a long press on send clears the views and has the view model answer the
     * round; for others the press is not consumed.
     */
    @OnLongClick(R.id.writing_send_button)
    public boolean onSendLongClick() {
        if (QUser.getInstance().isDeveloper()) {
            resetAllViews();
            viewModel.autoAnswer();
            return true;
        }
        return false;
    }

    /**
     * Takes a hint from the view model and shows the first hint string, or nothing when the hint
     * list is empty, reveals the skip button and shows the hint cost next to the caption.
     */
    @OnClick(R.id.sentence_hint_button)
    public void onSentenceHintClick() {
        revealSkipButton(sentences_skip_button);
        sentences_skip_button_text.setVisibility(View.VISIBLE);


        String text = "";
        if (viewModel.useHint().size() > 0) {
            text  = viewModel.getHints().get(0);
        }
        sentence_hint_text.setText(text);
        String totalPointsName = translate("hint");
        String pointsNum = viewModel.getHintCost();
        String concat = totalPointsName + " " + pointsNum;
        sentences_button_hint_text.setText(concat);
    }

    /**
     * Joins the selected part values in pick order without separators; a result of zero or one
     * character is submitted as an empty answer, so a single-character "a" is sent as "".
     */
    @OnClick(R.id.sentence_send_button)
    public void onSentenceSendClick() {
        String result = "";
        for (SentencePart part : selectedSentenceParts) {
            result +=  part.value;
        }
        if (result.length() > 1) {
            viewModel.submitAnswer(result.trim());
        }
        else {
            viewModel.submitAnswer("");
        }
    }

    /**
     * Runs on each edit of the writing field while the game is ANSWERING. A change counts as a
     * repeat when the new text equals the previous text trimmed: "dog " followed by "dog" is a
     * repeat. A correct text turns the box and send button green and pulses the button; any
     * exception while reading the state leaves the view unchanged.
     */
    @OnTextChanged(value = {R.id.writing_answer_text},
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s) {
        try {
            if (viewModel.gameStateData.getValue().stage != GameStage.ANSWERING) {
                return;
            }
            String str = s.toString();
            boolean multihit = false;
            if (str.length() > 0 && lastTypedAnswer.length() > 0) {
                if (str.charAt(0) == lastTypedAnswer.charAt(0)) {
                    if (str.equals(lastTypedAnswer.trim())) {
                        multihit = true;
                    }
                }
            }
            lastTypedAnswer = str;
            if (viewModel.isCorrectAnswer(str)) {
                writing_answer_box.setBackground(
                        ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar_green));
                pulseView(writing_send_button, 1.f, 1.2f, 500);
                answerFlagged = true;
                writing_send_button.setImageDrawable(getDrawable(R.drawable.btn_01_green));
            } else {
                writing_send_button.setImageDrawable(getDrawable(R.drawable.btn_01));
                writing_answer_box.setBackground(
                        ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar));
                // The one-answer notice can appear only when the view model holds more than one
                // hint, and only when a correct text was followed by a repeat that is no longer
                // correct.
                if (viewModel.getHints().size() > 1) {
                    if (answerFlagged && multihit) {
                        showMessageDialog("",
                                translate("notice"),
                                translate("write_only_one_answer"), translate("ok"));
                    }
                    answerFlagged = false;
                }
            }
        }
        catch (Exception e) {

       }

    }

    /**
     * Consumes every touch so the views under the blocker cannot be used.
     */
    @OnTouch(R.id.ui_blocker)
    public boolean onUiBlockTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Uses a hint, shows the updated hint list, reveals the skip button and shows the hint cost
     * next to the caption.
     */
    @OnClick(R.id.writing_hint_button)
    public void onWritingHintClick() {
        revealSkipButton(normal_skip_button);
        normal_skip_button_text.setVisibility(View.VISIBLE);
        showHints(normal_hint_box_holder,viewModel.useHint());
        String totalPointsName = translate("hint");
        String pointsNum = viewModel.getHintCost() ;
        String concat = totalPointsName + " " + pointsNum;
        normal_button_hint_text.setText(concat);
    }

    /**
     * Empty text is ignored. When the typed text is not a correct answer but equals the question
     * text ignoring case, a notice is shown instead of submitting; otherwise the trimmed text is
     * submitted and the keyboard hidden.
     */
    @OnClick(R.id.writing_send_button)
    public void onWritingSendClick() {
       if (writing_answer_text.getText().toString().length() > 0) {
           String answer = writing_answer_text.getText().toString();
           try {
               if (!viewModel.isCorrectAnswer(answer.trim()) && writing_question_text.getText().toString().toLowerCase().equals(answer.trim().toLowerCase())) {
                   showMessageDialog("", translate("notice"), translate("dont_enter_question"), translate("ok"));
                   return;
               }
           }
           catch (Exception e) {
               e.printStackTrace();
           }
           String q = writing_question_text.getText().toString();
           String toSpeak = writing_hint_text.getText().toString();
           viewModel.submitAnswer(answer.trim());
           hideKeyboard();
       }
    }

    /**
     * Clears the answer box and the selected list and returns every part tile to its unselected
     * look and state, so each part can be picked again.
     */
    @OnClick({R.id.sentence_reset_button})
    public void sentenceReset() {
        sentence_answer_box.removeAllViews();
        selectedSentenceParts.clear();
        for (SentencePartView partView : sentencePartViews) {
            partView.textView.setTextColor(ContextCompat.getColor(this, R.color.font_main_crn));
            partView.textView.setBackground(getResources().getDrawable(R.drawable.mca_answer));
            if (Build.VERSION.SDK_INT >= 21) {
                partView.textView.setElevation(dpToPixels(4.f));
            }
            partView.part.selected = false;
        }
    }

    /**
     * Shows a one-button popup anchored at the given view; the next button is hidden and the skip
     * button, relabelled OK, closes it.
     */
    public void showFrenchNounUnUneTutorial(View lookAnchor) {
        final PopupWindow p = showPopup(lookAnchor, translate("french_un_une", "If the french noun start with l', the question is changed to noun with indefinite article so you have to answer with indefinite article. You can better learn nouns' genders that way. ;)"));
        (p.getContentView().findViewById(R.id.next)).setVisibility(View.GONE);
        Button ok = (Button) p.getContentView().findViewById(R.id.skip);
        ok.setText(translate("ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p.dismiss();
            }
        });
    }

    public void showSemicolonPopup(final View anchor) {
        final PopupWindow p = showPopup(anchor, translate("coolango_semicolon_in_hint"));
        (p.getContentView().findViewById(R.id.next)).setVisibility(View.GONE);
        Button ok = (Button) p.getContentView().findViewById(R.id.skip);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p.dismiss();
            }
        });
        ok.setText(translate("ok"));
    }

    /**
     * Clears every mode's views so the next round draws on a neutral screen, with the blocker
     * hidden first so the new round can be touched.
     */
    private void resetAllViews() {
        hideUiBlocker();
        resetWritingInput();
        resetDictationViews();
        resetSentenceViews();
        resetMcaViews();
        resetPairViews();
        resetFlashcardViews();
    }

    /**
     * Shows the result of the current round. It first builds the spoken line and the popup text
     * from the round, then the intent that lets the popup open MessagesActivity for this question,
     * and finally shows a popup matching the mode and the round's colour.
     */
    private void showAnswerFeedback(GameState state) {
        RoundState round = state.currentRound;

        // Holds screen coordinates of the view each popup is anchored under.
        int[] loc = new int[2];

        // spoken answer
        String line;
        // answer text shown in the popup
        String popupText;

        String question;
        String questionClarification;
        String allAnswers;

        int questionId;

        GameMode type = round.mode;

            if (type != GameMode.PAIR) {
                ArrayList<AnswerPart> parts = round.answerParts;
                // For modes with answer parts other than multiple choice the spoken line joins the
                // parts; a writing round that asks for all answers adds every main answer not
                // given, separated by " / ".
                if (parts != null && type != GameMode.MCA) {
                    line = AnswerPart.join(parts);
                    if (round.mode == GameMode.WRITING && round.showAllAnswers) {
                        for (Answer answer : round.question.mainAnswers) {
                            if (!round.givenAnswers.contains(answer)) {
                                line += " / " + answer.answer;
                            }
                        }
                    }
                } else {
                    // Otherwise the line is the last answer the user gave, or the first main
                    // answer when none was given.
                    if (round.givenAnswers.size() > 0) {
                        line = round.givenAnswers.get(round.givenAnswers.size() - 1).answer;
                    } else {
                        line = round.question.mainAnswers.get(0).answer;
                    }
                }

                question = round.question.getQuestionStringSeperatedWithSemicolons();
                questionId = round.question.questionId;
                questionClarification = round.question.questionClarification;

                String correctAnswers = round.getCorrectAnswers();
                // Outside writing, a line not among the correct answers is put in front of them:
                // line "cat" with correct "dog; hound" gives "cat; dog; hound".
                if (round.mode != GameMode.WRITING && !correctAnswers.contains(line)) {
                    popupText = line + "; " + correctAnswers;
                } else {
                    popupText = correctAnswers;
                }
                allAnswers = round.question.getAllPossibleAnswersSeperatedWithSemicolons();
            } else {
                allAnswers = "";
                question = "";
                line = "";
                popupText = "";
                questionClarification = "";
                questionId = 0;
            }

            Intent addToE = new Intent(this, MessagesActivity.class);
            addToE.putExtra("specific_question", true);
            addToE.putExtra("specific_question_id", questionId);
            addToE.putExtra("question_language", prefs.getString("_QUE", "SLO"));
            addToE.putExtra("answer_language", prefs.getString("_ANS", "ENG"));
            addToE.putExtra("question", question);
            addToE.putExtra("answer", allAnswers);
            addToE.putExtra("answer_type", round.mode.id);



            // All three popup kinds are built each time; only the one matching the mode and colour
            // is shown.
            AnswerResultPopup popup = new AnswerResultPopup(this, prefs, popupText,
                    question, questionClarification, questionId, inputMethodManager, state, addToE);
            final AnswerResultPopup finalPopup = popup;
            SentenceResultPopup sentencePopup = new SentenceResultPopup(this, prefs, popupText,
                    question, questionClarification, questionId, inputMethodManager, state, addToE);
            WritingResultPopup writingResultPopup = new WritingResultPopup(this, prefs, popupText,
                    question, questionClarification, questionId, inputMethodManager, state, addToE);




            switch (round.mode) {
                case WRITING:
                case SCRAMBLE:
                case SCRAMBLE_PRO:
                case DICTATION: {

                    // The popup's y position is just below the answer field.
                    writing_answer_text.getLocationOnScreen(loc);
                    int py = loc[1] + writing_answer_text.getHeight();
                    switch (round.color) {
                        // RED keeps the round open: the box turns red, send is disabled and a
                        // non-closing popup shows the word error; dismissing it restores the typed
                        // text and colour, moves the stage back to ANSWERING and shows the
                        // keyboard. Touching the field also dismisses it.
                        case RED:
                            writing_answer_box.setBackground(
                                    ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar_red));
                            writing_answer_text.setTextColor(ContextCompat.getColor(this,R.color.popup_red));
                            writing_send_button.setEnabled(false);
                            writingResultPopup.setMessage(formatWordError(round.validation), false);
                            writingResultPopup.autoClose = false;
                            writingResultPopup.hideActions();
                            writingResultPopup.setNextVisible(false);
                            writingResultPopup.show(py, 0);
                            // Captured now because the text is about to get red spans, and the
                            // dismiss handler puts the plain text back.
                            final String windowAnswerText = writing_answer_text.getText().toString();
                            writingResultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    writing_answer_box.setBackground(ContextCompat
                                            .getDrawable(CoolangoActivity.this, R.drawable.rounded_corner_qlango_answerbar));
                                    int pos = writing_answer_text.getSelectionStart();
                                    writing_answer_text.setText(windowAnswerText);
                                    try {
                                        writing_answer_text.setSelection(pos);
                                    }
                                    catch (IndexOutOfBoundsException e) {

                                    }
                                    writing_answer_text.setTextColor(ContextCompat
                                            .getColor(CoolangoActivity.this,R.color.font_main_crn));

                                    writing_send_button.setEnabled(true);
                                    state.stage = GameStage.ANSWERING;
                                    showKeyboard(writing_answer_text);
                                }
                            });
                            writing_answer_text.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                        writingResultPopup.popupWindow.dismiss();
                                        writing_answer_text.setOnTouchListener(null);
                                    }
                                    return false;
                                }
                            });
                            // For character-level errors other than word-count and hidden errors,
                            // the erroneous character is coloured red and the cursor is placed
                            // after it. errorPosition counts from 1: in "hallo" with position 2
                            // the "a" is red and the cursor lands at 2, or one earlier when that
                            // character is a space. On any failure the cursor goes to position
                            // minus 1 if possible.
                            WordValidation wv = round.validation;
                            if (wv.settings.characterLevel && !(wv.errorType == WordErrorType.TOO_MANY_WORDS
                                    || wv.errorType == WordErrorType.NOT_ENOUGH_WORDS || wv.errorType == WordErrorType.HIDDEN)) {
                                try {
                                    writing_answer_text.setTextColor(ContextCompat.getColor(this,R.color.font_main_crn));
                                    Spannable word = new SpannableString(writing_answer_text.getText());
                                    int o = 0;
                                    if (word.charAt(round.validation.errorPosition - 1) == ' ') {
                                        o = -1;
                                    }
                                    word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.popup_red)), round.validation.errorPosition - 1, round.validation.errorPosition , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    writing_answer_text.setText(word, TextView.BufferType.SPANNABLE);
                                    writing_answer_text.setSelection(round.validation.errorPosition + o);
                                }
                                catch (Exception e) {
                                    try {
                                        writing_answer_text.setSelection(round.validation.errorPosition - 1);
                                    }
                                    catch (Exception e2) {

                                    }
                                }
                            }
                            break;
                        // GREEN speaks the answer once per round, shows the scoring popup,
                        // replaces the text with the coloured chunks and hides and disables every
                        // writing control, including a visible skip button.
                        case GREEN:

                            if (!round.answerSpoken) {
                                speak(line, round.speakReplacement, viewModel.getAnswerLanguage());
                                round.answerSpoken = true;
                            }
                            long time = round.endTime - round.startTime;
                            finalPopup.setResult(0, round.mode ==  GameMode.WRITING, true,
                                    viewModel.getScoreSettings(), round.hintsUsed, time, round.points);
                            finalPopup.show(py, 0);
                            finalPopup.setSpeakText(round.speakReplacement);
                            writing_answer_box.setBackground(
                                    ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar_green));
                            writing_answer_text.setText(formatWordErrorsChunks(round.coloredChunks));
                            writing_answer_text.setEnabled(false);
                            writing_hint_button.setVisibility(View.INVISIBLE);
                            writing_hint_button.setEnabled(false);
                            normal_button_hint_text.setVisibility(View.INVISIBLE);
                            writing_send_button.setVisibility(View.INVISIBLE);
                            writing_send_button.setEnabled(false);
                            normal_answer_button_text.setVisibility(View.INVISIBLE);

                            if (normal_skip_button.getVisibility() == View.VISIBLE) {
                                normal_skip_button.setVisibility(View.INVISIBLE);
                                normal_skip_button.setEnabled(false);
                                normal_skip_button_text.setVisibility(View.INVISIBLE);
                            }

                            break;
                        // BLUE also speaks the answer once and locks the writing controls, but
                        // shows the basic sentence popup and a blue answer box without chunk
                        // colouring.
                        case BLUE:
                            if (!round.answerSpoken) {
                                speak(line, round.speakReplacement, viewModel.getAnswerLanguage());
                                round.answerSpoken = true;
                            }
                            sentencePopup.setBasicResult(0, round.mode == GameMode.WRITING, true);
                            sentencePopup.show(py, 0);
                            sentencePopup.setSpeakText(round.speakReplacement);
                            writing_answer_box.setBackground(
                                    ContextCompat.getDrawable(this, R.drawable.rounded_corner_qlango_answerbar_blue));

                            writing_answer_text.setEnabled(false);
                            writing_hint_button.setVisibility(View.INVISIBLE);
                            writing_hint_button.setEnabled(false);
                            normal_button_hint_text.setVisibility(View.INVISIBLE);
                            writing_send_button.setVisibility(View.INVISIBLE);
                            writing_send_button.setEnabled(false);
                            normal_answer_button_text.setVisibility(View.INVISIBLE);

                            if (normal_skip_button.getVisibility() == View.VISIBLE) {
                                normal_skip_button.setVisibility(View.INVISIBLE);
                                normal_skip_button.setEnabled(false);
                                normal_skip_button_text.setVisibility(View.INVISIBLE);
                            }

                            break;
                    }
                    break;
                }
                // Sentence feedback blocks the screen first. A result other than CORRECT or WRONG
                // that is not blue shows an empty retry popup whose dismissal lifts the blocker;
                // blue shows the sentence popup; CORRECT or WRONG otherwise shows the scoring
                // popup. Both final cases speak the answer and hide every sentence control.
                case SENTENCE:
                case SENTENCE_PRO: {
                    sentence_answer_box.getLocationOnScreen(loc);
                    int py = loc[1] + sentence_answer_box.getHeight();
                    showUiBlocker();
                    AnswerResult result = round.result;
                    if (result != AnswerResult.CORRECT && result != AnswerResult.WRONG || round.color == AnswerColor.BLUE) {
                        if (round.color != AnswerColor.BLUE) {
                            writingResultPopup.setMessage("", false);
                            writingResultPopup.autoClose = false;
                            writingResultPopup.hideActions();
                            writingResultPopup.setNextVisible(false);
                            writingResultPopup.show(py, 0);
                            writingResultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    hideUiBlocker();
                                }
                            });
                            break;
                        }
                        speak(line, round.question.mainAnswers.get(0).speakReplacement, viewModel.getAnswerLanguage());
                        sentencePopup.setResult(1, round.mode == GameMode.SENTENCE, false,
                                viewModel.getScoreSettings(), 0, round.endTime - round.startTime, round.points);
                        sentencePopup.show(py, 0);
                        sentencePopup.setSpeakText(round.question.mainAnswers.get(0).speakReplacement);
                        sentence_hint_button.setVisibility(View.INVISIBLE);
                        sentence_hint_button.setEnabled(false);
                        sentences_button_hint_text.setVisibility(View.INVISIBLE);
                        sentence_send_button.setVisibility(View.INVISIBLE);
                        sentence_send_button.setEnabled(false);
                        sentences_answer_button_text.setVisibility(View.INVISIBLE);
                        sentence_reset_button.setVisibility(View.INVISIBLE);
                        sentence_reset_button.setEnabled(false);
                        sentences_restart_button_text.setVisibility(View.INVISIBLE);
                        if (sentences_skip_button.getVisibility() == View.VISIBLE) {
                            sentences_skip_button.setVisibility(View.INVISIBLE);
                            sentences_skip_button.setEnabled(false);
                            sentences_skip_button_text.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                    speak(line, round.question.mainAnswers.get(0).speakReplacement, viewModel.getAnswerLanguage());
                    finalPopup.setResult(1, round.mode == GameMode.SENTENCE, false,
                            viewModel.getScoreSettings(), 0, round.endTime - round.startTime, round.points);
                    finalPopup.show(py, 0);
                    finalPopup.setSpeakText(round.question.mainAnswers.get(0).speakReplacement);
                    sentence_hint_button.setVisibility(View.INVISIBLE);
                    sentence_hint_button.setEnabled(false);
                    sentences_button_hint_text.setVisibility(View.INVISIBLE);
                    sentence_send_button.setVisibility(View.INVISIBLE);
                    sentence_send_button.setEnabled(false);
                    sentences_answer_button_text.setVisibility(View.INVISIBLE);
                    sentence_reset_button.setVisibility(View.INVISIBLE);
                    sentence_reset_button.setEnabled(false);
                    sentences_restart_button_text.setVisibility(View.INVISIBLE);
                    if (sentences_skip_button.getVisibility() == View.VISIBLE) {
                        sentences_skip_button.setVisibility(View.INVISIBLE);
                        sentences_skip_button.setEnabled(false);
                        sentences_skip_button_text.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // Multiple-choice feedback highlights the correct box and hides and disables the
                // controls. GREEN anchors a scoring popup under the selected box, RED marks the
                // selected box wrong and shows an auto-closing popup under box four, and BLUE
                // anchors the sentence popup under the correct box.
                case MCA:
                case REVERSE_MCA: {
                    boolean reverseMca = round.mode == GameMode.REVERSE_MCA;
                    AnswerResultPopup mcaPopup = new AnswerResultPopup(this, prefs,
                            reverseMca ? round.question.getQuestionStringSeperatedWithSemicolons()
                                    : round.question.getAnswersSeperatedWithSemicolons(),
                            question, questionClarification, questionId, inputMethodManager, state, addToE);
                    highlightCorrectMca(round);
                    mca_send_button.setVisibility(View.INVISIBLE);
                    mca_hint_button.setVisibility(View.INVISIBLE);
                    mca_skip_button.setVisibility(View.INVISIBLE);
                    mca_send_button.setEnabled(false);
                    mca_hint_button.setEnabled(false);
                    mca_skip_button.setEnabled(false);
                    mca_answer_button_text.setVisibility(View.INVISIBLE);
                    mca_hint_button_text.setVisibility(View.INVISIBLE);
                    mca_skip_button_text.setVisibility(View.INVISIBLE);
                    AnswerColor color = round.color;
                    if (color == AnswerColor.GREEN) {
                        selectedMcaBox.getLocationOnScreen(loc);
                        int py = loc[1] + selectedMcaBox.getHeight() - (int) dpToPixels(5.f);
                        mcaPopup.setSpeakText(round.question.getAnswersSpeakReplacementsSeperatedWithSemicolons());
                        mcaPopup.setResult(0, true, true, viewModel.getScoreSettings(), 0,
                                round.endTime - round.startTime, round.points);
                        mcaPopup.show(py, 0);
                        break;
                    }
                    if (color == AnswerColor.RED) {
                        mca_box4.getLocationOnScreen(loc);
                        int py = loc[1] + mca_box4.getHeight() - (int) dpToPixels(5.f);
                        selectedMcaBox.setBackground(getResources().getDrawable(R.drawable.mca_answer_wrong));
                        writingResultPopup.autoClose = true;
                        String meaning = translate("question_translation_meaning") + ": " + AnswerPart.join(round.answerParts);
                        writingResultPopup.setSpeakText("");
                        writingResultPopup.showAt(py, 0, true);
                        break;
                    }
                    if (color == AnswerColor.BLUE) {
                        correctMcaBox.getLocationOnScreen(loc);
                        int py = loc[1] + correctMcaBox.getHeight() - (int) dpToPixels(5.f);
                        sentencePopup.setSpeakText(round.question.getAnswersSpeakReplacementsSeperatedWithSemicolons());
                        sentencePopup.setResult(0, true, true, viewModel.getScoreSettings(), 0,
                                round.endTime - round.startTime, round.points);
                        sentencePopup.show(py, 0);
                    }
                    break;
                }
                // The pair summary popup sits 13dp above slot five, showing time, mistakes and
                // points.
                case PAIR: {
                    pair_box5.getLocationOnScreen(loc);
                    int py = loc[1] - AppUtils.dpToPx(this, 13);

                    finalPopup.setPairResult(round.endTime - round.startTime, round.pairMistakes, round.points);
                    finalPopup.show(py, 0);
                    break;
                }
                default:
                    break;
            }

    }

    /**
     * Stores the state and refreshes the progress bar except at game over, then acts on the stage.
     */
    public void onGameStateChanged(GameState state) {
        gameState = state;
        if (state.stage != GameStage.GAMEOVER) {
            updateProgressBar(state);
        }
        switch (state.stage) {
            case POPUP:
                showAnswerFeedback(state);
                break;
            case ANSWERING:
                showRoundByMode(state.currentRound);
                break;
            case NEXT_QUESTION:
                advanceToNextQuestion();
                break;
            case GAMEOVER:
                gameOver = true;
                // Game over queues the answer logs and stats on BaseActivity's static lists,
                // writes the summary prefs, and then opens StatsActivity and closes this
                // screen.
                BaseActivity.pendingAnswerLogs.addAll(viewModel.getAnswerLogs());

                // "_PCKREP" of "1", and also its default, gives 1; "0" and any other value give 0.
                String lThreshNumQuestions = prefs.getString("_PCKREP", "1");
                int isRepetable = 0;
                if (lThreshNumQuestions.equals("1")) {
                    isRepetable = 1;
                }
                else if (lThreshNumQuestions.equals("0")) {
                    isRepetable = 0;
                }
                int numPkt = Integer.valueOf(prefs.getString("_PCKCOUNT", null));

                // The stats record needs the user id and the "_GRP", "_CHP" and "_PCK" prefs to be
                // numeric; Integer.valueOf throws when any of them is missing.
                BaseActivity.pendingStats.add(new QlangoGameDataWebService.WriteStats(
                        Integer.valueOf(QUser.getInstance().getUserId()),
                        viewModel.getQuestionLanguage(),
                        viewModel.getAnswerLanguage(),
                        Integer.valueOf(prefs.getString("_GRP", null)),
                        Integer.valueOf(prefs.getString("_CHP", null)),
                        Integer.valueOf(prefs.getString("_PCK", null)),
                        viewModel.getTotalTime(),
                        viewModel.getPoints(), viewModel.getRoundCount(),
                        viewModel.getDifficultySettings().difficultyPrimaryKey.anMode, isRepetable, numPkt + 1, viewModel.getBonusPoints()));

                // Score as a percentage of the maximum, for example 30 of 40 points gives 75; it
                // is stored in "_PRE" as an int.
                double percent = viewModel.getPoints() * 100 / viewModel.getMaxPoints();
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("THEME_DATA_CHANGED");
                editor.putString("THEME_DATA_CHANGED", "true");
                editor.remove("_KROG");
                editor.putString("_KROG",String.valueOf(viewModel.getRoundCount()));
                editor.remove("_MAXTOCK");
                editor.putString("_MAXTOCK",String.valueOf(Math.round(viewModel.getMaxPoints())));
                editor.remove("_TOCK");
                editor.putString("_TOCK",String.valueOf(viewModel.getPoints()));
                editor.remove("_TIME");
                editor.putString("_TIME", String.valueOf(viewModel.getTotalTime()));
                editor.remove("_PRE");
                editor.putString("_PRE", String.valueOf((int)percent));
                editor.remove("_TOCK2");
                editor.putString("_TOCK2", String.valueOf(viewModel.getBonusPoints()));
                editor.remove("_NUM_QUESTIONS");
                // Stores the maximum points divided by 4, so a maximum of 40 gives 10.
                editor.putString("_NUM_QUESTIONS", String.valueOf(viewModel.getMaxPoints() / 4));
                editor.apply();
                scheduleRememberNotification(state.getReminderQuestion());

                // The run cost is only charged once the game has finished. goBack instead
                // restores it.
                if (runCost > 0) {
                    PeanutRemoveWS w = new PeanutRemoveWS(this, runCost, null);
                    w.execute();
                }
                // Played just before finish; onDestroy lets it complete before releasing the
                // player.
                playNotificationSound();
                AppUtils.Analytics.logEvent("lesson_finished", (Bundle) null);
                logEventCode(8, 0);
                this.startActivity(new Intent(this.getApplicationContext(), StatsActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the whole progress row on each state change. Non-pair items are hexagons showing
     * the layer for their colour; pair items are plain line segments. The current item shows the
     * expanded border and a done one the plain border.
     */
    private void updateProgressBar(GameState state) {
        progress_bar_round_number.setText(state.roundNumber + "");
        progress_bar_points_number.setText(state.getPoints() + "");
        ArrayList<ProgressItem> items = state.getProgressItems();
        progress_bar_container.removeAllViews();
        for (ProgressItem it : items) {
            LinearLayout t_borderExpanded, t_border;
            if (it.type != ProgressItemType.PAIR) {
                View hexagon = getLayoutInflater().inflate(R.layout.coolango_progress_bar_layout_hexagon, null);

                LinearLayout empty = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_empty);
                LinearLayout green = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_green);
                LinearLayout yellow = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_yellow);
                LinearLayout red = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_red);
                LinearLayout blue = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_blue);
                t_border = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_t_empty);
                t_borderExpanded = (LinearLayout) hexagon.findViewById(R.id.coolango_progress_bar_layout_hexagon_t_full);
                empty.setVisibility(View.VISIBLE);

                switch (it.type) {
                    case RED:
                        red.setVisibility(View.VISIBLE);
                        // Each colour's tutorial is offered only while its hexagon is the current
                        // item, except blue, whose tutorial is offered for every blue hexagon.
                        if (it.isCurrent) {
                            showTutorialWhenLaidOut(TutorialType.GAME_HEXAGON_RED, hexagon, new TutorialStep(hexagon, translate("tut_game_red")));
                        }
                        break;
                    case GREEN:
                        green.setVisibility(View.VISIBLE);
                        if (it.isCurrent) {
                            showTutorialWhenLaidOut(TutorialType.GAME_HEXAGON_GREEN, hexagon, new TutorialStep(hexagon, translate("tut_game_green")));
                        }
                        break;
                    case YELLOW:
                        yellow.setVisibility(View.VISIBLE);
                        if (it.isCurrent) {
                            showTutorialWhenLaidOut(TutorialType.GAME_HEXAGON_YELLOW, hexagon, new TutorialStep(hexagon, translate("tut_game_yellow")));
                        }
                        break;
                    case EMPTY:
                        if (it.isCurrent) {
                            showTutorialWhenLaidOut(TutorialType.GAME_HEXAGON_GREY, hexagon, new TutorialStep(hexagon, translate("tut_game_grey")));
                        }
                        break;
                    case BLUE:
                        blue.setVisibility(View.VISIBLE);
                        showTutorialWhenLaidOut(TutorialType.GAME_HEXAGON_BLUE, hexagon, new TutorialStep(hexagon, translate("tut_game_blue")));
                        break;
                    default:
                        break;
                }
                // A current red or green hexagon grows from 0.1 to full size over 500 ms, drawing
                // attention to the newest result.
                if (it.isCurrent) {
                    switch (it.type) {
                        case RED:
                            scaleView(red, 0.1f, 1.f, 500);
                            break;
                        case GREEN:
                            scaleView(green, 0.1f, 1.f, 500);
                            break;
                        default:
                            break;
                    }
                }
                progress_bar_container.addView(hexagon);

            } else {
                View pair = getLayoutInflater().inflate(R.layout.coolango_progress_bar_layout_line, null);
                t_border = (LinearLayout) pair.findViewById(R.id.coolango_progress_bar_layout_hexagon_t_empty);
                t_borderExpanded = (LinearLayout) pair.findViewById(R.id.coolango_progress_bar_layout_hexagon_t_full);
                progress_bar_container.addView(pair);
            }
            if (it.isCurrent) {
                t_borderExpanded.setVisibility(View.VISIBLE);
            } else if (it.isDone) {
                t_border.setVisibility(View.VISIBLE);
            }

        }
    }
}
