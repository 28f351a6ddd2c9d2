package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.QUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

/** The launcher: its splash, and where it sends the user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests read this server's store directly to see the accounts and courses that the app created
     * through its requests.
     */
    private QServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = QServer.start(QServer.DEFAULT_PORT);
        // The singleton lives for the whole process, so a session left by an earlier test would
        // change where the launcher routes. Clearing it here makes every test start signed out.
        QUser.getInstance().reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so that the next setUp can start a new one on the
        // same default port.
        server.stop();
    }

    @Test
    public void launcherShowsVersionAndCopyright() {
        prefs.edit().putString("all_rights_reserved", "All rights reserved.").apply();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The year is read when the test runs, the same way the splash gets it, so the expected
        // text matches in any year.
        int year = new GregorianCalendar().get(GregorianCalendar.YEAR);
        assertEquals("Vexalo V1.0\n© " + year + " by Vexalo Ltd. \nAll rights reserved.",
                ((TextView) splash.findViewById(R.id.main_version)).getText().toString());
    }

    @Test
    public void firstOpenWithoutSessionChoosesACourse() throws Exception {
        AppDriver app = new AppDriver();
        // No q_first_open preference has been stored yet, so this launch counts as a first open
        // and carries that flag to the course screen.
        app.launch();
        assertEquals(CoursesActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getBooleanExtra("q_first_open", false));
        // Its texts were loaded first, in the device's language.
        assertEquals("Login / Register", app.text("first_time_login_register_button"));

        // Picking a course makes an anonymous account with it, signed in, and opens the menu.
        app.settle(10);
        // The language texts must be loaded before this tap, which is why the driver settles
        // first.
        app.tap("to_language_selection_button");
        RecyclerView picker = (RecyclerView) app.view("picker_recycler_view");
        // Under Robolectric the list has no rows as children until it is measured and laid out.
        // Laying it out at 1000 by 2000 builds the first row so that its select button can be
        // clicked.
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 2000);
        picker.getChildAt(0).findViewById(R.id.select_to_language).performClick();
        app.tap("continue_button");
        app.settle(20);
        // No other account exists in this test, so the store's first user is the anonymous account
        // the app just made.
        Store.User user = server.store().users().get(0);
        assertEquals(1, server.store().learning(user).courses().size());
        assertEquals(String.valueOf(user.id), QUser.getInstance().getUserId());
        assertEquals(StoreActivity.class, app.current().getClass());
        // The store screen opens over the menu, so finishing it should leave the menu on top.
        app.current().finish();
        app.settle();
        assertEquals(MenuActivity.class, app.current().getClass());
    }

    @Test
    public void routesBySessionAndChosenCourse() throws Exception {
        // With first open marked as done and no session stored, the launcher goes to login instead
        // of to course choice.
        prefs.edit().putBoolean("q_first_open", false).apply();
        AppDriver app = new AppDriver();
        app.launch();
        assertEquals(LoginActivity.class, app.current().getClass());

        // A login stays stored: the app started again in a new process restores the session.
        server.store().createUser("ann", "ann@example.com", "secret1", "ENG", false);
        app.settle(10);
        app.type("email", "ann@example.com");
        app.type("password", "secret1");
        app.tap("button");
        app.settle(10);
        // Clearing the singleton and building a new driver stands for a restart. The session can
        // then only come back from what the login stored outside the singleton.
        QUser.getInstance().reset();
        app = new AppDriver();
        app.launch();
        // My courses, which sends a user without a course on to adding one.
        assertEquals(CoursesActivity.class, app.current().getClass());
        assertFalse(app.current().getIntent().getBooleanExtra("q_first_open", false));
        assertEquals("ann", QUser.getInstance().getUsername());

        // A stored question-language and answer-language pair (ENG to GER) counts as a chosen
        // course, which sends the launcher on to the menu.
        prefs.edit().putString("_QUE", "ENG").putString("_ANS", "GER").apply();
        app = new AppDriver();
        app.launch();
        // The menu, over which a fresh free user gets the store's first offer once.
        assertEquals(StoreActivity.class, app.current().getClass());
        assertEquals("fresh_user_first_offer", app.current().getIntent().getStringExtra("PROMOCODE"));
        app.current().finish();
        app.settle();
        assertEquals(MenuActivity.class, app.current().getClass());
    }
}
