package co.uk.jalribex.android.qlango.coolango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.AppDriver;
import co.uk.jalribex.android.qlango.MenuActivity;
import co.uk.jalribex.android.qlango.MessagesActivity;
import co.uk.jalribex.android.qlango.OnboardingHelper;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.StatsActivity;
import co.uk.jalribex.android.qlango.server.Learning;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.UILanguageWS;
import co.uk.jalribex.android.qlango.web_service.model.Question;
import co.uk.jalribex.android.qlango.web_service.model.TutorialType;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Playing a lesson: from the menu through the lesson choice into the game, its rounds and
 * result popups up to the lesson's stats, and a paid run's cost, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoolangoGameTest {
    private QServer server;
    private Application app;
    private SharedPreferences prefs;
    private Store.User user;
    /** The questions the user got wrong. */
    private final List<Integer> missed = new ArrayList<>();
    /** Whether a result popup's report action was tried. */
    private boolean reported;

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        JsonObject token = AppDriver.signIn();
        user = server.store().user(token.get("userID").getAsInt());

        // A signed-in user of the course ENG to GER, with the account's peanuts and sound
        // effects, who has seen the game's introduction and tutorials.
        QUser.getInstance().reset();
        AppDriver.signInApp(String.valueOf(user.id), token.get("access_token").getAsString());
        QUser.getInstance().setPeanuts(user.peanuts);
        QUser.getInstance().setSoundFx(user.soundFx);
        SharedPreferences.Editor editor = prefs.edit().putString("_QUE", "ENG").putString("_ANS", "GER")
                .putBoolean("_q_fresh_user_first_offer_sent", true).putBoolean(OnboardingHelper.COMPLETE_KEY, true);
        for (TutorialType type : TutorialType.values()) {
            editor.putBoolean("tutorial_shown_" + type.name(), true);
        }
        editor.apply();
        // The UI texts, as the login loads them.
        new UILanguageWS(app, prefs, "ENG", (success, message) -> { }).execute();
        new AppDriver().settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonFromTheMenuIsPlayedToItsStats() throws Exception {
        int peanuts = user.peanuts;
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, MenuActivity.class));
        AppDriver.touch(driver.view("subtheme_click_area"));
        driver.settle();
        // The lesson choice and the game label their buttons with the served texts: a label whose
        // key the texts lack stays blank.
        assertNotEquals("", driver.text("lesson_selection_button"));
        assertNotEquals("", driver.text("difficulty_title_text"));
        driver.tap("lesson_selection_button");
        assertNotEquals("", driver.text("mca_answer_button_text"));
        assertNotEquals("", driver.text("coolango_progress_bar_layout_first_text"));
        assertEquals(CoolangoActivity.class, driver.current().getClass());
        int packet = Integer.parseInt(prefs.getString("_PCK", null));

        List<Integer> asked = play(driver);

        assertEquals(StatsActivity.class, driver.current().getClass());
        assertEquals(1, missed.size());
        // Every answer is logged on the server, and the lesson counts as the packet's first
        // repetition with the game's points in the first difficulty.
        Learning learning = server.store().learning(user);
        for (int question : asked) {
            assertNotNull(learning.latestAnswer(question, 9));
        }
        assertEquals(1, learning.progress(packet).repetitions);
        assertEquals(Integer.parseInt(prefs.getString("_TOCK", null)), learning.progress(packet).modeProgress[0]);
        // A free lesson costs nothing: the server credits its peanut only.
        assertEquals(peanuts + 1, user.peanuts);
    }

    @Test
    public void aPaidRunIsRefundedOnBackAndChargedWhenItEnds() throws Exception {
        // The lesson as the legacy lesson chain leaves it: it took the locked lesson's cost from
        // the peanuts and passes it on as RUN_COST.
        chooseLesson();
        Intent paidRun = new Intent(app, CoolangoActivity.class).putExtra("RUN_COST", 2);
        int peanuts = user.peanuts;
        QUser.getInstance().spendPeanuts(2);
        AppDriver driver = new AppDriver();
        driver.start(paidRun);

        // Back asks first; leaving gives the cost back, and the server charges nothing.
        driver.back();
        driver.tap("button_right");
        assertTrue(driver.current().isFinishing());
        assertEquals(peanuts, QUser.getInstance().getPeanuts());
        assertEquals(peanuts, user.peanuts);

        // A run played to its end is charged on the server (its lesson earns one peanut).
        QUser.getInstance().spendPeanuts(2);
        driver = new AppDriver();
        driver.start(paidRun);
        play(driver);
        assertEquals(StatsActivity.class, driver.current().getClass());
        assertEquals(peanuts - 2 + 1, user.peanuts);
    }

    @Test
    public void theFirstGameIntroducesItselfAndTheLogoShowsTheTutorialAgain() throws Exception {
        SharedPreferences.Editor editor = prefs.edit().remove(OnboardingHelper.COMPLETE_KEY);
        for (TutorialType type : TutorialType.values()) {
            editor.remove("tutorial_shown_" + type.name());
        }
        editor.apply();
        chooseLesson();
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, CoolangoActivity.class));
        CoolangoActivity game = (CoolangoActivity) driver.current();

        // The introduction, then the first round's tutorial where its kind has one, each once.
        driver.tap("button_ok");
        assertTrue(game.isOnboardingComplete());
        List<String> first = stepThrough(driver);
        GameMode mode = game.gameState.currentRound.mode;
        assertEquals(mode == GameMode.MCA || mode == GameMode.PAIR, !first.isEmpty());

        // The logo: the game's own steps, then the round's; the last one closes the tutorial.
        driver.tap("slon");
        List<String> again = stepThrough(driver);
        assertEquals(game.translate("tut_game_activity_title"), again.get(0));
        assertEquals(first, again.subList(4, again.size()));
    }

    /** The lesson's prefs as a lesson choice leaves them: packet 101, the first difficulty. */
    private void chooseLesson() {
        prefs.edit().putString("_TTheme", "Family").putString("_CTheme", "Parents").putString("_GRP", "1")
                .putString("_CHP", "1").putString("_ICON", "1").putString("_PCK", "101").putInt("_q_selected_packet", 101).putString("_PCKCOUNT", "0")
                .putString("_PCPROCENT", "0").putString("_LESSON_NUMBER", "1").putInt("_q_selected_difficulty", 9).apply();
    }

    /** Taps next on each tutorial step shown until none is; the steps' texts. */
    private List<String> stepThrough(AppDriver driver) throws Exception {
        List<String> texts = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        while (popup != null && popup.isShowing()) {
            texts.add(((TextView) popup.getContentView().findViewById(R.id.tutorial_text)).getText().toString());
            popup.getContentView().findViewById(R.id.next).performClick();
            driver.settle();
            popup = shadowOf(app).getLatestPopupWindow();
        }
        return texts;
    }

    /**
     * Plays the rounds the lesson's difficulty picks until the game ends: the first question
     * wrongly, the rest rightly, going on from each result popup. Answers the questions asked.
     */
    private List<Integer> play(AppDriver driver) throws Exception {
        List<Integer> asked = new ArrayList<>();
        for (int step = 0; step < 30 && driver.current() instanceof CoolangoActivity; step++) {
            CoolangoActivity game = (CoolangoActivity) driver.current();
            RoundState round = game.gameState.currentRound;
            boolean wrong = missed.isEmpty() && round.mode != GameMode.PAIR;
            switch (round.mode) {
                case PAIR:
                    View[] pairs = {game.pair_box1, game.pair_box2, game.pair_box3, game.pair_box4, game.pair_box5, game.pair_box6, game.pair_box7, game.pair_box8};
                    TextView[] sides = {game.pair_box1_text, game.pair_box2_text, game.pair_box3_text, game.pair_box4_text,
                            game.pair_box5_text, game.pair_box6_text, game.pair_box7_text, game.pair_box8_text};
                    for (Question q : round.pairQuestions) {
                        AppDriver.touch(box(pairs, sides, q.getQuestionStringSeperatedWithSemicolons()));
                        AppDriver.touch(box(pairs, sides, q.getAnswersSeperatedWithSemicolons()));
                    }
                    break;
                case MCA:
                    View[] options = {game.mca_box1, game.mca_box2, game.mca_box3, game.mca_box4};
                    View right = box(options, new TextView[]{game.mca_box1_text, game.mca_box2_text, game.mca_box3_text, game.mca_box4_text},
                            round.getCorrectAnswers());
                    AppDriver.touch(wrong ? options[right == options[0] ? 1 : 0] : right);
                    game.mca_send_button.performClick();
                    break;
                case FLASHCARD_LEARNING:
                    (wrong ? game.flashcard_dont_know_button : game.flashcard_know_button).performClick();
                    break;
                default:
                    fail("the first difficulty has no " + round.mode + " rounds");
            }
            if (wrong) {
                missed.add(round.question.questionId);
            }
            if (round.mode != GameMode.PAIR && !asked.contains(round.question.questionId)) {
                asked.add(round.question.questionId);
            }
            driver.settle();
            assertEquals(wrong ? AnswerResult.WRONG : AnswerResult.CORRECT, round.result);
            PopupWindow result = shadowOf(app).getLatestPopupWindow();
            if (round.mode != GameMode.FLASHCARD_LEARNING) {
                // The result popup shows the right answer and goes on to the next question.
                assertTrue(result.isShowing());
                if (round.mode == GameMode.MCA) {
                    assertEquals(round.getCorrectAnswers(), ((TextView) result.getContentView().findViewById(R.id.result_answer)).getText().toString());
                    if (!reported) {
                        // "Report a mistake" opens the messages about this question.
                        reported = true;
                        result.getContentView().findViewById(R.id.result_report).performClick();
                        driver.settle();
                        assertEquals(MessagesActivity.class, driver.current().getClass());
                        assertEquals(round.question.questionId, driver.current().getIntent().getIntExtra("specific_question_id", 0));
                        driver.current().finish();
                        driver.settle();
                    }
                }
                result.getContentView().findViewById(R.id.result_next).performClick();
                driver.settle();
            }
        }
        return asked;
    }

    /** The shown box whose text is the given one. */
    private static View box(View[] boxes, TextView[] texts, String text) {
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].getVisibility() == View.VISIBLE && texts[i].getText().toString().equals(text)) {
                return boxes[i];
            }
        }
        throw new AssertionError("no box shows " + text);
    }
}
