/*
 * Checks the weekly achievement screen against a local QServer. Each test builds an
 * English-to-German account with a five-lesson weekly plan through the server's API, plays
 * finished lessons with writeStats, and can shift them a week into the past by rewriting the
 * server's lesson list. The screen is then opened from the menu, directly, or at app launch, and
 * its texts, visibility and week navigation are checked. Between tests, the app's cached weekly
 * rows and the QUser singleton are cleared, because both outlive a test. Permissions are set on
 * QUser directly to unlock extra statistics.
 */
package co.uk.jalribex.android.qlango;

import static co.uk.jalribex.android.qlango.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import co.uk.jalribex.android.qlango.server.Learning;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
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
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The weekly achievement: the week's lessons and plan, the weeks before it for extra
 * statistics, and the past week's reward, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeeklyAchievementTest {
    /**
     * The per-day lesson counts from Monday to Sunday; the tests pick an entry with (DAY_OF_WEEK +
     * 5) % 7, so Monday (2) gives 0 and Sunday (1) gives 6.
     */
    private static final int[] DAYS = {R.id.graph_numlessons_mon, R.id.graph_numlessons_tue, R.id.graph_numlessons_wed,
            R.id.graph_numlessons_thu, R.id.graph_numlessons_fri, R.id.graph_numlessons_sat, R.id.graph_numlessons_sun};

    private QServer server;
    private Application app;
    /**
     * The server's sign-in answer, read later for userID, access_token and userHash.
     */
    private JsonObject me;
    private int myId;

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // Resets the app-side user singleton, which keeps its values from earlier tests in the
        // same JVM.
        QUser.getInstance().reset();
        // Past weeks the app has cached (the database outlives a test) would hide the server's.
        AppDriver.offMain(() -> {
            ((QApplication) app).getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM weeklyAchievementData");
            return null;
        });
        // An account learning English to German, five lessons a week, as the weekly plan's wizard sends it.
        me = AppDriver.signIn();
        myId = me.get("userID").getAsInt();
        post("api/Courses", "{\"userId\":" + myId + ",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"cNop\":0}");
        post("api/WeeklyPlan", "{\"userId\":" + myId + ",\"plan\":5,\"qLng\":\"ENG\",\"aLng\":\"GER\",\"firstTimeSetting\":true}");
        // The local preferences mirror the course and plan posted above, mark the fresh-user offer
        // as already sent, and supply the singular and plural labels behind texts such as "2
        // lessons behind plan".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("_QUE", "ENG").putString("_ANS", "GER").putString("_WEEKLY_PLAN", "5")
                .putBoolean("_q_fresh_user_first_offer_sent", true)
                .putString("LESSON_1", "lesson").putString("LESSON_2", "lessons").putString("LESSON_more", "lessons")
                .apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWeekShowsThePlayedLessonsAgainstThePlan() throws Exception {
        AppDriver.signInApp(String.valueOf(myId), me.get("access_token").getAsString());
        playLessons(3);
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, MenuActivity.class));
        driver.tap("button_weekly_achivement");
        Activity week = driver.current();
        assertEquals(WeeklyPlanSummaryActivity.class, week.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Three lessons played today should appear in today's weekday column; on a Wednesday (4),
        // (4 + 5) % 7 gives 3, which selects DAYS[3] (thu)... rather, on a Thursday (5), (5 + 5) %
        // 7 gives 3, which selects graph_numlessons_thu.
        int today = (new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("3", text(week, DAYS[today]));
        assertEquals("3", text(week, R.id.completed_numlessons_text));
        assertEquals("5", text(week, R.id.weeklyplan_numlessons_text));
        // Three lessons against a plan of five gives the "2 lessons behind" text, and the reward
        // box stays hidden in this view.
        assertEquals("You are 2 lessons behind plan!", text(week, R.id.on_plan));
        assertEquals(View.GONE, week.findViewById(R.id.weekly_reward_summary_bottombox).getVisibility());

        // Share offers a picture of the screen.
        AppDriver.allowClicks();
        // Sharing is expected to start a chooser wrapping an intent of type image/png.
        driver.view("share_button").performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("image/png", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void otherWeeksNeedExtraStatistics() throws Exception {
        AppDriver.signInApp(String.valueOf(myId), me.get("access_token").getAsString());
        playLessons(2);
        // The two lessons move to last week, which leaves the current week empty.
        backdateLessons();
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, WeeklyPlanSummaryActivity.class).putExtra("extra_triggered_in_menu", true));
        String thisWeek = text(driver.current(), R.id.from_to_days_text);

        // A free user may not step on from the current week: the store says what would unlock it.
        AppDriver.touch(driver.view("next_week"));
        driver.settle();
        assertEquals(StoreActivity.class, driver.current().getClass());
        assertEquals("extra_stats_locked", driver.current().getIntent().getStringExtra("CLICKSOURCE"));
        driver.current().finish();
        driver.settle();

        // With extra statistics the past week shows its lessons, and the plan it missed.
        QUser.getInstance().setPermissionDate(Permission.PermissionType.EXTRA_STATS, later());
        AppDriver.touch(driver.view("previous_week"));
        driver.settle();
        Activity week = driver.current();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int day = (new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK) + 5) % 7;
        // The lessons were moved back exactly seven days, so they fall on today's weekday column
        // of the previous week; two lessons against a plan of five misses the goal.
        assertEquals("2", text(week, DAYS[day]));
        assertEquals("You didn't achieve your weekly goal.", text(week, R.id.achived_weekly_goal));
        AppDriver.touch(driver.view("next_week"));
        driver.settle();
        // Stepping forward again returns to the range that was read for the current week.
        assertEquals(thisWeek, text(week, R.id.from_to_days_text));
    }

    @Test
    public void aSubscriberCannotStepPastTheCurrentWeek() throws Exception {
        AppDriver.signInApp(String.valueOf(myId), me.get("access_token").getAsString());
        QUser.getInstance().setPermissionDate(Permission.PermissionType.EXTRA_STATS, later());
        AppDriver driver = new AppDriver();
        driver.start(new Intent(app, WeeklyPlanSummaryActivity.class).putExtra("extra_triggered_in_menu", true));
        WeeklyPlanSummaryActivity week = (WeeklyPlanSummaryActivity) driver.current();
        String thisWeek = text(week, R.id.from_to_days_text);
        AppDriver.touch(driver.view("next_week"));
        driver.settle();
        assertEquals(thisWeek, text(week, R.id.from_to_days_text));
        // Even with extra statistics the offset stays 0, so the current week is the furthest the
        // screen can go forward.
        assertEquals(0, week.weekOffset);
    }

    @Test
    public void thePastWeeksRewardIsClaimedOnTheNextStart() throws Exception {
        playLessons(5);
        // Five backdated lessons meet last week's plan of five; with the last reward eight days
        // ago, last week's reward is still open to claim.
        backdateLessons();
        Store.User user = server.store().user(myId);
        user.weeklyReward = Instant.now().minus(8, ChronoUnit.DAYS);
        int peanuts = user.peanuts;
        // No token is given this time; the stored ID and user hash let the launched app sign
        // itself in.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("_ID", String.valueOf(myId)).putString("_USERHASH", me.get("userHash").getAsString()).apply();

        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle(5);
        Activity reward = driver.current();
        // A medal card can open over the reward screen, so it is finished first so that the reward
        // screen can be checked.
        if (reward instanceof IdentityCardActivity) {
            // The week's lessons earned a medal too, whose card may open over the reward.
            reward.finish();
            driver.settle();
            reward = driver.current();
        }
        assertEquals(WeeklyPlanSummaryActivity.class, reward.getClass());
        // The reward view hides week navigation and the bottom text, shows the five lessons, and
        // grants 10 peanuts that both the server and the app must add.
        assertEquals(View.GONE, reward.findViewById(R.id.previous_week).getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.weekly_achivement_summary_bottomtext).getVisibility());
        assertEquals("You've achieved your weekly goal!", text(reward, R.id.achived_weekly_goal));
        assertEquals("5", text(reward, R.id.weekly_reward_completed_numlessons_text));
        assertEquals("10", text(reward, R.id.weekly_reward_peanuts));
        assertEquals(peanuts + 10, server.store().user(myId).peanuts);
        assertEquals(peanuts + 10, QUser.getInstance().getPeanuts());
    }

    /** Finished lessons of packet 101 (ENG to GER, theme 1), as the game sends them. */
    private void playLessons(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call posts one finished lesson for the signed-in user with the same fixed
            // statistics.
            AppDriver.writeStats(me.get("access_token").getAsString(), myId, 1, 101, 60000, 24, 1, 9, 1, 3);
        }
    }

    /** The lessons were played a week ago. */
    private void backdateLessons() {
        List<Learning.Lesson> played = server.store().learning(server.store().user(myId)).lessons;
        // The lessons are rebuilt with a time seven days earlier, keeping their stats and peanuts,
        // and the server's list is changed in place.
        played.replaceAll(l -> new Learning.Lesson(l.at().minus(7, ChronoUnit.DAYS), l.stats(), l.peanuts()));
    }

    private void post(String path, String body) throws Exception {
        AppDriver.post(path, "application/json", me.get("access_token").getAsString(), body);
    }

    private static GregorianCalendar later() {
        // Seven days from now, used as a permission end date that is still in the future while a
        // test runs.
        GregorianCalendar date = new GregorianCalendar();
        date.add(GregorianCalendar.DAY_OF_YEAR, 7);
        return date;
    }
}
