/*
 * Drives the options screen, the custom mode-mix editor and the survey screen under Robolectric
 * against a local QServer, then checks what each screen left in shared preferences, the QUser
 * singleton, Room and the server's store. setUp starts the server, creates a user with a token,
 * signs the app in, sets QUser and the ENG to GER course to known values, and empties Room and the
 * language list; tearDown stops the server. The helpers get, serverMix and roomRows read saved
 * state back from the server's API and from Room, while row, editMix and clearSliders work the
 * lists and sliders. A test that stops the server starts it again on the same port before it ends.
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.survey.SurveyActivity;
import co.uk.jalribex.android.qlango.user_session.LanguageRepository;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

/**
 * Game settings, custom game-mode mixes and the survey, each started by its
 * Intent, with the server replacement running.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsModesSurveyTest {
    /**
     * The server for this test, started in setUp; its store() creates the user and is read back
     * after saves.
     */
    QServer server;
    /**
     * The user as the server's store holds it; the tests read its fields after a save, so
     * server-side changes such as uiLng or waitTime show up here without another request.
     */
    Store.User user;
    /**
     * Bearer token for user; signInApp hands it to the app, and get() sends it on the test's own
     * requests.
     */
    String token;
    /**
     * One driver for the whole test; starting screens, taps, settling and view lookups by id name
     * all go through it.
     */
    AppDriver app = new AppDriver();
    QApplication application = (QApplication) RuntimeEnvironment.getApplication();
    /**
     * setUp writes the course into these preferences, and the options tests assert on what the
     * screen saved here.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);

    @Before
    public void setUp() throws Exception {
        // A spinner tells of a selection only when it changes, as on a device (Robolectric's own
        // spinner tells of every setSelection, and the language list would reload without end).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A fresh server per test, on the fixed port that get() also uses.
        server = QServer.start(QServer.DEFAULT_PORT);
        user = server.store().createUser("tester", "t@example.com", "pw", "ENG", false);
        token = server.store().issueToken(user).token;
        // The app is signed in with the user id as a string and the issued token, so its requests
        // reach the server as this user.
        AppDriver.signInApp(String.valueOf(user.id), token);
        // QUser is a singleton that carries over between tests, so each field the screens depend
        // on is set to a known value; dictation and sound effects start off, which is why tapping
        // their boxes once in optionsSaveGoesToUserPrefsAndServer leaves both on.
        QUser.getInstance().setLanguage("ENG");
        QUser.getInstance().setSubscribed(false);
        QUser.getInstance().setDictation(false);
        QUser.getInstance().setSoundFx(false);
        // The course ENG to GER, under the preference keys _QUE and _ANS.
        prefs.edit().putString("_QUE", "ENG").putString("_ANS", "GER").apply();
        // Room and the language list outlive a test here; each starts empty, as a new process does.
        LanguageRepository.getInstance().languages = new ArrayList<>();
        // Room does not allow queries on the main thread by default, so the clearing runs through
        // offMain, which hands back the callable's result (null here).
        AppDriver.offMain(() -> {
            application.getDatabase().clearAllTables();
            return null;
        });
    }

    @After
    public void tearDown() {
        // The property is set for each test; clearing it keeps it from reaching tests of other
        // classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /**
     * GETs a path of the server's API as the test user and returns the "result" array of the JSON
     * object in the reply; a non-success status makes getInputStream throw, which fails the test.
     */
    JsonArray get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + QServer.DEFAULT_PORT + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // With "\\A" as the delimiter, the scanner's single next() reads the whole body at once.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonArray("result");
        }
    }

    /** The server's mix of the mode for the course (or "ALL"), null when it has none. */
    JsonObject serverMix(String q, String a, int mode) throws Exception {
        // Scans api/Difficulty in order and returns the first entry whose difficultyPrimaryKey
        // matches all three fields; serverMix("ALL", "ALL", 2) finds the mode-2 mix saved for all
        // courses.
        for (JsonElement e : get("api/Difficulty")) {
            JsonObject key = e.getAsJsonObject().getAsJsonObject("difficultyPrimaryKey");
            if (key.get("questionLanguage").getAsString().equals(q) && key.get("answerLanguage").getAsString().equals(a)
                    && key.get("anMode").getAsInt() == mode) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Reads Room off the main thread and keeps only the rows of the given mode; after a save for
     * all courses on mode 2, roomRows(2) holds a single row.
     */
    List<DifficultySettingsEntity> roomRows(int mode) throws Exception {
        return AppDriver.offMain(() -> application.getDatabase().difficultySettingsDao().getValidSettings(0))
                .stream().filter(d -> d.difficultyPrimaryKey.anMode == mode).collect(Collectors.toList());
    }

    /** The row of the list at the position, scrolled into view. */
    View row(RecyclerView list, int position) throws Exception {
        // A RecyclerView binds holders only for laid-out positions, so the row is scrolled into
        // view and layout is allowed to run before its holder is looked up; for an off-screen
        // position the lookup would give null.
        list.scrollToPosition(position);
        app.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The mode list of the course ENG -> GER, and the editor of the mix at the position. */
    void editMix(int position) throws Exception {
        // Opens the mode list for ENG to GER, which must show five modes, then presses the edit
        // button of one row; as customMixSavedForTheCourseThenForAll checks, row 2 opens the
        // editor with _q_selected_difficulty 2.
        Intent modes = new Intent(application, ModeActivity.class);
        modes.putExtra("_q_question_language", "ENG").putExtra("_q_answer_language", "GER");
        app.start(modes);
        RecyclerView list = (RecyclerView) app.view("mode_recycler");
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, position).findViewById(R.id.mode_selection_edit_button).performClick();
        app.settle();
        assertTrue(app.current() instanceof CustomModesActivity);
    }

    /**
     * One slider per game mode of the editor, by view id name; clearSliders walks all nine.
     */
    static final String[] SLIDERS = {"mode_writing_slider", "mode_dictation_slider", "mode_scramble_slider", "mode_scramblepro_slider",
            "mode_mca_slider", "mode_reverse_mca_slider", "mode_sentences_slider", "mode_sentencespro_slider", "mode_flashcard_learning_slider"};

    /**
     * Zeroes every slider so that a test's mix holds only the modes it sets afterwards.
     */
    void clearSliders() {
        for (String id : SLIDERS) {
            ((SeekBar) app.view(id)).setProgress(0);
        }
    }

    /**
     * Picks interface language 0 of three, which saves GER at once to prefs and on the server,
     * then sets the wait time and sound options; with seek progress 3 the stored wait time is 5 in
     * QUser, in prefs and on the server.
     */
    @Test
    public void optionsSaveGoesToUserPrefsAndServer() throws Exception {
        app.start(new Intent(application, OptionsActivity.class));
        Spinner languages = (Spinner) app.view("spinInterface");
        assertEquals(3, languages.getCount());
        languages.setSelection(0);
        app.settle();
        assertEquals("GER", prefs.getString("UIL", null));
        assertEquals("GER", user.uiLng);
        ((SeekBar) app.view("time_seek")).setProgress(3);
        app.tap("chk_dictation");
        app.tap("chk_sounds");
        app.tap("chk_always_dictate");
        // Saving finishes the options screen; the assertions after it check each place the
        // settings were written.
        app.tap("settings_save");

        assertTrue(app.current().isFinishing());
        assertEquals(5, QUser.getInstance().getWaitTime());
        assertEquals(5, prefs.getInt("Gamepause_time", 0));
        // The always-dictate choice is kept in prefs as the string "false", not as a boolean.
        assertEquals("false", prefs.getString("_ALWAYS_DICTATE", null));
        assertEquals(5, user.waitTime);
        assertTrue(user.dictation && user.soundFx);
        assertFalse(user.alwaysDictate);
    }

    /**
     * As a non-subscriber, tapping the hide box opens the store with CLICKSOURCE "hide_wa" and
     * leaves the box unchecked on return. With the server down, saving shows a dialog, keeps the
     * screen open and writes no Gamepause_time to prefs.
     */
    @Test
    public void optionsHideBoxIsForSubscribersAndAFailedSaveKeepsTheScreen() throws Exception {
        app.start(new Intent(application, OptionsActivity.class));
        app.tap("chk_hide_WA");
        assertTrue(app.current() instanceof StoreActivity);
        assertEquals("hide_wa", app.current().getIntent().getStringExtra("CLICKSOURCE"));
        app.back();
        assertFalse(((CheckBox) app.view("chk_hide_WA")).isChecked());

        server.stop();
        ((SeekBar) app.view("time_seek")).setProgress(1);
        app.tap("settings_save");
        assertFalse(app.current().isFinishing());
        assertNotNull(app.dialog());
        assertEquals(0, prefs.getInt("Gamepause_time", 0));
        // Started again so tearDown has a running server to stop and the port is served for the
        // next test.
        server = QServer.start(QServer.DEFAULT_PORT);
    }

    /**
     * Slider values are shown and saved as rounded shares of their sum: 30 and 60 sum to 90, so
     * 30/90 gives 33% and 60/90 gives 67%. Reopened, writing reads 33; setting it to 67 beside
     * MCA's 67 gives 50% each.
     */
    @Test
    public void customMixSavedForTheCourseThenForAll() throws Exception {
        editMix(2);
        assertEquals(2, app.current().getIntent().getIntExtra("_q_selected_difficulty", 0));
        clearSliders();
        ((SeekBar) app.view("mode_writing_slider")).setProgress(30);
        ((SeekBar) app.view("mode_mca_slider")).setProgress(60);
        assertEquals("33%", app.text("mode_writing_percent"));
        assertEquals("67%", app.text("mode_mca_percent"));
        app.tap("custom_save_for_course_button");

        assertTrue(app.current().isFinishing());
        // Among the mode-2 rows, the lookup for ENG to GER returns the course's own row, as its
        // ENG question language shows.
        DifficultySettingsEntity mine = DifficultySettingsEntity.getProperDifficultySettingForSingleMode(roomRows(2), "ENG", "GER");
        assertEquals("ENG", mine.difficultyPrimaryKey.questionLanguage);
        assertEquals(33, mine.anWriting);
        assertEquals(67, mine.anMCA);
        assertEquals(33, serverMix("ENG", "GER", 2).get("anWriting").getAsInt());

        // The editor opens directly here, with the same three extras the mode list passes.
        Intent edit = new Intent(application, CustomModesActivity.class);
        edit.putExtra("_q_selected_difficulty", 2).putExtra("_q_question_language", "ENG").putExtra("_q_answer_language", "GER");
        app.start(edit);
        assertEquals(33, ((SeekBar) app.view("mode_writing_slider")).getProgress());
        ((SeekBar) app.view("mode_writing_slider")).setProgress(67);
        app.tap("custom_save_for_all_button");

        // Saving for all courses leaves one mode-2 row in Room, keyed ALL, and on the server
        // replaces the ENG to GER mix with an ALL to ALL one.
        List<DifficultySettingsEntity> rows = roomRows(2);
        assertEquals(1, rows.size());
        assertEquals("ALL", rows.get(0).difficultyPrimaryKey.questionLanguage);
        assertEquals(50, rows.get(0).anWriting);
        assertNull(serverMix("ENG", "GER", 2));
        assertEquals(50, serverMix("ALL", "ALL", 2).get("anWriting").getAsInt());
    }

    /**
     * Both refusal texts are put into prefs so that the dialogs show them; the first save has only
     * the pairs box ticked and every slider at 0, the second has nothing chosen at all.
     */
    @Test
    public void aMixWithoutAGameModeIsRefused() throws Exception {
        prefs.edit().putString("choose_other_gamemode_with_pairs", "Pairs need a mode").putString("choose_at_least_one_gamemode", "Choose a mode").apply();
        editMix(0);
        clearSliders();
        ((CheckBox) app.view("mode_pairs")).setChecked(true);
        app.tap("custom_save_for_course_button");
        // A refused save keeps the editor open and shows its message in a dialog, which is
        // dismissed before the next tap.
        assertFalse(app.current().isFinishing());
        assertTrue(app.texts(), app.texts().contains("Pairs need a mode"));
        app.dialog().dismiss();

        ((CheckBox) app.view("mode_pairs")).setChecked(false);
        app.tap("custom_save_for_course_button");
        assertTrue(app.texts(), app.texts().contains("Choose a mode"));
        // allMatch is true for an empty list too, so this checks only that no refused save wrote a
        // course-keyed row for mode 9.
        assertTrue(roomRows(9).stream().allMatch(d -> d.difficultyPrimaryKey.questionLanguage.equals("ALL")));
    }

    /**
     * With no answer given, sending keeps the screen and shows a dialog. Once all are answered,
     * the store keeps one answer per survey item id: the second choice of 101, the first and
     * fourth choices of 102 joined by "#", and the text of 103.
     */
    @Test
    public void surveyNeedsEveryAnswerAndIsSent() throws Exception {
        app.start(new Intent(application, SurveyActivity.class));
        RecyclerView list = (RecyclerView) app.view("survey_recycler_view");
        assertEquals(3, list.getAdapter().getItemCount());

        app.tap("survey_send_button");
        assertFalse(app.current().isFinishing());
        assertNotNull(app.dialog());
        app.dialog().dismiss();

        ((CompoundButton) ((ViewGroup) row(list, 0).findViewById(R.id.survey_answers)).getChildAt(1)).performClick();
        ViewGroup modes = row(list, 1).findViewById(R.id.survey_answers);
        ((CompoundButton) modes.getChildAt(0)).performClick();
        ((CompoundButton) modes.getChildAt(3)).performClick();
        ((EditText) row(list, 2).findViewById(R.id.survey_answer_text)).setText("More courses");
        app.tap("survey_send_button");

        assertTrue(app.current().isFinishing());
        // The store is read only after settle has run the work still pending when the screen
        // finished.
        app.settle();
        assertEquals("It is fine", server.store().learning(user).surveyAnswers().get(101));
        assertEquals("Write translation#Dictation", server.store().learning(user).surveyAnswers().get(102));
        assertEquals("More courses", server.store().learning(user).surveyAnswers().get(103));
        // Once answered, the server offers no survey: api/survey returns an empty result.
        assertEquals(0, get("api/survey").size());
    }

    /**
     * The second choice of item 102 is ticked and then unticked, so only the first and fourth are
     * sent, the same answer as in surveyNeedsEveryAnswerAndIsSent.
     */
    @Test
    public void anAnswerTickedThenUntickedIsLeftOut() throws Exception {
        app.start(new Intent(application, SurveyActivity.class));
        RecyclerView list = (RecyclerView) app.view("survey_recycler_view");
        ((CompoundButton) ((ViewGroup) row(list, 0).findViewById(R.id.survey_answers)).getChildAt(1)).performClick();
        ViewGroup modes = row(list, 1).findViewById(R.id.survey_answers);
        ((CompoundButton) modes.getChildAt(0)).performClick();
        ((CompoundButton) modes.getChildAt(1)).performClick();
        ((CompoundButton) modes.getChildAt(3)).performClick();
        ((CompoundButton) modes.getChildAt(1)).performClick();
        ((EditText) row(list, 2).findViewById(R.id.survey_answer_text)).setText("More courses");
        app.tap("survey_send_button");
        app.settle();
        assertEquals("Write translation#Dictation", server.store().learning(user).surveyAnswers().get(102));
    }

    /**
     * The answers are posted straight to the API first, so no survey is open when the screen
     * starts; its send button is still enabled, but tapping it does not finish the screen.
     */
    @Test
    public void sendWithNoSurveyOpenKeepsTheScreen() throws Exception {
        AppDriver.post("api/survey", "application/json", token, "[{\"surveyItemSurveyId\":101,\"answer\":\"It is fine\"},"
                + "{\"surveyItemSurveyId\":102,\"answer\":\"Dictation\"},{\"surveyItemSurveyId\":103,\"answer\":\"More courses\"}]");
        app.start(new Intent(application, SurveyActivity.class));
        assertTrue(app.view("survey_send_button").isEnabled());
        app.tap("survey_send_button");
        assertFalse(app.current().isFinishing());
    }
}
