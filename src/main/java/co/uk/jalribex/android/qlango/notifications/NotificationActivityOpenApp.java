/*
 * Short-lived activity opened from a posted notification or a dynamic link, which logs the tap and
 * routes the user. When the intent carries contentTitle, as NotificationPublisherOpenApp sets it,
 * the notification type decides what is logged, whether a message is queued or weekly-plan
 * settings are saved, and which screen opens. Otherwise it asks Firebase Dynamic Links for a
 * pending link. In every route, a user with an id and an active session gets finish(), which
 * returns to the task underneath, while anyone else is sent to MainActivity. onResume also calls
 * finish, so the activity closes as soon as it comes to the front.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.MainActivity;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.WeeklyPlanSummaryActivity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.QlangoMessage;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationActivityOpenApp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_null);

        Intent intent = this.getIntent();
        // The presence of contentTitle marks a notification tap. The publisher adds it only when
        // the title, short content and long content are all non-empty.
        String contentTitle = intent.getStringExtra("contentTitle");
        if (contentTitle != null) {
            String shortContent = intent.getStringExtra("shortContent");
            String longContent = intent.getStringExtra("longContent");
            // The type name is read without a fallback here; the publisher always sets it, using
            // DAILY for names it cannot parse.
            AppNotificationType notificationType = AppNotificationType.valueOf(intent.getStringExtra("notificationType"));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            switch (notificationType) {
                case WORD_REMINDER:
                    mFirebaseAnalytics.logEvent("q_notification_word_clicked", null);
                    // Only a fully populated reminder is queued as a one-button in-app message
                    // that joins the short and long content. prefs is the inherited preference
                    // store, and its "ok" entry supplies the button label.
                    if ((contentTitle.length() > 0) && (shortContent.length() > 0) && (longContent.length() > 0)) {
                        QUser.getInstance().addMessage(new QlangoMessage("", contentTitle, shortContent + " " + longContent, prefs.getString("ok", "ok"), "", QlangoMessage.MsgType.ONE_BUTTON));
                    }
                    if (QUser.getInstance().getUserId() != null && isSessionActive()) {
                        finish();
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    break;
                case DAILY:
                    mFirebaseAnalytics.logEvent("q_notification_daily_clicked", null);
                    if (QUser.getInstance().getUserId() != null && isSessionActive()) {
                        finish();
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    break;
                case PLAN_REMINDER:
                    String questionLanguage = intent.getStringExtra("question_language");
                    // The plan fields are present only when the publisher forwarded them, which it
                    // does for PLAN_REMINDER when an answer language was set.
                    if (questionLanguage != null) {
                        // apply updates the in-memory preferences at once, so all six values are
                        // in place before the activity is started below.
                        prefs.edit().putString("_QUE", questionLanguage).apply();
                        prefs.edit().putString("_ANS", intent.getStringExtra("asnwer_language")).apply();
                        prefs.edit().putString("_MODE", intent.getStringExtra("selected_mode")).apply();
                        prefs.edit().putString("_LANG_LEVEL", intent.getStringExtra("language_level")).apply();
                        prefs.edit().putString("_CONTENT", intent.getStringExtra("selected_content")).apply();
                        prefs.edit().putString("_WEEKLY_PLAN", intent.getStringExtra("weekly_plan")).apply();
                        mFirebaseAnalytics.logEvent("q_notification_wplan_clicked", null);
                        if (QUser.getInstance().getUserId() != null && isSessionActive()) {
                            // A logged-in user with an active session goes straight to the weekly
                            // plan summary; anyone else gets MainActivity.
                            startActivity(new Intent(this, WeeklyPlanSummaryActivity.class));
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                    } else {
                        if (QUser.getInstance().getUserId() != null && isSessionActive()) {
                            finish();
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {

            /// DYNAMIC LINKS ///
            Task<PendingDynamicLinkData> pendingDynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
            // A found link only raises the inherited hasPendingOffer flag and routes through
            // openMainScreen. Nothing from the link itself is kept.
            pendingDynamicLinkData.addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData data) {
                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink = null;
                    if (data != null) {
                        deepLink = data.getLink();
                    }

                    if (deepLink != null) {
                        hasPendingOffer = true;
                        openMainScreen();
                    }
                }
            });
            // Failures are only logged, and the activity still closes in onResume.
            pendingDynamicLinkData.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("info", "getDynamicLink:onFailure", e);
                }
            });
        }
    }

    /**
     * Shared routing rule: with a user id and an active session, finish returns to the existing
     * task; otherwise MainActivity is started, and this activity still closes in onResume.
     */
    public void openMainScreen() {
        if (QUser.getInstance().getUserId() != null && isSessionActive()) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on every resume keeps this screen out of the back stack. Any activity chosen
        // in onCreate has already been started by then.
        finish();
    }
}
