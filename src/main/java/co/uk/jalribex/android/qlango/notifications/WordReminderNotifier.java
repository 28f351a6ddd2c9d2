package co.uk.jalribex.android.qlango.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import co.uk.jalribex.android.qlango.R;

/**
 * Schedules one of the app's own notifications: after the delay, NotificationPublisherOpenApp posts
 * it (unless the app is in front). The notification asks the question; tapping it opens the app
 * through NotificationActivityOpenApp, which shows the question with its answer.
 */
public class WordReminderNotifier {

    /**
     * contentTitle heads the notification and the message shown on its tap; question is its text and
     * answer completes the message. id tells the reminders apart: a new one with the same id replaces
     * the one before, scheduled or shown.
     */
    public void schedule(Application application, String contentTitle, String question, String answer, int delayMillis,
                         int id, AppNotificationType type) {
        // The channel must exist before the notification is built for it.
        new NotificationHelper(application);
        Notification notification = new NotificationCompat.Builder(application, type.name())
                .setSmallIcon(R.drawable.notif_blue)
                .setColor(Color.rgb(0x14,0x88,0xed))
                .setContentTitle(contentTitle)
                .setContentText(question)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(question))
                .setAutoCancel(true)
                .build();
        Intent intent = new Intent(application, NotificationPublisherOpenApp.class);
        intent.putExtra(NotificationPublisherOpenApp.NOTIFICATION_ID_EXTRA, id);
        intent.putExtra(NotificationPublisherOpenApp.NOTIFICATION_EXTRA, notification);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("shortContent", question);
        intent.putExtra("longContent", answer);
        intent.putExtra("notificationType", type.name());
        PendingIntent pending = PendingIntent.getBroadcast(application, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pending);
    }
}
