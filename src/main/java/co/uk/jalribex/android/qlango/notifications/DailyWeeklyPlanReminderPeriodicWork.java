/*
 * Runs as a WorkManager job that fetches weekly achievement data through the application's
 * repository and posts one local notification from it. doWork takes the title and text from the
 * first entry of the returned list. The tap action is a broadcast to
 * QFirebaseMessagingBroadcastReciever tagged DAILY_PLAN_REMINDER, and the notification is posted
 * under that type's request code. Every argument to the fetch is fixed in code, so each run asks
 * for the same data.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementData;

import java.util.GregorianCalendar;

public class DailyWeeklyPlanReminderPeriodicWork extends Worker {
    public DailyWeeklyPlanReminderPeriodicWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The fetch runs synchronously on the worker's background thread. The list must hold at
        // least one entry, or get(0) throws and the work fails instead of returning success.
        WeeklyAchievementData data = ((QApplication) getApplicationContext()).getWeeklyAchievementRepository()
                .fetchWeeklyAchievement("ENG", "GER", new GregorianCalendar(), 2, 7200000);

        PushMessageType t = PushMessageType.DAILY_PLAN_REMINDER;

        Intent notificationIntent = new Intent(getApplicationContext(), QFirebaseMessagingBroadcastReciever.class);
        notificationIntent.putExtra("_q_push_message_type", t.name());
        notificationIntent.putExtra("_q_push_message_data", "");
        // FLAG_ONE_SHOT lets the tap broadcast fire at most once, and the request code is the same
        // value used as the notification id below.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), t.requestCode,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = t.name();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.notif_blue)
                        .setColor(Color.rgb(0x14,0x88,0xed))
                        .setContentTitle(data.list.get(0).acAlng + " work manager")
                        .setContentText(data.list.get(0).anDOW + " dow")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The channel id is the type name used by the builder,
        // so posts of the same type from the messaging service share this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationChannel mChannel = new NotificationChannel(channelId, "Default", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(t.requestCode, builder.build());

        // Reached only when nothing above threw, so WorkManager does not retry this run.
        return Result.success();
    }
}
