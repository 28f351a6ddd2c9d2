/*
 * Runs the screens that follow a lesson, StatsActivity with its peanut popup, UserStatsActivity
 * and the DailyPlayersActivity ranking, together with the subscribe prompt the stats screen can
 * show, against a local QServer. setUp signs two users in through the server, posts three lesson
 * results for one and one for the test user, writes into prefs the lesson values and UI strings
 * the screens read, and stores the lesson's packet, daily game limit and theme in Room. Each test
 * then opens a screen through AppDriver and checks its text, the Room rows StatsActivity updates,
 * QUser's peanuts and permissions, or the intents it starts.
 */
package co.uk.jalribex.android.qlango;

import static co.uk.jalribex.android.qlango.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_stats.UserStatsActivity;
import co.uk.jalribex.android.qlango.web_service.model.CompositeUserIdPacketId;
import co.uk.jalribex.android.qlango.web_service.model.CompositeUserIdQuestionAnswerLanguageLevelModeContent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * The screens after a lesson: the lesson's result and peanut reward, the user's learning
 * stats and the wall of fame, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatsFlowTest {
    private QServer server;
    /**
     * The test application, used for Intents, Room access through QApplication and the
     * started-activity queue read with shadowOf.
     */
    private Application app;
    private SharedPreferences prefs;
    /**
     * The test user's name, compared with the ranking entries.
     */
    private String myName;
    /**
     * The test user's id; Room rows and posted lesson results are keyed by it.
     */
    private int myId;
    /**
     * Token of the test user, used for its posted lesson result.
     */
    private String myToken;

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // signIn returns the server's login reply; its userName, userID and access_token fields
        // give the test user, who is then signed into the app with them.
        JsonObject me = AppDriver.signIn();
        myName = me.get("userName").getAsString();
        myId = me.get("userID").getAsInt();
        myToken = me.get("access_token").getAsString();
        AppDriver.signInApp(String.valueOf(myId), myToken);
        // Set on QUser so that the ranking has the name the assertions compare with.
        QUser.getInstance().setUsername(myName);

        // Another player has played three lessons of the course today, the user one: the lesson
        // the game has just sent.
        JsonObject rival = AppDriver.signIn();
        for (int i = 0; i < 3; i++) {
            // Three lessons of 24 points for the rival and one of 20 for the test user make the
            // ranking 3, 1, with a total of 4.
            writeStats(rival.get("access_token").getAsString(), rival.get("userID").getAsInt(), 24);
        }
        writeStats(myToken, myId, 20);

        // What the game leaves for the stats screen, and the UI strings the screens read.
        prefs.edit()
                .putString("_QUE", "ENG").putString("_ANS", "GER")
                .putString("_TTheme", "Family").putString("_CTheme", "Parents")
                .putString("_GRP", "1").putString("_CHP", "1").putString("_ICON", "1")
                .putString("_LANG_LEVEL", "A1").putString("_CONTENT", "1")
                .putString("_PCK", "101").putString("_PCKCOUNT", "0").putString("_PCPROCENT", "80")
                .putString("_PCKREP", "1").putString("_LESSON_NUMBER", "1")
                .putString("_KROG", "2").putString("_MAXTOCK", "24").putString("_TOCK", "20")
                .putString("_TOCK2", "3").putString("_PRE", "83").putString("_TIME", "125000")
                .putString("_NUM_QUESTIONS", "6").putInt("_q_selected_difficulty", 9)
                .putString("game_stats", "Game statistics").putString("continue", "Continue")
                .putString("points_in_first_round", "Points in the first round:")
                .putString("rounds", "Rounds:").putString("games", "Games").putString("time", "Time:")
                .putString("points", "Points:").putString("questions", "Questions:").putString("lesson", "Lesson")
                .putString("congratulations", "Congratulations").putString("youve_earned", "You have earned")
                .putString("extra_peanuts", "extra #1!").putString("great_popup_text", "Great!")
                .putString("PEANUT_1", "peanut").putString("PEANUT_more", "peanuts")
                .putString("today", "Today").putString("wof_total", "Total").putString("no_matches", "No players")
                .putString("consecutive_days", "days in a row").putString("days_learning", "days of learning")
                .putString("popup_extra_stats_locked", "You can view extra statistics:")
                .apply();

        // The lesson's packet, the day's game count and the theme box, as the lesson screens
        // stored them.
        AppDriver.offMain(() -> {
            QApplication application = (QApplication) app;
            // Packet 101 of the test user, ENG to GER, theme 1 and subtheme 1, with six questions
            // and all five mode progress slots at 0; lessonResultAwardsPeanuts reads it back after
            // the stats screen has saved the lesson.
            PacketEntity packet = new PacketEntity();
            packet.compositeUserIdPacketId = new CompositeUserIdPacketId();
            packet.compositeUserIdPacketId.userId = myId;
            packet.compositeUserIdPacketId.packetId = 101;
            packet.questionLanguage = "ENG";
            packet.answerLanguage = "GER";
            packet.themeNumber = 1;
            packet.subthemeNumber = 1;
            packet.numberOfQuestions = 6;
            packet.packetOrder = 1;
            // The epoch, as the packet's last refresh time.
            packet.lastRefreshTime = new Date(0);
            packet.modeProgress = new int[]{0, 0, 0, 0, 0};
            packet.modeForHardest = -1;
            application.getPacketRepository().savePacket(packet);

            // Two of five games today and ten in all before the lesson; the stats screen raises
            // these to 3 and 11.
            UserDailyGamesLimitEntity limit = new UserDailyGamesLimitEntity();
            limit.userId = myId;
            limit.gamesPlayedToday = 2;
            limit.gamesLimitToday = 5;
            limit.allGamesPlayed = 10;
            application.getPacketRepository().saveDailyGamesLimit(limit);

            // The theme box of the same course, at level A1 and content 1, holding two packets.
            ThemeEntity theme = new ThemeEntity();
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent = new CompositeUserIdQuestionAnswerLanguageLevelModeContent();
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.userId = myId;
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.questionLanguage = "ENG";
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.answerLanguage = "GER";
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.level = "A1";
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.content = 1;
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.themeNumber = 1;
            theme.compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber = 1;
            theme.numberOfPackets = 2;
            theme.lastRefreshTime = new Date(0);
            theme.modeProgress = new int[]{0, 0, 0, 0, 0};
            application.getThemeRepository().saveTheme(theme);
            return null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The stats screen shows the lesson described in prefs, saves it to Room and awards its peanut
     * in a popup.
     */
    @Test
    public void lessonResultAwardsPeanuts() throws Exception {
        int peanuts = QUser.getInstance().getPeanuts();
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, StatsActivity.class));

        assertEquals(StatsActivity.class, driver.current().getClass());
        assertEquals("Game statistics", text(driver.current(), R.id.title_text));
        assertEquals("Rounds", text(driver.current(), R.id.stats_round_text));
        assertEquals("2", text(driver.current(), R.id.stats_round_num));
        assertEquals("1", text(driver.current(), R.id.stats_game_num));
        // The 125000 ms put in prefs is 125 seconds, shown as minutes and seconds: 2:05.
        assertEquals("2:05", text(driver.current(), R.id.stats_time_num));
        // The first-round points, 20 of a possible 24, from the values setUp put in prefs.
        assertEquals("20/24", text(driver.current(), R.id.stats_num_points_in_first_round));
        assertEquals("Lesson 1", text(driver.current(), R.id.Stats_count));
        assertEquals("Continue", text(driver.current(), R.id.b_back));

        // The lesson's repetition, the day's game count and the theme's totals are saved in Room.
        QApplication application = (QApplication) app;
        // Room is read off the main thread; the packet gains one repetition, and with difficulty 9
        // selected the 20 points land in slot 0.
        PacketEntity packet = AppDriver.offMain(() -> application.getPacketRepository().getPacket(101, myId));
        assertEquals(1, packet.repetitions);
        assertEquals(20, packet.modeProgress[0]);
        UserDailyGamesLimitEntity limit = AppDriver.offMain(() -> application.getPacketRepository().getDailyGamesLimit(myId));
        // The day's count goes from 2 to 3 and the overall count from 10 to 11.
        assertEquals(3, limit.gamesPlayedToday);
        assertEquals(11, limit.allGamesPlayed);
        ThemeEntity theme = AppDriver.offMain(() -> application.getThemeRepository().findTheme(myId, "ENG", "GER", "A1", 1, 1, 1));
        assertEquals(1, theme.repetitions);
        assertEquals(20, theme.modeProgress[0]);

        // Difficulty 1 earns one peanut; the popup says so.
        Dialog reward = driver.dialog();
        assertNotNull(reward);
        assertEquals("1", ((TextView) reward.findViewById(R.id.textView3)).getText().toString());
        // The extra_peanuts text "extra #1!" has "#1" replaced by the count and the singular
        // PEANUT_1 word, which gives "extra 1 peanut!".
        assertEquals("extra 1 peanut!", ((TextView) reward.findViewById(R.id.textView4)).getText().toString());
        assertEquals(peanuts + 1, QUser.getInstance().getPeanuts());
        // OK closes the popup, which the next line checks.
        driver.tap("button_ok");
        assertNull(driver.dialog());
        // Refreshing the extras from the server leaves the peanuts as they are.
        assertEquals(peanuts + 1, QUser.getInstance().getPeanuts());
    }

    /**
     * With difficulty 2 selected instead of 9, the lesson's 20 points are saved to slot 2 of the
     * packet's mode progress.
     */
    @Test
    public void aQuickSaveRecordsTheSelectedDifficulty() throws Exception {
        prefs.edit().putInt("_q_selected_difficulty", 2).apply();
        // The background save ends before onCreate goes on, as on a quick device.
        AsyncTask.setDefaultExecutor(task -> {
            try {
                AppDriver.offMain(Executors.callable(task));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            new AppDriver().start(new Intent(app, StatsActivity.class));
        } finally {
            // Restored in finally so that later tests get the serial executor even when start
            // throws.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        PacketEntity packet = AppDriver.offMain(() -> ((QApplication) app).getPacketRepository().getPacket(101, myId));
        assertEquals(20, packet.modeProgress[2]);
    }

    /**
     * The stats screen is built, then recreated as on a rotation; the lesson must still count
     * once, giving 7 repetitions and one peanut.
     */
    @Test
    public void aRotatedResultCountsTheLessonOnce() throws Exception {
        // A packet played six times counts each further completion.
        QApplication application = (QApplication) app;
        AppDriver.offMain(() -> {
            PacketEntity packet = application.getPacketRepository().getPacket(101, myId);
            packet.repetitions = 6;
            application.getPacketRepository().savePacket(packet);
            return null;
        });
        int peanuts = QUser.getInstance().getPeanuts();
        AppDriver driver = new AppDriver();
        // Built with Robolectric's controller rather than the driver, since recreate is a
        // controller call.
        ActivityController<StatsActivity> stats = Robolectric.buildActivity(StatsActivity.class, new Intent(app, StatsActivity.class)).setup();
        driver.settle();
        stats.recreate();
        driver.settle();

        assertEquals("Game statistics", text(stats.get(), R.id.title_text));
        assertEquals(peanuts + 1, QUser.getInstance().getPeanuts());
        PacketEntity packet = AppDriver.offMain(() -> application.getPacketRepository().getPacket(101, myId));
        assertEquals(7, packet.repetitions);
    }

    @Test
    public void continueShowsTheLearningStatsAndThenTheWallOfFame() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, StatsActivity.class));
        // Closes the reward popup first so the Continue button can be pressed.
        driver.tap("button_ok");
        // Continue opens the wall of fame and the learning stats over it, and closes the stats.
        // (Robolectric hands the latest start out first, so the driver starts them here in order.)
        driver.view("b_back").performClick();
        assertTrue(driver.current().isFinishing());
        // The later start comes out first, so this is the learning stats and the next one the wall
        // of fame.
        Intent userStats = shadowOf(app).getNextStartedActivity();
        Intent wallOfFame = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyPlayersActivity.class.getName(), wallOfFame.getComponent().getClassName());
        assertTrue(wallOfFame.getBooleanExtra("FROM_STATS", false));
        assertEquals(UserStatsActivity.class.getName(), userStats.getComponent().getClassName());
        // Started in order, wall of fame then learning stats, so the learning stats are on top and
        // back returns to the wall of fame.
        driver.start(wallOfFame);
        driver.start(userStats);

        // The learning stats come first, with the wall of fame under them.
        assertEquals(UserStatsActivity.class, driver.current().getClass());
        assertEquals("days in a row", text(driver.current(), R.id.streak_text));
        assertEquals("1", text(driver.current(), R.id.streak_number));
        assertEquals("A1", text(driver.current(), R.id.levelA1));
        driver.tap("b_back");

        assertEquals(DailyPlayersActivity.class, driver.current().getClass());
        assertEquals("Today", text(driver.current(), R.id.from_to_days_text));
        ListView list = (ListView) driver.view("daily_players_listView");
        // The ranking lists the rival first with 3 lessons, the test user second with 1, and a
        // last row named "Total" with 4.
        DailyPlayersActivity.PlayerEntry first = (DailyPlayersActivity.PlayerEntry) list.getAdapter().getItem(0);
        DailyPlayersActivity.PlayerEntry second = (DailyPlayersActivity.PlayerEntry) list.getAdapter().getItem(1);
        DailyPlayersActivity.PlayerEntry total = (DailyPlayersActivity.PlayerEntry) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(1, first.position);
        assertEquals(3, first.count);
        assertEquals(2, second.position);
        assertEquals(myName, second.userName);
        assertEquals(1, second.count);
        assertEquals("Total", total.userName);
        assertEquals(4, total.count);

        // Yesterday nobody played.
        driver.tap("previous_arrow");
        // The expected date is built in CET like the displayed one; in the JVM's default zone the
        // day could differ near midnight.
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        day.setTimeZone(TimeZone.getTimeZone("CET"));
        assertEquals(day.format(yesterday.getTime()), text(driver.current(), R.id.from_to_days_text));
        assertEquals("No players", text(driver.current(), R.id.no_entries_text));

        // Continue goes on to the weekly plan, as the user came from the lesson.
        driver.view("continue_button").performClick();
        // The wall of fame was started with FROM_STATS set, and its Continue goes on to the weekly
        // plan.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WeeklyPlanSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(driver.current().isFinishing());
    }

    /**
     * Without extra statistics, the weeks button opens the store instead of the weekly ranking.
     * Once the server grants them and the stats screen has refreshed QUser, the same button shows
     * the week without any dialog.
     */
    @Test
    public void wallOfFamePeriodsNeedExtraStatistics() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, DailyPlayersActivity.class).putExtra("COURSE_SELECTED", 1).putExtra("OPENED_FROM_STATS", 0));
        driver.tap("weeks_button");
        // The locked period opens the store, which says what a subscription would unlock.
        assertEquals(StoreActivity.class, driver.current().getClass());
        // The store intent's ALTERNATEFIRSTLINETEXT begins with the popup_extra_stats_locked text,
        // followed by a line break.
        assertEquals("You can view extra statistics:", driver.current().getIntent().getStringExtra("ALTERNATEFIRSTLINETEXT").split("\n")[0]);
        driver.current().finish();
        driver.settle();

        // Extra statistics won since: the stats screen brings the user's extras up to date.
        server.store().user(myId).expiries.put("adStats", Instant.now().plus(7, ChronoUnit.DAYS));
        assertFalse(QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS));
        AppDriver stats = new AppDriver();
        stats.start(new Intent(app, StatsActivity.class));
        stats.tap("button_ok");
        assertTrue(QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS));

        driver = new AppDriver();
        driver.start(new Intent(app, DailyPlayersActivity.class).putExtra("COURSE_SELECTED", 1).putExtra("OPENED_FROM_STATS", 0));
        driver.tap("weeks_button");
        assertNull(driver.dialog());
        String week = text(driver.current(), R.id.from_to_days_text);
        // A week shows as two dd.MM.yyyy dates joined by " - ", with an optional trailing
        // asterisk; the rival's three lessons of today fall within it.
        assertTrue(week, week.matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d\\.\\d\\d\\.\\d{4}\\*?"));
        ListView list = (ListView) driver.view("daily_players_listView");
        assertEquals(3, ((DailyPlayersActivity.PlayerEntry) list.getAdapter().getItem(0)).count);
    }

    /**
     * With no server the ranking request fails; after settle both the loading bar and the click
     * blocker must be gone so the screen can still be used.
     */
    @Test
    public void aFailedWallOfFameLeavesTheScreenUsable() throws Exception {
        server.stop();
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, DailyPlayersActivity.class).putExtra("COURSE_SELECTED", 1).putExtra("OPENED_FROM_STATS", 0));
        driver.settle(5);
        assertEquals(View.GONE, driver.view("mode_selection_loading_bar").getVisibility());
        assertEquals(View.GONE, driver.view("mode_selection_click_blocker").getVisibility());
        // Started again so that tearDown has a running server to stop.
        server = QServer.start(QServer.DEFAULT_PORT);
    }

    /**
     * launch() counts one launch on empty prefs; with _LAUNCH_COUNT then set to 3, the stats
     * screen shows the subscribe prompt after the reward popup.
     */
    @Test
    public void theThirdLaunchAsksToSubscribe() throws Exception {
        // The launcher counts the launches.
        new AppDriver().launch();
        assertEquals(1, ConnectionErrorHandler.getLaunchCount());
        prefs.edit().putInt("_LAUNCH_COUNT", 3).putString("popup_rate_never_button", "Never")
                .putString("wyg_show_subscriptions", "Subscriptions").apply();

        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, StatsActivity.class));
        driver.tap("button_ok");
        Dialog prompt = null;
        // The prompt is the showing dialog that has a middle button; when there are several, the
        // loop keeps the last.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.button_middle) != null) {
                prompt = d;
            }
        }
        assertNotNull(prompt);
        assertEquals("Never", ((TextView) prompt.findViewById(R.id.button_middle)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.button_right).getVisibility());

        // "Subscriptions" opens the store, saying where the user came from.
        shadowOf(app).clearNextStartedActivities();
        // The started-activity queue was cleared just before, so the next intent taken is the one
        // this click starts.
        prompt.findViewById(R.id.button_right).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("co.uk.jalribex.android.qlango.store.StoreActivity", store.getComponent().getClassName());
        assertEquals("statsactivity", store.getStringExtra("CLICKSOURCE"));
        assertFalse(prompt.isShowing());
    }

    /**
     * With the launch count at 7, clicking Never on every showing prompt stores
     * sub_never_remind_again as true.
     */
    @Test
    public void neverStopsTheSubscribePrompt() throws Exception {
        prefs.edit().putInt("_LAUNCH_COUNT", 7).apply();
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, StatsActivity.class));
        driver.tap("button_ok");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.button_middle) != null) {
                d.findViewById(R.id.button_middle).performClick();
            }
        }
        assertTrue(prefs.getBoolean("sub_never_remind_again", false));
    }

    /** A finished lesson of packet 101 (ENG to GER, theme 1, subtheme 1), as the game sends it. */
    private void writeStats(String token, int userId, int points) throws Exception {
        // Only the token, the user and the points vary; every other argument is fixed, so all
        // results count toward the same course and packet in the ranking.
        AppDriver.writeStats(token, userId, 1, 101, 125000, points, 2, 9, 1, 3);
    }
}
