/*
 * Receives a prebuilt Notification and id in an intent, points its tap action at
 * NotificationActivityOpenApp, and posts it unless the app is marked as in front. The content
 * strings, the type name and, for plan reminders, the weekly-plan fields are copied onto the
 * activity intent so the activity can route the tap. The "appInFront" preference, stored as the
 * string "true" or "false", gates both the posting and the "shown" analytics event.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationPublisherOpenApp extends BroadcastReceiver {
    public static String NOTIFICATION_ID_EXTRA = "notification-id";
    public static String NOTIFICATION_EXTRA = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAppInFront = PreferenceManager.getDefaultSharedPreferences(context).getString("appInFront", "false").equals("true");

        Notification notification = intent.getParcelableExtra(NOTIFICATION_EXTRA);
        // A missing id defaults to 0, and the same value is then used as the pending intent's
        // request code.
        int id = intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0);
        Intent openAppIntent = new Intent(context, NotificationActivityOpenApp.class);
        String contentTitle = intent.getStringExtra("contentTitle");
        String shortContent = intent.getStringExtra("shortContent");
        String longContent = intent.getStringExtra("longContent");
        AppNotificationType notificationType;
        // valueOf throws for an unknown name and for a missing extra, and both cases fall back to
        // DAILY.
        try {
            notificationType = AppNotificationType.valueOf(intent.getStringExtra("notificationType"));
        } catch (Exception ex) {
            notificationType = AppNotificationType.DAILY;
        }
        // The three strings are copied only as a complete set, because the activity treats the
        // presence of contentTitle as the sign of a notification tap.
        if ((contentTitle != null) && (shortContent != null) && (longContent != null)) {
            if ((contentTitle.length() > 0) && (shortContent.length() > 0) && (longContent.length() > 0)) {
                openAppIntent.putExtra("contentTitle", contentTitle);
                openAppIntent.putExtra("shortContent", shortContent);
                openAppIntent.putExtra("longContent", longContent);
            }
        }
        openAppIntent.putExtra("notificationType", notificationType.name());
        if (notificationType == AppNotificationType.PLAN_REMINDER && intent.getStringExtra("asnwer_language") != null) {
            openAppIntent.putExtra("asnwer_language", intent.getStringExtra("asnwer_language"));
            openAppIntent.putExtra("question_language", intent.getStringExtra("question_language"));
            openAppIntent.putExtra("selected_mode", intent.getStringExtra("selected_mode"));
            openAppIntent.putExtra("language_level", intent.getStringExtra("language_level"));
            openAppIntent.putExtra("selected_content", intent.getStringExtra("selected_content"));
            openAppIntent.putExtra("weekly_plan", intent.getStringExtra("weekly_plan"));
        }
        // ACTION_MAIN with CATEGORY_LAUNCHER gives the activity intent the same shape as a
        // launcher start.
        openAppIntent.setAction(Intent.ACTION_MAIN);
        openAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // FLAG_UPDATE_CURRENT with the id as request code replaces the extras of an earlier
        // pending intent with the same id, so a repeated id opens with the newest data.
        PendingIntent activity = PendingIntent.getActivity(context, id, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification is changed in place before posting. It must be present in the intent,
        // or this line throws.
        notification.contentIntent = activity;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // When the app is in front, nothing is posted or logged, and the notification is dropped.
        if (!isAppInFront) {
            switch (notificationType) {
                case DAILY:
                    mFirebaseAnalytics.logEvent("q_notification_daily_shown", null);
                    break;
                case WORD_REMINDER:
                    mFirebaseAnalytics.logEvent("q_notification_word_shown", null);
                    break;
                case PLAN_REMINDER:
                    mFirebaseAnalytics.logEvent("q_notification_wplan_shown", null);
                    break;
                default:
                    break;
            }
            NotificationHelper notificationHelper = new NotificationHelper(context);
            NotificationManager notificationManager = notificationHelper.getManager();
            notificationManager.notify(id, notification);
        }
    }
}
