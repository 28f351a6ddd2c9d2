/*
 * Exercises Google and Facebook sign-in from LoginActivity and the profile, password and
 * account-link flows of UserSettingsActivity against a local QServer. Each test chooses the Google
 * account with Auth.setTestAccount and the Facebook user with LoginManager.setTestUser; tearDown
 * sets both back to null and stops the server, and setUp resets the QUser singleton. startSettings
 * stores a session in prefs as the app keeps it and opens the settings screen, and googleSignIn
 * answers the activity the Google button starts for a result. Assertions check the screen reached,
 * the dialog texts, prefs and the Store.User fields the server updated.
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;

/**
 * Google and Facebook sign-in from the login screen and the account settings:
 * the profile, the password and linked accounts, through the screens, the sign-in stand-ins and
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSettingsTest {
    /**
     * Local server on the fixed port; tests that stop it start it again so tearDown has one to
     * stop.
     */
    private QServer server;
    /**
     * Default shared preferences, where the session (_ID, _USERHASH) and the last login type are
     * kept.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = QServer.start(QServer.DEFAULT_PORT);
        // QUser is a singleton that outlives a test; resetting it keeps one test's session from
        // carrying into the next.
        QUser.getInstance().reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // With no account chosen afterwards, a later test starts with none;
        // cancelledGoogleSignInStaysOnLogin sets no account and relies on this.
        Auth.setTestAccount(null, null, null);
        LoginManager.setTestUser(null, null);
        server.stop();
    }

    /** The settings screen of a user whose session is stored, as the app keeps it. */
    private AppDriver startSettings(Store.User user) throws Exception {
        prefs.edit().putString("_ID", String.valueOf(user.id)).putString("_USERHASH", user.userHash).apply();
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), UserSettingsActivity.class));
        app.settle(5);
        return app;
    }

    /** Taps a Google button and answers the sign-in it starts as the account picker would. */
    private static void googleSignIn(AppDriver app, String button, int resultCode) throws Exception {
        app.tap(button);
        Intent signIn = shadowOf(app.current()).getNextStartedActivityForResult().intent;
        shadowOf(app.current()).receiveResult(signIn, resultCode, resultCode == Activity.RESULT_OK ? signIn : null);
        app.settle(20);
    }

    /**
     * A new Google account needs the privacy consent first; agreeing creates the user with
     * googleId and gdprAccepted set and stores login type 1. Signing in again with the same
     * account skips the dialog and makes no second user.
     */
    @Test
    public void googleSignUpThroughConsentThenSignInAgain() throws Exception {
        Auth.setTestAccount("g-ann", "ann@gmail.com", "Ann");
        AppDriver app = AppDriver.startLogin();
        googleSignIn(app, "google_sign_in", Activity.RESULT_OK);
        assertEquals("Do you agree with the privacy policy?", app.text("textView3"));
        app.tap("button_right");
        app.settle(20);
        // My courses, which sends a user without a course on to adding one.
        assertEquals(CoursesActivity.class, app.current().getClass());
        Store.User ann = server.store().findByEmail("ann@gmail.com");
        assertEquals("g-ann", ann.googleId);
        assertTrue(ann.gdprAccepted);
        assertEquals(String.valueOf(ann.id), QUser.getInstance().getUserId());
        // Login type 1 after Google, against 2 after Facebook in
        // facebookSignUpThroughConsentAndLogout.
        assertEquals(1, prefs.getInt("last_used_login_type", 0));

        // A known account with consent signs in without the dialog.
        app = AppDriver.startLogin();
        googleSignIn(app, "google_sign_in", Activity.RESULT_OK);
        assertEquals(CoursesActivity.class, app.current().getClass());
        assertEquals(1, server.store().users().size());
    }

    /**
     * With no account chosen and the picker cancelled, nothing reaches the server: the login
     * screen stays, with no dialog and no user made.
     */
    @Test
    public void cancelledGoogleSignInStaysOnLogin() throws Exception {
        AppDriver app = AppDriver.startLogin();
        googleSignIn(app, "google_sign_in", Activity.RESULT_CANCELED);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(app.dialog());
        assertTrue(server.store().users().isEmpty());
    }

    @Test
    public void aGoogleSignInTheServerDoesNotAnswerSaysSo() throws Exception {
        Auth.setTestAccount("g-gil", "gil@gmail.com", "Gil");
        AppDriver app = AppDriver.startLogin();
        // Stopped after the login screen has started, so only the sign-in requests go unanswered;
        // the screen must hide its progress block and show the failure text.
        server.stop();
        googleSignIn(app, "google_sign_in", Activity.RESULT_OK);
        // Restarted before the assertions, which read only the screen, so tearDown finds a running
        // server.
        server = QServer.start(QServer.DEFAULT_PORT);
        assertEquals(View.GONE, app.view("circular_progress_block").getVisibility());
        assertEquals("Login failure", app.text("textView2"));
    }

    @Test
    public void aVersionCheckAnsweredWithNoBodyOffersToReload() throws Exception {
        // A server that answers every call with an empty result.
        server.stop();
        // The replacement binds the same loopback port, so QServer has to be stopped first; every
        // path gets status 200 and the four-byte body "null", which parses as JSON null and leads
        // the login screen to ask for the connection to be checked.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), QServer.DEFAULT_PORT), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("null".getBytes());
            }
        });
        empty.start();
        try {
            AppDriver app = AppDriver.startLogin();
            assertEquals("Please check the internet connection", app.text("textView3"));
        } finally {
            // stop(0) closes without waiting, so QServer can take the port back for tearDown and
            // the next test.
            empty.stop(0);
            server = QServer.start(QServer.DEFAULT_PORT);
        }
    }

    /**
     * Facebook sign-up also goes through the consent dialog; it leaves a user with facebookId set,
     * login type 2 and a current access token, which opening the login screen again clears.
     */
    @Test
    public void facebookSignUpThroughConsentAndLogout() throws Exception {
        LoginManager.setTestUser("fb-bob", "bob@example.com");
        AppDriver app = AppDriver.startLogin();
        app.tap("todo_name_facebook_button");
        app.tap("button_right");
        app.settle(20);
        assertEquals(CoursesActivity.class, app.current().getClass());
        Store.User bob = server.store().findByEmail("bob@example.com");
        assertEquals("fb-bob", bob.facebookId);
        assertEquals(String.valueOf(bob.id), QUser.getInstance().getUserId());
        assertEquals(2, prefs.getInt("last_used_login_type", 0));
        assertNotNull(AccessToken.getCurrentAccessToken());

        // The login screen logs out of Facebook.
        AppDriver.startLogin();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /**
     * A Facebook user with no mail address gets an account whose email is the empty string; being
     * the only user in the store, it is found with get(0).
     */
    @Test
    public void facebookUserWithoutMailSignsUpWithoutMail() throws Exception {
        LoginManager.setTestUser("fb-nomail", null);
        AppDriver app = AppDriver.startLogin();
        app.tap("todo_name_facebook_button");
        app.tap("button_right");
        app.settle(20);
        assertEquals(CoursesActivity.class, app.current().getClass());
        Store.User user = server.store().users().get(0);
        assertEquals("fb-nomail", user.facebookId);
        assertEquals("", user.email);
    }

    /**
     * A guest registered eight days ago with q_trial_flag set sees the trial-over popup on opening
     * settings, its two parts joined by a space; after saving the profile and agreeing to the
     * policy, every field is checked on the server's record.
     */
    @Test
    public void trialUserSavesProfileThroughConsentToMyCourses() throws Exception {
        Store.User guest = server.store().createUser("guest123456", "", "secret1", "ENG", true);
        guest.registered = Instant.now().minus(Duration.ofDays(8));
        String token = server.store().issueToken(guest).token;
        // A course ENG to GER is posted for the guest through the API before the settings screen
        // opens.
        AppDriver.post("api/Courses", "application/json", token, "{\"userId\":" + guest.id + ",\"qLng\":\"ENG\",\"aLng\":\"GER\",\"cNop\":0}");
        prefs.edit().putBoolean("q_trial_flag", true)
                .putString("trial_over_popup_part_1", "Your trial period is over.").putString("trial_over_popup_part_2", "Please, save your profile.")
                .apply();
        AppDriver app = startSettings(guest);
        assertEquals("Your trial period is over. Please, save your profile.", app.text("textView3"));
        app.tap("button_ok");

        app.type("r_user", "annie");
        app.type("r_email", "annie@example.com");
        app.type("r_name", "Annie");
        app.tap("b_datum");
        DatePickerDialog picker = (DatePickerDialog) app.dialog();
        // DatePickerDialog counts months from 0, so month 4 is May and the profile gets
        // 1991-05-17.
        picker.updateDate(1991, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner country = (Spinner) app.view("spinerCountry");
        // Selects the spinner item "Slovenia", which the profile stores as the code "SI"; without
        // such an item nothing is selected and the country assertion fails.
        for (int i = 0; i < country.getCount(); i++) {
            if (country.getItemAtPosition(i).equals("Slovenia")) {
                country.setSelection(i);
            }
        }
        ((Spinner) app.view("spinerSpol")).setSelection(2);
        // settle lets the spinner selections reach the screen before it saves.
        app.settle();
        app.tap("b_registracija");
        // An account made without registering has not agreed to the privacy policy yet.
        app.tap("button_right");
        app.settle(10);

        assertEquals(MyCoursesActivity.class, app.current().getClass());
        assertEquals("annie", guest.userName);
        assertEquals("annie@example.com", guest.email);
        assertEquals("Annie", guest.name);
        // The surname field was left empty and is saved as the string "NULL"; position 2 of the
        // sex spinner is saved as "F".
        assertEquals("NULL", guest.surName);
        assertEquals("F", guest.sex);
        assertEquals("SI", guest.country);
        assertEquals(LocalDate.of(1991, 5, 17), guest.dateOfBirth);
        assertTrue(guest.gdprAccepted);
        // Saving the profile clears the trial flag.
        assertTrue(!prefs.getBoolean("q_trial_flag", true));
        assertEquals("annie", QUser.getInstance().getUsername());
    }

    /**
     * The loop runs once for each opt-out value; each user has already consented, so saving needs
     * no dialog, and saving an untouched form must leave newsletter as it was.
     */
    @Test
    public void savingAnUntouchedProfileKeepsTheNewsletterChoice() throws Exception {
        // The account keeps an opt-out: true when the user wants no newsletter.
        for (boolean optOut : new boolean[]{false, true}) {
            Store.User user = server.store().createUser("nell" + optOut, "nell" + optOut + "@example.com", "secret1", "ENG", false);
            user.gdprAccepted = true;
            user.newsletter = optOut;
            // Reset between passes so the second user's stored session is used and not the first
            // user's QUser state.
            QUser.getInstance().reset();
            AppDriver app = startSettings(user);
            app.tap("b_registracija");
            app.settle(5);
            assertEquals(optOut, user.newsletter);
        }
    }

    /**
     * A Google-linked user whose email is empty can still save a username change.
     */
    @Test
    public void aGoogleLinkedUserWithoutMailSavesTheProfile() throws Exception {
        Store.User gwen = server.store().createUser("gwen", "", "secret1", "ENG", false);
        gwen.gdprAccepted = true;
        gwen.googleId = "g-gwen";
        AppDriver app = startSettings(gwen);
        app.type("r_user", "gwendolyn");
        app.tap("b_registracija");
        app.settle(5);
        assertEquals("gwendolyn", gwen.userName);
    }

    /**
     * A wrong current password gives the credentials error; the right one changes the password,
     * gives the user a new hash and stores that hash in prefs as _USERHASH.
     */
    @Test
    public void changePasswordKeepsTheSessionRefreshing() throws Exception {
        Store.User carl = server.store().createUser("carl", "carl@example.com", "secret1", "ENG", false);
        String oldHash = carl.userHash;
        AppDriver app = startSettings(carl);
        app.tap("forgotten_pw");
        // editText1 takes the current password, editText2 and editText3 the new one twice.
        app.type("editText1", "wrong11");
        app.type("editText2", "secret22");
        app.type("editText3", "secret22");
        app.tap("button_right");
        app.settle(5);
        assertEquals("The credentials you entered are wrong.", app.text("textView3"));
        app.tap("button_ok");

        app.tap("forgotten_pw");
        app.type("editText1", "secret1");
        app.type("editText2", "secret22");
        app.type("editText3", "secret22");
        app.tap("button_right");
        app.settle(5);
        assertEquals("Password changed", app.text("textView3"));
        assertNotNull(server.store().checkLogin("carl", "secret22"));
        assertTrue(!carl.userHash.equals(oldHash));
        assertEquals(carl.userHash, prefs.getString("_USERHASH", ""));

        // With every token gone, the stored session still refreshes with the new hash.
        server.store().revokeTokens(carl.id);
        // With QUser reset, the screen has to rebuild the session from prefs; the user id check
        // shows that it did.
        QUser.getInstance().reset();
        app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), UserSettingsActivity.class));
        assertEquals(UserSettingsActivity.class, app.current().getClass());
        assertEquals(String.valueOf(carl.id), QUser.getInstance().getUserId());
    }

    /**
     * Linking a Google account whose mail differs from the user's sets googleId and reports
     * success; linking the same account again gives the already-synced message. Facebook linking
     * then sets facebookId.
     */
    @Test
    public void linkGoogleAndFacebookAccounts() throws Exception {
        Store.User dora = server.store().createUser("dora", "dora@example.com", "secret1", "ENG", false);
        dora.gdprAccepted = true;
        Auth.setTestAccount("g-dora", "dora@gmail.com", "Dora");
        AppDriver app = startSettings(dora);
        googleSignIn(app, "sync_google_sign_in", Activity.RESULT_OK);
        assertEquals("Synchronizing successful", app.text("textView3"));
        assertEquals("g-dora", dora.googleId);
        app.tap("button_ok");

        // The same Google account once more: it is linked already.
        googleSignIn(app, "sync_google_sign_in", Activity.RESULT_OK);
        assertEquals("Account allready synced", app.text("textView3"));
        app.tap("button_ok");

        LoginManager.setTestUser("fb-dora", "dora@fb.example.com");
        app.tap("sync_todo_name_facebook_button");
        app.settle(5);
        assertEquals("Synchronizing successful", app.text("textView3"));
        assertEquals("fb-dora", dora.facebookId);
    }
}
