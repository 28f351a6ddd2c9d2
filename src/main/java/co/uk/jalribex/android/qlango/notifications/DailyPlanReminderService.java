package co.uk.jalribex.android.qlango.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementData;

import java.util.GregorianCalendar;

/**
 * Started service that posts one daily-plan reminder for each start request. The work runs on its
 * own background looper rather than on the main thread.
 */
public class DailyPlanReminderService extends Service {
    private Looper serviceLooper;
    private ReminderHandler handler;

    private final class ReminderHandler extends Handler {
        public ReminderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // This runs on the HandlerThread looper, so the blocking fetch does not stall the UI.
            // The fixed arguments ask for the ENG to GER pair. data.list must hold at least one
            // entry, or get(0) below throws.
            WeeklyAchievementData data = ((QApplication) getApplicationContext()).getWeeklyAchievementRepository()
                    .fetchWeeklyAchievement("ENG", "GER", new GregorianCalendar(), 2, 7200000);

            PushMessageType t = PushMessageType.DAILY_PLAN_REMINDER;

            // A tap broadcasts to QFirebaseMessagingBroadcastReciever, which parses the type name
            // with valueOf. The data extra is sent empty.
            Intent notificationIntent = new Intent(getApplicationContext(), QFirebaseMessagingBroadcastReciever.class);
            notificationIntent.putExtra("_q_push_message_type", t.name());
            notificationIntent.putExtra("_q_push_message_data", "");
            // With FLAG_ONE_SHOT the PendingIntent can fire only once. The request code is the
            // type's own, so every reminder reuses the same PendingIntent slot.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), t.requestCode,
                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            // The channel id is the enum name. On Android O and later the channel must exist
            // before notify, or the notification is not shown.
            String channelId = t.name();
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext(), channelId)
                            .setSmallIcon(R.drawable.notif_blue)
                            .setColor(Color.rgb(0x14,0x88,0xed))
                            .setContentTitle(data.list.get(0).acAlng)
                            .setContentText(data.list.get(0).anDOW + " dow")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationChannel mChannel = new NotificationChannel(channelId, "Default", NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel whose id already exists does not make a second channel, so
                // this can run on every message.
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // The notification id equals the request code, so a new reminder replaces the previous
            // one instead of stacking.
            mNotificationManager.notify(t.requestCode, builder.build());

            // Stop the service using the startId, so that we don't stop
            // the service in the middle of handling another job
            stopSelf(msg.arg1);
        }
    }


    @Override
    public void onCreate() {
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        serviceLooper = thread.getLooper();
        // Every message posted in onStartCommand runs handleMessage on the background thread, one
        // at a time and in order.
        handler = new ReminderHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();
        serviceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();

        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the job
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        handler.sendMessage(msg);

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }
}
