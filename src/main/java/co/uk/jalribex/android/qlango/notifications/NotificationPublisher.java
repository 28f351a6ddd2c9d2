/*
 * Posts a prebuilt Notification carried in the broadcast under the notification extra, using the
 * notification-id extra as its id. Tapping it opens NotificationActivity with all of the
 * broadcast's extras. Nothing is posted while the appInFront preference reads true.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationPublisher extends BroadcastReceiver {

  public static String notificationIdExtra = "notification-id";
  public static String notificationExtra = "notification";

  @Override
  public void onReceive(Context context, Intent intent) {

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The preference is stored as the string true rather than a boolean, and a missing value
    // counts as false.
    boolean appInFront = prefs.getString("appInFront", "false").equals("true");

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = intent.getParcelableExtra(notificationExtra);
    // Broadcasts without an id extra all use 0, so they share one notification slot.
    int id = intent.getIntExtra(notificationIdExtra, 0);

    Intent notificationIntent = new Intent(context, NotificationActivity.class);

    notificationIntent.putExtras(intent.getExtras());
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    // The notification id is the request code, so each notification gets its own PendingIntent.
    // With FLAG_UPDATE_CURRENT only a notification posted again under the same id replaces
    // those extras.
    PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // These equal the platform's Notification.FLAG_INSISTENT and FLAG_AUTO_CANCEL, so the sound
    // repeats until the user acts and a tap removes the notification. The assignment replaces any
    // flags the notification already had.
    int FLAG_NOTIFICATION_INSISTENT = 4;
    int FLAG_NOTIFICATION_AUTO_CANCEL = 16;
    notification.flags = FLAG_NOTIFICATION_INSISTENT | FLAG_NOTIFICATION_AUTO_CANCEL;

    notification.contentIntent = contentIntent;

    // The flags and tap intent are set even when nothing is posted.
    if (!appInFront) notificationManager.notify(id, notification);
  }


}
