/*
 * Robolectric tests of the main menu: its themes and subthemes, the level switch, locked and hard
 * subtheme boxes, the next-lesson button and the bottom bar. Each test runs against a local
 * QServer with a signed-in account. setUp signs the account in on the server, hands its id and
 * token to the app, and stores an ENG to GER course and the labels the menu shows. Static helpers
 * post lesson stats and logged answers in the same form the game sends them, so the server has
 * data for its suggestions and hard-question lists. touchTheFirstHardBox opens the menu, lays it
 * out and touches the first theme's hard box. In PAUSED looper mode, queued main-thread work does
 * not run by itself, which is why each action is followed by a settle call.
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.coolango.CoolangoActivity;
import co.uk.jalribex.android.qlango.packet_selection.PacketSelectionActivity;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFlowTest {
    /**
     * Started in setUp and stopped in tearDown. Tests reach its store to mark accounts as admin.
     */
    QServer server;

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        // The account is made through the server's sign-in, and its userID and access_token are
        // passed to the app. The app's later requests therefore act for this same user, which the
        // helpers below rely on when they post with QUser's token and id.
        JsonObject token = AppDriver.signIn();
        AppDriver.signInApp(token.get("userID").getAsString(), token.get("access_token").getAsString());
        // _q_fresh_user_first_offer_sent is set to true so that the store's one-time first offer
        // does not open over the menu and hide it. The theme, subtheme and lesson strings are the
        // labels the assertions expect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("_QUE", "ENG").putString("_ANS", "GER").putBoolean("_q_fresh_user_first_offer_sent", true)
                .putString("theme_1", "Family").putString("subtheme_1", "Parents").putString("lesson", "Lesson")
                .putString("lesson_start", "Start").apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuShowsThemesAndOpensLessonSelection() throws Exception {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        assertEquals(MenuActivity.class, app.current().getClass());
        // The failure message is the whole text dump, so a failing run shows what the screen
        // actually held.
        assertTrue(app.texts(), app.texts().contains("main_theme_name: Family\nsubtheme_name: Parents\n"));
        RecyclerView list = (RecyclerView) app.view("menu_recycler");
        // Only checks that rows for several themes were built, not the exact number of rows.
        assertTrue("menu rows " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() > 3);

        AppDriver.touch(app.view("subtheme_click_area"));
        app.settle(8);
        assertEquals(PacketSelectionActivity.class, app.current().getClass());
        app.settle(8);
        // The label "Lesson" comes from the string stored in setUp.
        assertEquals("Lesson 1/2", app.text("lesson_selection_text_lesson_num"));
        assertEquals("hallo, guten Morgen, guten Abend, auf Wiedersehen, Bis morgen., Gute Nacht, Anna.",
                app.text("lesson_selection_text_lesson_phrases"));
        app.tap("lesson_selection_button");
        // the game of the lesson shown, with the first game's introduction over it
        assertEquals(CoolangoActivity.class, app.current().getClass());
        // The game gets its lesson through preferences: packet 101 is the first lesson of group 1,
        // stored as lesson number 1.
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(app.current()).getString("_PCK", null));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app.current()).getString("_LESSON_NUMBER", null));
        assertEquals("How to play", app.text("textView1"));
    }

    @Test
    public void theBottomBarOpensItsScreensAndCountsUnreadMessages() throws Exception {
        // postReport returns the new message's id as a string. That id becomes the parent for the
        // team's reply, which leaves this user one unread reply, shown as 1.
        int report = Integer.parseInt(AppDriver.postReport(QUser.getInstance().getAccessToken().getAccessToken(), 1001, 0, "Is this right?"));
        JsonObject team = AppDriver.signIn();
        // The second account is made admin in the store before it replies to the first user's
        // message.
        server.store().findByName(team.get("userName").getAsString()).admin = true;
        AppDriver.postReport(team.get("access_token").getAsString(), 1001, report, "Yes.");
        // Registers the ENG to GER course on the server for this user, so that both the app's
        // preferences and the server hold it.
        AppDriver.post("api/Courses", "application/json", QUser.getInstance().getAccessToken().getAccessToken(),
                "{\"userId\":" + QUser.getInstance().getUserId() + ",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"cNop\":0}");
        // As the account's data leaves them: a name, and permissions long expired.
        QUser.getInstance().setUsername("me");
        for (Permission.PermissionType t : Permission.PermissionType.values()) {
            QUser.getInstance().setPermissionDate(t, new GregorianCalendar(2017, 0, 1));
        }
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        assertEquals("1", app.text("messages_number_text"));

        // Each row pairs a bottom-bar button id with the activity it must open. The loop finishes
        // each screen and settles before the next tap, so every tap lands on the menu again.
        Object[][] buttons = {{"button_store", StoreActivity.class}, {"button_raffle", RaffleActivity.class},
                {"button_hall_of_fame", DailyPlayersActivity.class}, {"button_weekly_achivement", WeeklyPlanSummaryActivity.class},
                {"button_messages", MessagesActivity.class}, {"course_settings", MyCoursesActivity.class}};
        for (Object[] button : buttons) {
            app.tap((String) button[0]);
            app.settle(8);
            assertEquals(button[1], app.current().getClass());
            app.current().finish();
            app.settle(8);
        }
    }

    /** All subtheme boxes of the menu list, in order. */
    static List<View> boxes(RecyclerView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that do not contain this view give null and are skipped, so index 2 means the
            // third box, not the third row.
            View box = list.getChildAt(i).findViewById(R.id.subtheme_click_area);
            if (box != null) out.add(box);
        }
        return out;
    }

    @Test
    public void lockedAndHardSubthemes() throws Exception {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        RecyclerView list = (RecyclerView) app.view("menu_recycler");
        // An unmeasured list has no children. Laying it out at 1080 by 8000 pixels builds enough
        // rows to reach the boxes used below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> boxes = boxes(list);
        // The first theme's hard box, not yet unlocked: only a notice.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("hard_popup", "Play more first").apply();
        // In the order that boxes returns, index 2 is the first theme's hard box and index 3 is a
        // box of the next theme, which is locked.
        AppDriver.touch(boxes.get(2));
        app.settle(8);
        assertEquals(MenuActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Play more first"));
        app.tap("button_ok");
        // A box of the theme a free user can't open: the store, told why.
        AppDriver.touch(boxes.get(3));
        app.settle(8);
        assertEquals(StoreActivity.class, app.current().getClass());
        // CLICKSOURCE tells the store which tap opened it, here the locked theme in the menu.
        assertEquals("menu_theme_locked", app.current().getIntent().getStringExtra("CLICKSOURCE"));
    }

    @Test
    public void levelSwitchAndHardFragment() throws Exception {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        MenuActivity menu = (MenuActivity) app.current();
        RadioGroup levels = (RadioGroup) app.view("course_settings_level_radio_group");
        // The second radio button is level A2. The chosen level is stored under a key that ends
        // with the course's two language codes, ENG and GER.
        levels.getChildAt(1).performClick();
        app.settle(8);
        // A2: its one theme and the summary, its one content
        assertEquals("A2", PreferenceManager.getDefaultSharedPreferences(menu).getString("_LANG_LEVELENGGER", null));
        // Two groups for A2: its one theme and the summary.
        assertEquals(2, menu.themeGroups.size());
        assertEquals("theme_4", menu.themeGroups.get(0).getNameLabel());
        assertEquals(1, ((RadioGroup) app.view("course_settings_content_radio_group")).getChildCount());
        levels.getChildAt(0).performClick();
        app.settle(8);
        assertEquals("A1", PreferenceManager.getDefaultSharedPreferences(menu).getString("_LANG_LEVELENGGER", null));
        assertEquals("theme_1", menu.themeGroups.get(0).getNameLabel());

        // Group 1, chapter 201 and icon 66 are stored as the current selection before the hard
        // fragment opens.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putString("_GRP", "1").putString("_CHP", "201").putString("_ICON", "66").apply();
        // How the arguments reach the texts below: 12 becomes the question count, 2 the number of
        // lessons, "Family" and "Hardest" the two title lines, and the last 1 the difficulty
        // shown.
        menu.startHardPackets(12, 2, "Family", "Hardest", true, 1);
        app.settle(8);
        assertEquals(View.VISIBLE, app.view("hard_packets_fragment_placeholder").getVisibility());
        assertEquals("Family\nHardest", app.text("hard_packets_theme"));
        assertEquals("New lessons of your hardest questions: 2, with 12 questions (difficulty 1).",
                app.text("hard_packets_text"));
        app.tap("hard_packets_continue");
        app.settle(8);
        assertEquals(PacketSelectionActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getBooleanExtra("_IS_HARD", false));
        // Continuing hides the fragment placeholder on the menu again, from VISIBLE to GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.hard_packets_fragment_placeholder).getVisibility());
    }

    /** A finished lesson of theme 1 in the first difficulty, as the game sends it. */
    static void writeStats(int packet) throws Exception {
        // After the user id come group 1, the packet and the game's figures. The 9 among those
        // figures has the same value as the mode that logAnswer uses for the first difficulty, and
        // nextLessonStartsTheSuggestedLesson expects that same 9 as the selected difficulty.
        AppDriver.writeStats(QUser.getInstance().getAccessToken().getAccessToken(), Integer.parseInt(QUser.getInstance().getUserId()),
                1, packet, 125000, 10, 2, 9, 1, 3);
    }

    /** An answer to a question in the first difficulty, as the game logs it. */
    static void logAnswer(int question, int points) throws Exception {
        // The first difficulty is stored as mode 9.
        logAnswerInMode(question, points, 9);
    }

    /** An answer to a question in the given difficulty (stored mode), as the game logs it. */
    static void logAnswerInMode(int question, int points, int mode) throws Exception {
        // Posts a one-element array. An answer with nPoints 0 is counted as wrong and the question
        // becomes a hard question. A later answer with points takes it off the list, which is what
        // hardLessonsAreMadeAgainFromTheLatestMistakes checks.
        AppDriver.post("api/Questions/All", "application/json", QUser.getInstance().getAccessToken().getAccessToken(),
                "[{\"userId\":" + QUser.getInstance().getUserId() + ",\"nId\":" + question + ",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"nPoints\":" + points
                        + ",\"nCPM\":0,\"nMS\":3000,\"nRound\":1,\"nCount\":1,\"nMode\":" + mode + ",\"nAnswerType\":1,\"isHard\":false}]");
    }

    /** The menu, laid out, after a touch on the first theme's hard box. */
    private static AppDriver touchTheFirstHardBox() throws Exception {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        RecyclerView list = (RecyclerView) app.view("menu_recycler");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Index 2 is the first theme's hard box, the same one that lockedAndHardSubthemes touches.
        AppDriver.touch(boxes(list).get(2));
        app.settle(8);
        return app;
    }

    @Test
    public void nextLessonStartsTheSuggestedLesson() throws Exception {
        // The first lesson is played: the server suggests the second.
        writeStats(101);
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        app.settle(8);
        app.tap("menu_next_lesson_button");
        app.settle(8);

        assertEquals(CoolangoActivity.class, app.current().getClass());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.current());
        // Lesson 2 of group 1 is packet 102, played in difficulty 9, the same difficulty as the
        // stats that writeStats sent.
        assertEquals(102, prefs.getInt("_q_selected_packet", 0));
        assertEquals("102", prefs.getString("_PCK", null));
        assertEquals("2", prefs.getString("_LESSON_NUMBER", null));
        assertEquals("1", prefs.getString("_GRP", null));
        assertEquals(9, prefs.getInt("_q_selected_difficulty", 0));
    }

    @Test
    public void hardLessonsAreMadeAgainFromTheLatestMistakes() throws Exception {
        // Theme 1 is played through, with four mistakes: its hardest questions make one lesson.
        for (int packet : new int[]{101, 102, 103}) {
            writeStats(packet);
        }
        // Each of these answers gets 0 points, so all four questions become hard questions of the
        // first difficulty.
        for (int question : new int[]{1001, 1002, 1003, 1004}) {
            logAnswer(question, 0);
        }
        AppDriver app = touchTheFirstHardBox();
        app.tap("hard_packets_continue");
        app.settle(8);
        assertEquals(PacketSelectionActivity.class, app.current().getClass());
        // All four wrong answers go into one lesson, so the count reads 4.
        assertEquals("4", app.text("lesson_selection_text_question_num"));

        // One of them is answered right since; a long press on the difficulty makes its lessons again.
        logAnswer(1004, 4);
        // The long press asks for the lessons to be made again, and button_right confirms. Only
        // questions that are still wrong remain: 4 minus question 1004, answered right since,
        // gives 3.
        app.view("include_mode_0").findViewById(R.id.difficulty_selection_button).performLongClick();
        app.tap("button_right");
        app.settle(8);
        assertEquals("3", app.text("lesson_selection_text_question_num"));
        // Three phrases for the three remaining questions.
        assertEquals("hallo, guten Morgen, guten Abend", app.text("lesson_selection_text_lesson_phrases"));
    }

    @Test
    public void switchingHardDifficultyShowsOnlyThatDifficultysLessons() throws Exception {
        // Mistakes in the first difficulty and in the second, in other questions.
        for (int packet : new int[]{101, 102, 103}) {
            writeStats(packet);
        }
        for (int question : new int[]{1001, 1002, 1003, 1004}) {
            logAnswerInMode(question, 0, 9);
        }
        for (int question : new int[]{1005, 1006, 1007, 1008}) {
            // Mode 1 is a different difficulty, used for a separate set of four questions.
            logAnswerInMode(question, 0, 1);
        }
        AppDriver app = touchTheFirstHardBox();
        app.tap("hard_packets_continue");
        app.settle(8);
        assertEquals(PacketSelectionActivity.class, app.current().getClass());
        // The lesson first shown holds the mode 1 mistakes, not the mode 9 ones. The full phrases
        // are kept as the failure message.
        assertTrue(app.text("lesson_selection_text_lesson_phrases"), app.text("lesson_selection_text_lesson_phrases").startsWith("Bis morgen."));

        // The first difficulty: its own lesson in place of the second's.
        app.tap(app.view("include_mode_0").findViewById(R.id.difficulty_selection_button));
        app.settle(8);
        assertEquals("hallo, guten Morgen, guten Abend, auf Wiedersehen", app.text("lesson_selection_text_lesson_phrases"));
    }

    @Test
    public void tooFewHardQuestionsAreCountedInTheNotice() throws Exception {
        // Theme 1 is played through with two mistakes, too few for a hard lesson.
        for (int packet : new int[]{101, 102, 103}) {
            writeStats(packet);
        }
        for (int question : new int[]{1001, 1002}) {
            logAnswer(question, 0);
        }
        // The #1 in the stored text is replaced by the number of hard questions, here 2, which
        // gives the expected notice.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("create_hard_too_few", "You have only #1 hard questions.").apply();
        AppDriver app = touchTheFirstHardBox();
        assertEquals("You have only 2 hard questions.", app.text("textView3"));
    }
}
