package co.uk.jalribex.android.qlango.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The system's notification manager, with a channel for each of the app's own notification kinds
 * (channel id = the kind's name), which Android O and later need before a notification is posted.
 */
public class NotificationHelper {
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that exists already changes nothing, so this may run every time.
            for (AppNotificationType type : AppNotificationType.values()) {
                manager.createNotificationChannel(new NotificationChannel(type.name(), type.name(), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public NotificationManager getManager() {
        return manager;
    }
}
