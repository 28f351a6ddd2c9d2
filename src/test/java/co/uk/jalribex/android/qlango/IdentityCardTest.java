package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/** The identity card: the medals a user's lessons earned, opened by the weekly session check. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IdentityCardTest {
    private QServer server;

    @Before
    public void setUp() {
        server = QServer.start(QServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playedLessonsEarnMedalsShownOneByOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject token = AppDriver.signIn();
        String name = token.get("userName").getAsString();
        int id = token.get("userID").getAsInt();
        String bearer = token.get("access_token").getAsString();

        // Ten six-minute lessons of packet 101 (ENG to GER), each sent as the game ends it: the
        // answer logs, then the stats. Ten lessons and an hour played earn two bronze medals.
        for (int i = 0; i < 10; i++) {
            StringBuilder logs = new StringBuilder("[");
            for (int q = 1001; q <= 1006; q++) {
                logs.append(q > 1001 ? "," : "").append("{\"userId\":").append(id).append(",\"nId\":").append(q)
                        .append(",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"nPoints\":4,\"nCPM\":120,\"nMS\":5000,\"nRound\":1,")
                        .append("\"nCount\":").append(i + 1).append(",\"nMode\":9,\"nAnswerType\":1,\"isHard\":false}");
            }
            AppDriver.post("api/Questions/All", "application/json", bearer, logs.append("]").toString());
            AppDriver.writeStats(bearer, id, i + 1, 101, 360000, 22, 2, 9, 1, 3);
        }

        // A signed-in user whose weekly rewards are due: the session check after the start looks for medals.
        QUser.getInstance().reset();
        AppDriver.signInApp(String.valueOf(id), bearer);
        QUser.getInstance().setUsername(name);
        GregorianCalendar lastWeek = new GregorianCalendar();
        lastWeek.add(Calendar.DAY_OF_YEAR, -8);
        QUser.getInstance().setWeeklyRewardDate(lastWeek);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("medal_finished_lessons", "Finished lessons").putString("medal_hours_played", "Hours played")
                .putString("medal_beginning", "You have earned #1").putString("bronze_accusative", "a bronze medal")
                .putString("medal_finished_lessons_desc", "for #1 finished lessons").apply();

        AppDriver driver = new AppDriver();
        driver.launch();

        // The first new medal is shown at once and saved as shown.
        Activity card = driver.current();
        assertEquals(IdentityCardActivity.class, card.getClass());
        assertEquals(View.VISIBLE, driver.view("new_medal_achieving").getVisibility());
        assertEquals("Finished lessons", driver.text("medal_name"));
        assertEquals("You have earned a bronze medal \nfor 10 finished lessons", driver.text("what_you_achieved"));
        Map<Integer, Integer> shown = server.store().learning(server.store().user(id)).shownMedals;
        assertEquals(Integer.valueOf(1), shown.get(4));

        // Continue shows the next one and saves it too; then the card; then the screen closes.
        driver.tap("continue_button");
        assertEquals("Hours played", driver.text("medal_name"));
        assertEquals(Integer.valueOf(1), shown.get(7));
        driver.tap("continue_button");
        assertEquals(View.GONE, driver.view("new_medal_achieving").getVisibility());
        assertEquals("10", driver.text("card_games_text"));
        assertEquals("4 / 29", driver.text("card_learnt_words_text"));
        driver.tap("continue_button");
        assertTrue(card.isFinishing());
    }

    /**
     * Signs in a user whose one lesson of an hour earns one medal, the bronze of hours played, and
     * whose weekly rewards are due; returns the date of his last weekly check.
     */
    private static GregorianCalendar signInWithOneMedalDue() throws Exception {
        JsonObject token = AppDriver.signIn();
        int id = token.get("userID").getAsInt();
        String bearer = token.get("access_token").getAsString();
        AppDriver.writeStats(bearer, id, 1, 101, 3600000, 22, 2, 9, 1, 3);
        QUser.getInstance().reset();
        AppDriver.signInApp(String.valueOf(id), bearer);
        GregorianCalendar lastWeek = new GregorianCalendar();
        lastWeek.add(Calendar.DAY_OF_YEAR, -8);
        QUser.getInstance().setWeeklyRewardDate(lastWeek);
        return lastWeek;
    }

    @Test
    public void aLaterWeeklyCheckWithNoNewMedalOpensNoCard() throws Exception {
        GregorianCalendar lastWeek = signInWithOneMedalDue();
        AppDriver driver = new AppDriver();
        driver.launch();
        // The card shows the medal and saves it as shown.
        assertEquals(IdentityCardActivity.class, driver.current().getClass());
        // The first Back closes the new medal, showing the card under it.
        driver.back();
        // The second closes the card's screen.
        driver.back();

        // A week later the check finds the medal shown already.
        QUser.getInstance().setWeeklyRewardDate(lastWeek);
        QUser.getInstance().refreshStats();
        driver.launch();
        assertTrue(driver.current().getClass() != IdentityCardActivity.class);
    }

    @Test
    public void aRecreatedCardStillShowsTheMedals() throws Exception {
        signInWithOneMedalDue();
        AppDriver driver = new AppDriver();
        driver.launch();
        assertEquals(IdentityCardActivity.class, driver.current().getClass());
        // Back closes the new medal: the pages under it are laid out.
        driver.back();
        int rows = ((ViewGroup) driver.view("medals_list")).getChildCount();
        assertTrue(rows > 0);

        // A rotation recreates the screen and its pages: the medals page keeps its rows.
        driver.recreate();
        ((ViewPager) driver.view("viewPager")).setCurrentItem(1);
        driver.settle();
        assertEquals("medal rows after the screen is recreated", rows, ((ViewGroup) driver.view("medals_list")).getChildCount());
    }
}
