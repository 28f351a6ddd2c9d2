/*
 * Drives the store, the raffle and its rewarded video, the subscription benefits screen and the
 * full-screen premium ad through their activities while a local QServer answers the app's network
 * calls in the same JVM. Each test signs the app in with a token the server issued, lets the
 * looper and the network run for a few seconds through run(), and then checks both the screen and
 * the server's own record of the user. The server's Store.User and the QUser singleton are both
 * changed directly to set up a case. Paid purchases only go through after
 * BillingClient.testSetPurchasesPaid(true).
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import co.uk.jalribex.android.qlango.database.entity.PurchaseDataEntity;
import co.uk.jalribex.android.qlango.own_ad.OwnAdActivity;
import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.store.StoreActivity;
import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.text.DateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The store, the raffle with its rewarded video, what a subscription brings and the
 * premium pitch, through their screens with the server replacement running. The user is
 * signed in by giving QUser a token of the server; Play's product details are the billing stand-in's
 * catalogue, and paid purchases come only from its test hook.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreJobsTest {
    QServer server;
    /**
     * The server-side record of the signed-in user; tests read and set its peanuts and expiries
     * directly, and the app's calls change the same object.
     */
    Store.User user;
    AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        user = server.store().createUser("tester", "t@example.com", "pw", "ENG", false);
        Store.Session session = server.store().issueToken(user);
        AppDriver.signInApp(String.valueOf(user.id), session.token);
        // The app's local user starts unsubscribed, with the server's peanut count and every
        // permission dated 1 January 2017 (month 0 is January), long before now, so no test begins
        // with an active benefit.
        QUser.getInstance().setSubscribed(false);
        QUser.getInstance().setPeanuts(user.peanuts);
        for (Permission.PermissionType t : Permission.PermissionType.values()) {
            QUser.getInstance().setPermissionDate(t, new GregorianCalendar(2017, 0, 1));
        }
        // The billing client keeps its state in statics, and the test JVM keeps those between
        // tests, so it is reset before each one.
        BillingClient.testReset();
        // The store builds each offer's label from these preference strings plus the price, giving
        // texts such as "Monthly subscription 4.99 EUR".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("monthly_subscription", "Monthly subscription")
                .putString("yearly_subscription", "Yearly subscription")
                .putString("lifetime_subscription", "Lifetime subscription")
                .putString("three_month_subscription", "3 months")
                .putString("premium_version", "Premium")
                .apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the looper for the given seconds of app time, giving the network time to answer. */
    void run(int seconds) throws Exception {
        // Each pass advances the paused main looper by 250 ms and sleeps 100 ms of real time so
        // that network threads can answer; run(4) makes 16 passes, 4 seconds of looper time and
        // about 1.6 seconds of wall time.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        app.settle();
    }

    @Test
    public void storeShowsOffersAndAPaidPurchaseGivesPremium() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        intent.putExtra("CLICKSOURCE", "menuactivity").putExtra("SHOWFIRSTLINE", false);
        app.start(intent);
        run(4);
        LinearLayout space = (LinearLayout) app.view("sub_popup_button_space");
        // The button space holds four offer rows, and each row has its own big_button.
        assertEquals(4, space.getChildCount());
        assertTrue(app.texts().contains("Monthly subscription 4.99 EUR"));
        assertTrue(app.texts().contains("Yearly subscription 29.99 EUR"));

        // not paid: cancelled
        ((ViewGroup) space.getChildAt(0)).findViewById(R.id.big_button).performClick();
        run(2);
        assertFalse(QUser.getInstance().isSubscribed());
        assertFalse(app.current().isFinishing());

        // Purchases are now reported as paid, so the third offer row should subscribe the user and
        // leave exactly one owned purchase.
        BillingClient.testSetPurchasesPaid(true);
        ((ViewGroup) space.getChildAt(2)).findViewById(R.id.big_button).performClick();
        run(1);
        assertTrue(QUser.getInstance().isSubscribed());
        assertEquals(1, BillingClient.testOwnedPurchases().size());
        // The extra seconds give the purchase time to reach the server, which then records an
        // ad-free expiry more than 300 days ahead.
        run(3);
        Instant adAds = user.expiries.get("adAds");
        assertTrue(adAds.isAfter(Instant.now().plus(Duration.ofDays(300))));
        final QApplication application = (QApplication) RuntimeEnvironment.getApplication();
        // Room refuses queries on the main thread by default, so the DAO is read through offMain;
        // no unsent purchase rows means the app delivered the purchase data to the server.
        List<PurchaseDataEntity> unsent = AppDriver.offMain(() -> application.getDatabase().purchaseDataDao().getUnsent());
        assertEquals(0, unsent.size());
    }

    @Test
    public void aFreeUserSeesWhatTheyWouldGetAndAPremiumUserTheEndDate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        intent.putExtra("CLICKSOURCE", "menuactivity").putExtra("SHOWFIRSTLINE", false);
        app.start(intent);
        run(2);
        app.tap("show_wyg_button");
        assertEquals(WhatYouGetActivity.class, app.current().getClass());

        // A NO_ADS date two months ahead makes the user a subscriber, and the store should then
        // show "Valid until" and the end date instead of the benefits button.
        GregorianCalendar end = new GregorianCalendar();
        end.add(GregorianCalendar.MONTH, 2);
        QUser.getInstance().setPermissionDate(Permission.PermissionType.NO_ADS, end);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("subscription_valid_until_date", "Valid until").apply();
        app.start(intent);
        run(2);
        // The expected date uses the default-locale MEDIUM format, the same format the screen is
        // checked against.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(end.getTime());
        assertTrue(app.texts(), app.texts().contains("Valid until\n" + date));
    }

    @Test
    public void aPromoCodeShowsItsOfferWithACountdown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        intent.putExtra("PROMOCODE", "fresh_user_first_offer").putExtra("SHOWFIRSTLINE", false).putExtra("SHOWCLOSEBUTTONWITHTEXT", false);
        app.start(intent);
        run(4);
        String texts = app.texts();
        // The promo code replaces the usual offers with a single yearly welcome offer at 17.99
        // EUR, marked -40%.
        assertTrue(texts, texts.contains(": Welcome offer"));
        assertTrue(texts, texts.contains("Yearly subscription 17.99 EUR"));
        assertTrue(texts, texts.contains("savings_text: -40%"));
        // Only the last two digits of the countdown may vary, because it keeps ticking during the
        // four seconds of looper time.
        assertTrue(texts, texts.matches("(?s).*: 1:23:59:\\d\\d.*"));
        // With SHOWCLOSEBUTTONWITHTEXT set to false, the cancel view is expected to be GONE.
        assertEquals(View.GONE, app.view("sub_popup_cancel").getVisibility());
    }

    @Test
    public void raffleDrawsAndTheVideoGivesPeanuts() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), RaffleActivity.class));
        run(1);
        Button free = (Button) app.view("raffle_free");
        assertTrue(free.isEnabled());

        app.view("raffle_try").performClick();
        run(5);
        // The try button is enabled again once the draw's answer has arrived, whichever way the
        // draw went.
        assertTrue(app.view("raffle_try").isEnabled());
        String result = app.text("raffle_text_wonlost");
        assertTrue(result, result.equals("You won!") || result.equals("No luck this time!"));
        // After the draw, the server's count is the reference: the app's stored count and the
        // peanuts label must both match it.
        int serverPeanuts = user.peanuts;
        assertEquals(serverPeanuts, QUser.getInstance().getPeanuts());
        assertEquals(String.valueOf(serverPeanuts), app.text("peanuts_text"));

        free.performClick();
        run(3);
        // Watching the video adds five peanuts, both on the server and in the app.
        assertEquals(serverPeanuts + 5, user.peanuts);
        assertEquals(serverPeanuts + 5, QUser.getInstance().getPeanuts());
    }

    @Test
    public void theRaffleNeedsTenPeanuts() throws Exception {
        // Nine is one below the count the raffle needs, so the draw is refused locally and neither
        // side's count changes.
        user.peanuts = 9;
        QUser.getInstance().setPeanuts(9);
        app.start(new Intent(RuntimeEnvironment.getApplication(), RaffleActivity.class));
        run(1);
        app.view("raffle_try").performClick();
        run(2);
        assertTrue(app.texts().contains("Not enough peanuts"));
        assertEquals(9, user.peanuts);
        assertEquals(9, QUser.getInstance().getPeanuts());
    }

    @Test
    public void aDrawTheServerRefusesGivesThePeanutsBackAndCanBeTriedAgain() throws Exception {
        // The app counts ten peanuts, the server none.
        user.peanuts = 0;
        QUser.getInstance().setPeanuts(10);
        app.start(new Intent(RuntimeEnvironment.getApplication(), RaffleActivity.class));
        run(1);
        app.view("raffle_try").performClick();
        run(5);
        // The server refuses the draw because it holds no peanuts, so the app must give back the
        // ten it counted and enable the button again.
        assertTrue(app.view("raffle_try").isEnabled());
        assertEquals(10, QUser.getInstance().getPeanuts());
        assertEquals("10", app.text("peanuts_text"));
    }

    @Test
    public void whatYouGetAndOwnAd() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), WhatYouGetActivity.class));
        run(1);
        assertNotNull(app.view("show_subscriptions"));
        app.tap("show_subscriptions");
        // Either outcome passes: the benefits screen finishing, or another activity being current.
        assertTrue(app.current().isFinishing() || !(app.current() instanceof WhatYouGetActivity));

        app.start(new Intent(RuntimeEnvironment.getApplication(), OwnAdActivity.class));
        // Seven seconds of looper time pass before the "no thanks" button is checked, and it must
        // be enabled by then.
        run(7);
        ViewPager pager = (ViewPager) app.view("featurePager");
        // The feature pager should hold nine pages.
        assertEquals(9, pager.getAdapter().getCount());
        assertTrue(app.view("btnNoThanks").isEnabled());
        app.tap("btnGetPremium");
        assertTrue(app.current() instanceof StoreActivity);
        // The store opened from the ad receives "own_ad" as its click source.
        assertEquals("own_ad", app.current().getIntent().getStringExtra("CLICKSOURCE"));
    }
}
