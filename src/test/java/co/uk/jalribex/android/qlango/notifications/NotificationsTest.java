/*
 * Each test starts from a signed-out user, with the BaseActivity static flags and offer fields
 * cleared and a local server running. A push goes in through deliverPush, which starts
 * QFirebaseMessagingService with the message intent. The posted notification is read back from the
 * shadowed NotificationManager by id, and sending its contentIntent and then idling the main
 * looper lets the receiver or publisher run. signIn creates a server user, sets QUser's id and
 * token and loads the account before a screen is built, because the flags are acted on by
 * signed-in screens. Robolectric's started-activity queue is drained wherever a start is not the
 * one under test.
 */
package co.uk.jalribex.android.qlango.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import co.uk.jalribex.android.qlango.AppDriver;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.MainActivity;
import co.uk.jalribex.android.qlango.MenuActivity;
import co.uk.jalribex.android.qlango.MessagesActivity;
import co.uk.jalribex.android.qlango.PacketActivity;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.WeeklyPlanSummaryActivity;
import co.uk.jalribex.android.qlango.WhatYouGetActivity;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.UserWS;
import co.uk.jalribex.android.qlango.web_service.QlangoAccessToken;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * J32 (push messages, reminders, push offers) and J33 (the dynamic link and the "subscribe" link):
 * a push delivered to the FCM service posts its notification; its tap goes through the receiver,
 * which sets BaseActivity's flags and opens the app, and the next signed-in screen acts on them;
 * the game's word reminder goes through the alarm, the publisher and the entry screen, which routes
 * by the notification's type.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * A server is started before each test and stopped after it.
     */
    private QServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = QServer.start(QServer.DEFAULT_PORT);
        // Nobody signed in (the app isn't running), nothing queued.
        QUser.getInstance().setUserId(null);
        QUser.getInstance().drainMessages();
        // drainMessages also empties QUser's message queue, which the word-reminder test later
        // fills.
        BaseActivity.hasDailyPlanReminder = BaseActivity.hasMessages = BaseActivity.hasPendingOffer = BaseActivity.hasWebsiteOffer = false;
        BaseActivity.offerData = BaseActivity.offerTitle = BaseActivity.offerBody = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushPostsItsNotificationAndItsTapOpensTheAppForTheMessages() throws Exception {
        // The extras are the push's data. The key "tpye" carries the type, which chooses the
        // notification id through PushMessageType.requestCode.
        deliverPush(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("tpye", "MESSAGES").putExtra("title", "New reply").putExtra("body", "Somebody answered your report.")
                .putExtra("data", "").putExtra("from", "sender"));

        Notification notification = shadowOf(notificationManager()).getNotification(PushMessageType.MESSAGES.requestCode);
        assertNotNull(notification);
        assertEquals("New reply", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Somebody answered your report.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification goes to a channel named "Messages" whose id is the type's name.
        assertEquals("Messages", notificationManager().getNotificationChannel("MESSAGES").getName().toString());

        // The tap: a broadcast to the receiver, which opens the launcher.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.hasMessages);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, which Android only permits
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The next signed-in screen opens the messages.
        signIn();
        // Setting up a signed-in screen uses up hasMessages and starts MessagesActivity. The same
        // screen writes appInFront "true" while resumed and "false" once paused, and the word
        // reminder reads that value.
        ActivityController<WhatYouGetActivity> screen = Robolectric.buildActivity(WhatYouGetActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(BaseActivity.hasMessages);
        assertEquals("true", prefs.getString("appInFront", null));
        screen.pause();
        assertEquals("false", prefs.getString("appInFront", null));
    }

    @Test
    public void anOfferPushOpensTheStoreWithItsPromoCode() throws Exception {
        deliverPush(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("tpye", "SPECIAL_OFFER_GOOGLE_PLAY").putExtra("title", "Spring offer")
                .putExtra("body", "40% off the yearly subscription").putExtra("data", "fresh_user_first_offer")
                .putExtra("end_date", "2030-04-01"));
        // The offer's data and end_date are stored in prefs as the push arrives, before any tap.
        assertEquals("fresh_user_first_offer", prefs.getString("_NOTIFICATION_data", null));
        assertEquals("2030-04-01", prefs.getString("_NOTIFICATION_end_date", null));
        Notification notification = shadowOf(notificationManager()).getNotification(PushMessageType.SPECIAL_OFFER_GOOGLE_PLAY.requestCode);

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.hasPendingOffer);
        assertEquals("Spring offer", BaseActivity.offerTitle);
        // This drains the launcher start so that the next read gets the store.
        shadowOf(app).getNextStartedActivity();

        signIn();
        Robolectric.buildActivity(WhatYouGetActivity.class).setup();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The push's data becomes PROMOCODE and its title ALTERNATEFIRSTLINETEXT. Once they are
        // handed on, both the pending flag and offerData are cleared.
        assertEquals("fresh_user_first_offer", store.getStringExtra("PROMOCODE"));
        assertEquals("Spring offer", store.getStringExtra("ALTERNATEFIRSTLINETEXT"));
        assertFalse(BaseActivity.hasPendingOffer);
        assertNull(BaseActivity.offerData);
    }

    @Test
    public void aPlanReminderPushGetsTheCourseItsOwnNotification() throws Exception {
        // The notification's title is built from these prefs: the stored title, then the two
        // languages' names under "feng" and "tger".
        prefs.edit().putString("daily_notification_title", "Reminder").putString("feng", "English")
                .putString("tger", "German").apply();
        deliverPush(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("tpye", "DAILY_PLAN_REMINDER").putExtra("QUESTION_LANGUAGE", "ENG")
                .putExtra("ANSWER_LANGUAGE", "GER").putExtra("DONE_TODAY", "0")
                .putExtra("DONE_THIS_WEEK", "0").putExtra("WEEKLY_PLAN", "70"));

        // This is the id under which the reminder for this course is expected.
        int id = 1 * 10 + 300 + 3;
        Notification notification = shadowOf(notificationManager()).getNotification(id);
        assertNotNull(notification);
        assertEquals("Reminder - English German", notification.extras.getString(Notification.EXTRA_TITLE));
        // With a weekly plan of 70 and nothing done, the text expects 10 for each day of the week
        // so far, today included, with Monday as the first day. A Wednesday (DAY_OF_WEEK 4) gives
        // 10 × 3 = 30, and a Sunday the full 70.
        int day = new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
        int missed = day == Calendar.SUNDAY ? 70 : 10 * (day - 1);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("You have to finish " + missed + " "));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.hasDailyPlanReminder);
    }

    @Test
    public void theGamesWordReminderComesBackAsAMessageWhenTapped() throws Exception {
        // The reminder is due 60000 ms ahead under notification id 3. The trigger check allows 10
        // s of slack for time the test itself uses.
        new WordReminderNotifier().schedule(app, "Do you remember?", "What does \"Hund\" mean?",
                "It means \"dog\".", 60000, 3, AppNotificationType.WORD_REMINDER);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50000);

        // While a screen of the app is in front the reminder is dropped.
        prefs.edit().putString("appInFront", "true").apply();
        // Sending the alarm's PendingIntent runs the publisher just as the alarm firing would.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager()).getNotification(3));

        prefs.edit().putString("appInFront", "false").apply();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notificationManager()).getNotification(3);
        assertNotNull(notification);
        assertEquals("Do you remember?", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("What does \"Hund\" mean?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap opens the entry screen; signed in, it queues the answer and closes.
        signIn();
        // The tap goes to NotificationActivityOpenApp, and building that activity with the saved
        // intent replays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivityOpenApp.class.getName(), tap.getComponent().getClassName());
        ActivityController<NotificationActivityOpenApp> entry = Robolectric.buildActivity(NotificationActivityOpenApp.class, tap).setup();
        // The entry screen finishes without starting anything; the reminder's answer waits in
        // QUser's message queue for the next screen.
        assertTrue(entry.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen below shows it.
        Robolectric.buildActivity(WhatYouGetActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Do you remember?", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        // The dialog joins the notification text and the answer with a single space.
        assertEquals("What does \"Hund\" mean? It means \"dog\".", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void theEntryScreenRoutesByType() throws Exception {
        // Not signed in: the app's start.
        Robolectric.buildActivity(NotificationActivityOpenApp.class, reminder(AppNotificationType.DAILY)).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A plan reminder: the course's settings, then its weekly plan.
        signIn();
        // The plan extras are copied into the prefs _QUE, _ANS and _WEEKLY_PLAN before
        // WeeklyPlanSummaryActivity is started.
        Intent plan = reminder(AppNotificationType.PLAN_REMINDER).putExtra("question_language", "ENG")
                .putExtra("asnwer_language", "GER").putExtra("selected_mode", "1").putExtra("language_level", "A1")
                .putExtra("selected_content", "0").putExtra("weekly_plan", "21");
        Robolectric.buildActivity(NotificationActivityOpenApp.class, plan).setup();
        assertEquals(WeeklyPlanSummaryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ENG", prefs.getString("_QUE", null));
        assertEquals("GER", prefs.getString("_ANS", null));
        assertEquals("21", prefs.getString("_WEEKLY_PLAN", null));

        // Signed in, a daily reminder just brings the app back.
        ActivityController<NotificationActivityOpenApp> daily = Robolectric.buildActivity(NotificationActivityOpenApp.class, reminder(AppNotificationType.DAILY)).setup();
        assertTrue(daily.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLinksOpenTheirScreens() throws Exception {
        // Both links must resolve through the manifest's intent filters. The BROWSABLE category
        // matches what a browser sends.
        Intent offerLink = new Intent(Intent.ACTION_VIEW, Uri.parse("vexalo://offer?link=https%3A%2F%2Fexample.org%2Fspring"));
        offerLink.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo entry = app.getPackageManager().resolveActivity(offerLink, 0);
        assertEquals(NotificationActivityOpenApp.class.getName(), entry.activityInfo.name);
        Intent subscribeLink = new Intent(Intent.ACTION_VIEW, Uri.parse("vexalo://subscribe")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MenuActivity.class.getName(), app.getPackageManager().resolveActivity(subscribeLink, 0).activityInfo.name);

        // The dynamic link is answered on the main thread: a pending offer, then the app's start.
        offerLink.setClassName(app, NotificationActivityOpenApp.class.getName());
        // Only create runs here. The link's answer is posted to the main looper, so no offer is
        // pending until the looper idles.
        Robolectric.buildActivity(NotificationActivityOpenApp.class, offerLink).create();
        assertFalse(BaseActivity.hasPendingOffer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.hasPendingOffer);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The link is still answered when the screen is gone before the answer comes.
        BaseActivity.hasPendingOffer = false;
        // The screen goes all the way to destroy before the looper idles, and the answer still
        // sets the pending offer.
        Robolectric.buildActivity(NotificationActivityOpenApp.class, offerLink).create().start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.hasPendingOffer);
        // This drains the start of MainActivity that the answer triggered.
        shadowOf(app).getNextStartedActivity();

        // Opened without a link, nothing is pending.
        BaseActivity.hasPendingOffer = false;
        Robolectric.buildActivity(NotificationActivityOpenApp.class,
                new Intent(app, NotificationActivityOpenApp.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseActivity.hasPendingOffer);
    }

    @Test
    public void theLegacyLessonReminderOpensTheLessonListOfItsCourse() throws Exception {
        signIn();
        QUser user = QUser.getInstance();
        // Records a play of packet 102 on the server; the lesson list below shows it as lesson 2/2
        // completed once.
        AppDriver.writeStats(user.getAccessToken().getAccessToken(), Integer.parseInt(user.getUserId()), 1, 102, 90000, 12, 1, 1, 0, 12);

        // The alarm's broadcast, with the lesson to come back to (the second of theme 1, subtheme 1).
        remindOfLesson(7, "2");
        Notification posted = shadowOf(notificationManager()).getNotification(7);
        assertEquals("Time to repeat", posted.extras.getString(Notification.EXTRA_TITLE));

        // A reminder of another lesson keeps the first one's tap on its own lesson.
        remindOfLesson(8, "1");
        // Posting id 8 leaves id 7's tap intent with its own lesson number.
        assertEquals("2", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("_LESSON_NUMBER"));

        // The tap: NotificationActivity keeps the lesson's course and opens the lesson list there.
        AppDriver driver = new AppDriver();
        // Starting the saved intent directly replays the tap.
        driver.start(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(driver.current() instanceof PacketActivity);
        // The lessons of theme 1, subtheme 1 in mode 1: the second was played once, and waits a day.
        String texts = driver.texts();
        assertTrue(texts, texts.contains("lesson_selection_text_lesson_num: Lesson 1/2\nlesson_selection_text_question_num: 6\n"
                + "lesson_selection_text_times_completed_num: 0\nlesson_selection_text_progress_bar: 0%\nlesson_selection_button: Start"));
        // The locked button's text is matched only as far as "23:5", so the running countdown does
        // not break the check.
        assertTrue(texts, texts.contains("lesson_selection_text_lesson_num: Lesson 2/2\nlesson_selection_text_question_num: 6\n"
                + "lesson_selection_text_times_completed_num: 1\nlesson_selection_text_progress_bar: 50%\nlesson_selection_button_text: Locked 23:5"));

        // Unlocking it for peanuts, cancelled: the lesson stays locked, its button not loading.
        View page = lessonPage(driver, "2/2");
        // Tapping the locked lesson asks whether to unlock it for peanuts, and button_left
        // cancels.
        driver.tap(page.findViewById(R.id.lesson_selection_button));
        driver.tap("button_left");
        // After the cancel, the empty button text and the visible text container show the lesson
        // still locked.
        assertEquals("", ((TextView) page.findViewById(R.id.lesson_selection_button)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lesson_selection_button_text_container).getVisibility());
    }

    /** The alarm's broadcast of a reminder, under the given id, of a lesson of theme 1, subtheme 1. */
    private void remindOfLesson(int id, String lessonNumber) {
        // This is the notification the alarm would carry, on the "lessons" channel.
        Notification lesson = new NotificationCompat.Builder(app, "lessons").setSmallIcon(R.drawable.notif_blue)
                .setContentTitle("Time to repeat").build();
        // NotificationPublisher takes the notification and its id from these extras. The
        // underscore extras describe the lesson and course for the tap to restore.
        app.sendBroadcast(new Intent(app, NotificationPublisher.class).putExtra(NotificationPublisher.notificationExtra, lesson)
                .putExtra(NotificationPublisher.notificationIdExtra, id).putExtra("_NOTIFICATION_INTENT", "true")
                .putExtra("_QUE", "ENG").putExtra("_ANS", "GER").putExtra("_GRP", "1").putExtra("_CHP", "1").putExtra("_MODE", "1")
                .putExtra("_TTheme", "Family").putExtra("_CTheme", "Parents").putExtra("_ICON", "1").putExtra("_LESSON_NUMBER", lessonNumber));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the lesson pager whose number ends with the given text. */
    private static View lessonPage(AppDriver driver, String number) {
        // Pager children without a lesson number view are skipped.
        ViewGroup pager = (ViewGroup) driver.view("lesson_selection_view_pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView num = pager.getChildAt(i).findViewById(R.id.lesson_selection_text_lesson_num);
            if (num != null && num.getText().toString().endsWith(number)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no lesson page " + number);
    }

    @Test
    public void thePlanReminderServiceAndWorkPostTheWeeksLessons() throws Exception {
        // Both ask for the week of ENG to GER by a clock two hours ahead of UTC; the device keeps it too.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole JVM, so it is restored in finally and no other
        // test runs under GMT+02:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            signIn();
            QUser user = QUser.getInstance();
            AppDriver.writeStats(user.getAccessToken().getAccessToken(), Integer.parseInt(user.getUserId()), 1, 101, 90000, 12, 1, 1, 0, 12);
            // The day of the week the lesson was played on, Monday = 1.
            int today = (new GregorianCalendar().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

            // The service posts from another thread, so the notification is awaited by polling.
            Robolectric.buildService(DailyPlanReminderService.class).create().startCommand(0, 1);
            Notification reminder = awaitNotification(PushMessageType.DAILY_PLAN_REMINDER.requestCode);
            assertEquals("GER", reminder.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(today + " dow", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // The work as WorkManager runs it (on a thread of its own).
            notificationManager().cancelAll();
            // doWork is called directly, with an executor that runs each task at once on the
            // caller's thread.
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
            assertEquals(ListenableWorker.Result.success(), new DailyWeeklyPlanReminderPeriodicWork(app, params).doWork());
            reminder = shadowOf(notificationManager()).getNotification(PushMessageType.DAILY_PLAN_REMINDER.requestCode);
            // The work's title differs from the service's by " work manager", which tells the two
            // posts apart.
            assertEquals("GER work manager", reminder.extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so posts queued
     * from other threads run. It returns null if nothing arrives.
     */
    private Notification awaitNotification(int id) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(notificationManager()).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return shadowOf(notificationManager()).getNotification(id);
    }

    private static Intent reminder(AppNotificationType type) {
        return new Intent(RuntimeEnvironment.getApplication(), NotificationActivityOpenApp.class)
                .putExtra("contentTitle", "Time to learn").putExtra("shortContent", "A lesson a day")
                .putExtra("longContent", "keeps the words fresh.").putExtra("notificationType", type.name());
    }

    private void deliverPush(Intent message) {
        // The message intent reaches the service through startCommand, as a delivered push would.
        Robolectric.buildService(QFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A new user of the server, signed in, with a course chosen. */
    private void signIn() throws Exception {
        JsonObject token = AppDriver.signIn();
        QUser.getInstance().setUserId(token.get("userID").getAsString());
        QUser.getInstance().setAccessToken(new QlangoAccessToken(token.get("access_token").getAsString(), "bearer"));
        // The user's data from api/AccountInfo, as the app loads them after a login.
        new UserWS(app, token.get("userID").getAsString(), null).execute().get(5, TimeUnit.SECONDS);
        prefs.edit().putString("_QUE", "ENG").putString("_ANS", "GER").apply();
    }
}
