/*
 * Drives the app's login and course screens under Robolectric against a local server replacement,
 * then checks what the screens show, what the server's store holds and what the default shared
 * preferences hold. Each test gets a server started before it and stopped after it. The
 * preferences and the LanguageRepository singleton belong to the process, so a test that depends
 * on them resets them itself. Tests start either at the login screen through AppDriver.startLogin,
 * or signed in through the web API with signInWithCourses and then on a screen opened by intent. A
 * settle call follows each step that reaches the server, before its result is checked.
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.user_session.LanguageRepository;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService.LanguageList;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login and course jobs through their screens with the server replacement: registering and
 * logging in, the forgotten password, the trial without an account, the
 * interface language, adding and picking a course, the course wizard and the weekly
 * plan, and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesFlowTest {
    /**
     * The server replacement; its store lets a test seed users and read back accounts and courses
     * directly.
     */
    private QServer server;
    /**
     * Where the app keeps the login, the interface language and the chosen course, which the tests
     * read back by key.
     */
    private SharedPreferences prefs;

    @Before
    public void startServer() {
        server = QServer.start(QServer.DEFAULT_PORT);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Stopping the server frees DEFAULT_PORT so the next test's start can bind to it again.
        server.stop();
    }

    @Test
    public void registerConfirmThenLogIn() throws Exception {
        AppDriver app = AppDriver.startLogin();
        // Registering first asks for confirmation; button_right is its "Yes".
        app.tap("b_register");
        assertEquals("Yes", app.text("button_right"));
        app.tap("button_right");
        assertEquals(RegisterActivity.class, app.current().getClass());

        app.type("r_user", "ann");
        app.type("r_email", "ann@example.com");
        app.type("r_password", "secret1");
        // A mismatched second password shows the error dialog first, which has to be dismissed
        // with button_ok before the password is typed again.
        app.type("r_password2", "secret2");
        app.tap("b_registracija");
        assertEquals("Passwords don't match", app.text("textView3"));
        app.tap("button_ok");

        app.type("r_password2", "secret1");
        app.tap("b_registracija");
        app.settle(5);
        assertEquals("Congratulations", app.text("textView2"));
        // Shows that the server really created the account, not only that the screen said so.
        assertNotNull(server.store().findByEmail("ann@example.com"));
        app.tap("button_ok");
        app.settle(3);
        assertEquals(LoginActivity.class, app.current().getClass());

        app.type("email", "ann@example.com");
        app.type("password", "secret1");
        app.tap("button");
        app.settle(20);
        // A new account has no course yet: My courses opens the course list.
        assertEquals(CoursesActivity.class, app.current().getClass());
        BaseActivity screen = (BaseActivity) app.current();
        // Both credentials are stored encoded: decoding through the screen gives them back, and
        // the stored password differs from the plain text.
        assertEquals("ann@example.com", screen.decode(prefs.getString("last_used_login", "")));
        assertEquals("secret1", screen.decode(prefs.getString("last_used_password", "")));
        assertTrue(!prefs.getString("last_used_password", "").equals("secret1"));
    }

    @Test
    public void aNewerReleaseAsksToUpdateTheApp() throws Exception {
        // A published release of 2.0 is newer than the app's, so the login screen opens the update
        // dialog straight away.
        server.catalogue().publishRelease(2.0f);
        AppDriver app = AppDriver.startLogin();
        assertEquals("Please, update the app because it is outdated", app.text("textView3"));
        AppDriver.allowClicks();
        app.view("button_ok").performClick();
        // Robolectric records the market intent instead of launching it, so the test can read its
        // action and data.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getData().toString().endsWith("id=co.uk.jalribex.android.qlango"));
    }

    @Test
    public void forgottenPasswordSendsMail() throws Exception {
        // The user is seeded straight into the store so the reset request has an email address to
        // match.
        server.store().createUser("bob", "bob@example.com", "secret1", "ENG", false);
        AppDriver app = AppDriver.startLogin();
        app.tap("forgotten_pw");
        app.type("editText1", "bob@example.com");
        app.tap("button_right");
        app.settle(5);
        assertEquals("Mail sent", app.text("textView2"));
        Store.User bob = server.store().findByEmail("bob@example.com");
        assertNotNull(bob.passwordResetRequested);
    }

    @Test
    public void interfaceLanguageChanges() throws Exception {
        // As at the app's first start: no screen has loaded the languages yet. The list shows each
        // language once.
        LanguageRepository.getInstance().languages.clear();
        AppDriver app = AppDriver.startLogin();
        Spinner spinner = (Spinner) app.view("spinInterface");
        // With the cache emptied, the spinner's count must equal the server's interface languages;
        // a language listed twice would make it larger.
        assertEquals(server.catalogue().uiLanguages().size(), spinner.getCount());
        int german = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items with empty text are skipped before the cast to LanguageList.
            if (spinner.getItemAtPosition(i).toString().length() > 0
                    && ((LanguageList) spinner.getItemAtPosition(i)).cLng.equals("GER")) {
                german = i;
            }
        }
        assertTrue(german >= 0);
        spinner.setSelection(german);
        app.settle(10);
        assertEquals("GER", prefs.getString("UIL", ""));
        // A login button label other than "LOGIN" shows that the screen was translated after the
        // choice.
        assertTrue(!app.text("button").equals("LOGIN"));
    }

    @Test
    public void trialAddCourseWizardAndWeeklyPlan() throws Exception {
        AppDriver app = AppDriver.startLogin();
        // Made visible so the tap reaches the button whatever visibility the screen gave it.
        app.view("try_without_registering_button").setVisibility(View.VISIBLE);
        app.tap("try_without_registering_button");
        app.settle(20);
        assertTrue(prefs.getBoolean("q_trial_flag", false));
        assertEquals(CoursesActivity.class, app.current().getClass());

        // The course list of the "from" language, then the first course in it.
        app.tap("to_language_selection_button");
        RecyclerView picker = (RecyclerView) app.view("picker_recycler_view");
        // A RecyclerView creates its rows only after measure and layout; without them
        // getChildAt(0) would be null.
        picker.measure(0, 0);
        picker.layout(0, 0, 1000, 2000);
        picker.getChildAt(0).findViewById(R.id.select_to_language).performClick();
        app.settle();
        app.tap("continue_button");
        app.settle(20);
        assertEquals(MyCoursesActivity.class, app.current().getClass());
        // The trial account is the last user the store created.
        Store.User user = server.store().users().get(server.store().users().size() - 1);
        assertEquals(1, server.store().learning(user).courses().size());
        String que = server.store().learning(user).courses().get(0).questionLanguage;
        String ans = server.store().learning(user).courses().get(0).answerLanguage;

        ListView list = (ListView) app.view("listViewMyCourse");
        list.measure(0, 0);
        // The ListView, like the picker, has no child rows until it is laid out.
        list.layout(0, 0, 1000, 2000);
        app.tap("next_step_button");
        app.settle(5);
        // A fresh free user's menu opens the store's first offer once, over itself.
        assertEquals(StoreActivity.class, app.current().getClass());
        // Finishing the store screen uncovers the menu that opened it.
        app.current().finish();
        app.settle(2);
        assertEquals(MenuActivity.class, app.current().getClass());
        // The menu keeps the chosen course's languages under _QUE and _ANS, which the wizard below
        // relies on.
        assertEquals(que, prefs.getString("_QUE", ""));
        assertEquals(ans, prefs.getString("_ANS", ""));

        // Level, content and weekly plan.
        app.start(new Intent(RuntimeEnvironment.getApplication(), CourseLevelSelectionActivity.class));
        app.settle(10);
        app.tap("next_step_button");
        app.settle(10);
        assertEquals(CourseTypeSelectionActivity.class, app.current().getClass());
        app.tap("next_step_button");
        app.settle(10);
        assertEquals(WeekleyPlanFirstActivity.class, app.current().getClass());
        app.tap("weekly_plan_layout");
        app.settle(10);
        assertEquals(MenuActivity.class, app.current().getClass());
        // The plan of 14 is kept as the string "14" in the preferences and as the number 14 on the
        // server's course.
        assertEquals("14", prefs.getString("_WEEKLY_PLAN", ""));
        assertEquals(14, server.store().learning(user).course(que, ans).weeklyPlan);
    }

    /** A new account with the courses from ENG to each given language, signed in. */
    private static void signInWithCourses(String... answerLanguages) throws Exception {
        // signIn returns the token JSON, whose userID and access_token are used for every call
        // below.
        JsonObject token = AppDriver.signIn();
        String userId = token.get("userID").getAsString();
        for (String ans : answerLanguages) {
            // For example, ("GER", "SLO") posts ENG to GER and then ENG to SLO, both with cNop 0.
            AppDriver.post("api/Courses", "application/json", token.get("access_token").getAsString(),
                    "{\"userId\":" + userId + ",\"qLng\":\"ENG\",\"aLng\":\"" + ans + "\",\"cNop\":0}");
        }
        // Hands the id and token to the app so its screens open already signed in.
        AppDriver.signInApp(userId, token.get("access_token").getAsString());
    }

    @Test
    public void removingTheLastCourseOpensTheCatalogue() throws Exception {
        signInWithCourses("GER");
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MyCoursesActivity.class));
        app.settle(10);
        ListView list = (ListView) app.view("listViewMyCourse");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Removes the only course; button_right confirms the removal.
        list.getChildAt(0).findViewById(R.id.remove_course_button).performClick();
        app.tap("button_right");
        app.settle(10);
        Store.User user = server.store().users().get(server.store().users().size() - 1);
        // The store ends empty, and the app falls back to the catalogue screen.
        assertEquals(0, server.store().learning(user).courses().size());
        assertEquals(CoursesActivity.class, app.current().getClass());
    }

    @Test
    public void owningEveryCourseOfTheInterfaceLanguageStillOpensTheCatalogue() throws Exception {
        // Courses from English are all taken: the catalogue falls back to another "from" language.
        signInWithCourses("GER", "SLO");
        AppDriver app = new AppDriver();
        // q_first_open false opens the catalogue as an ordinary visit rather than the first one.
        app.start(new Intent(RuntimeEnvironment.getApplication(), CoursesActivity.class).putExtra("q_first_open", false));
        app.settle(10);
        assertEquals(CoursesActivity.class, app.current().getClass());
        // A hidden progress block shows that the catalogue finished loading, even though every
        // course from English was taken.
        assertEquals(View.GONE, app.view("circular_progress_block").getVisibility());
    }

    @Test
    public void aBetaLevelOffersAFreeUserTheStoreOrToGoOn() throws Exception {
        signInWithCourses("GER");
        // Sets the current course the way the menu would, since the level screen reads it from
        // here.
        prefs.edit().putString("_QUE", "ENG").putString("_ANS", "GER").apply();
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), CourseLevelSelectionActivity.class));
        app.settle(10);
        ListView list = (ListView) app.view("listViewMyCourse");
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The second row is the beta level; for a free user its dialog's button_ok opens the
        // store, tagged with CLICKSOURCE.
        list.getChildAt(1).findViewById(R.id.course_level_layout).performClick();
        app.tap("button_ok");
        app.settle(3);
        assertEquals(StoreActivity.class, app.current().getClass());
        assertEquals("language_level_beta", app.current().getIntent().getStringExtra("CLICKSOURCE"));
        app.current().finish();
        app.settle(3);

        list.getChildAt(1).findViewById(R.id.course_level_layout).performClick();
        // Cancelling the offer goes on to the content step, saving the row's level as A2.
        app.tap("sub_popup_cancel");
        app.settle(5);
        assertEquals(CourseTypeSelectionActivity.class, app.current().getClass());
        assertEquals("A2", prefs.getString("_LANG_LEVEL", ""));
    }

    @Test
    public void backOnLoginAsksBeforeQuitting() throws Exception {
        AppDriver app = AppDriver.startLogin();
        // Back on the login screen asks first: button_left keeps the screen, button_right finishes
        // it.
        app.back();
        assertEquals("Do you want to quit the game?", app.text("textView3"));
        app.tap("button_left");
        assertTrue(!app.current().isFinishing());
        app.back();
        app.tap("button_right");
        assertTrue(app.current().isFinishing());
    }
}
