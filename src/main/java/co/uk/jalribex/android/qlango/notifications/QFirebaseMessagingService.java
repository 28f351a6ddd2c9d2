/*
 * Turns incoming Firebase data messages into local notifications. onMessageReceived reads the push
 * type from the "tpye" key and gathers a title, body and data for that type; a
 * SPECIAL_OFFER_GOOGLE_PLAY push is also saved, with its end date, in shared preferences. Daily
 * plan reminders build their own title, text and id and are posted at once. showNotification posts
 * each one on a channel named after the type, with a tap action that broadcasts the same fields to
 * QFirebaseMessagingBroadcastReciever. Any exception while handling a message is swallowed, so a
 * malformed push shows nothing.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import co.uk.jalribex.android.qlango.AppUtils;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;

public class QFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Counts the lessons still owed to keep an even pace toward the weekly goal and returns a
     * reminder sentence, or "" when none are owed. DAY_OF_WEEK counts Sunday as 1, so it is
     * remapped to Monday 1 through Sunday 7. Example: goal 14, 3 done, Wednesday (4 becomes 3)
     * gives 14/7*3 - 3 = 3 lessons. Integer division floors the daily share, so a goal of 10 paces
     * at 1 a day until Sunday, when the whole remainder, 10 minus done, is owed.
     */
    private String buildWeeklyGoalMessage(int maxLessons, int doneLessons, SharedPreferences prefs) {
        String ret = "";
        GregorianCalendar calendar = new GregorianCalendar();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if(dayOfWeek == 1) dayOfWeek = 7;
        else{dayOfWeek = dayOfWeek - 1;}

        int missedLessons = (maxLessons/7) * dayOfWeek - doneLessons;
        if(dayOfWeek == 7) missedLessons = maxLessons - doneLessons;

        // Both halves come from preferences with built-in English fallbacks. #1 takes the count,
        // and #2 takes the lesson-count wording from AppUtils.getCountMessage.
        ret = prefs.getString("weekly_goal_notification_1", "You have to finish #1 #2 today") + " " + prefs.getString("weekly_goal_notification_2", "to reach your weekly goal by the end of the week");
        if(missedLessons > 0) return ret.replace("#1", "" + missedLessons).replace("#2", AppUtils.getCountMessage(missedLessons, AppUtils.PluralForm.LESSON, prefs));
        else return "";
    }

    private void showNotification(String notificationTitle,
                                  String notificationText,
                                  PushMessageType t, int id,
                                  String data) {

        Intent intent = new Intent(this, QFirebaseMessagingBroadcastReciever.class);
        intent.putExtra("_q_push_message_type", t.name());
        intent.putExtra("_q_push_message_data", data);
        intent.putExtra("_q_push_message_title", notificationTitle);
        intent.putExtra("_q_push_message_body", notificationText);

        // The id doubles as the request code, so notifications with different ids keep separate
        // one-shot tap broadcasts.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = t.name();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notif_blue)
                        .setColor(Color.rgb(0x14,0x88,0xed))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationText)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // The channel's display name comes from the type's displayName. Creating an already
            // existing channel again on each post keeps the user's settings for it.
            NotificationChannel mChannel = new NotificationChannel(channelId, t.displayName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(id, builder.build());
     }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
            Map<String, String> pushData = remoteMessage.getData();
            // An unknown or missing type makes valueOf throw, and the message ends in the catch
            // below.
            PushMessageType t = PushMessageType.valueOf(pushData.get("tpye"));
            String title = "", body = "", data = "";
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            switch (t) {
                case SPECIAL_OFFER_WEBSITE:
                case MESSAGES:
                    title = pushData.get("title");
                    body = pushData.get("body");
                    data = pushData.get("data");
                    break;
                case SPECIAL_OFFER_GOOGLE_PLAY:
                    title = pushData.get("title");
                    body = pushData.get("body");
                    data = pushData.get("data");
                    // The offer is kept in preferences together with its end date, in addition to
                    // being shown as a notification.
                    String endDate = pushData.get("end_date");
                    pref.edit()
                            .putString("_NOTIFICATION_tpye", PushMessageType.SPECIAL_OFFER_GOOGLE_PLAY.displayName)
                            .putString("_NOTIFICATION_title", title)
                            .putString("_NOTIFICATION_body", body)
                            .putString("_NOTIFICATION_data", data)
                            .putString("_NOTIFICATION_end_date", endDate)
                            .apply();
                    break;
                case DAILY_PLAN_REMINDER:
                    String questionLng = pushData.get("QUESTION_LANGUAGE");
                    String answerLng = pushData.get("ANSWER_LANGUAGE");
                    // parseInt throws on a missing or non-numeric count, which drops the whole
                    // message through the catch.
                    int doneToday = Integer.parseInt(pushData.get("DONE_TODAY"));
                    int doneThisWeek = Integer.parseInt(pushData.get("DONE_THIS_WEEK"));
                    int weeklyGoal = Integer.parseInt(pushData.get("WEEKLY_PLAN"));

                    String notificationTitle = pref.getString("daily_notification_title", "Reminder") + " - ";
                    // Each language code is shown through a preference lookup keyed "f" or "t"
                    // plus the lowercase code, and falls back to the raw code.
                    notificationTitle = notificationTitle + pref.getString("f" + questionLng.toLowerCase(), questionLng) + " " + pref.getString("t" + answerLng.toLowerCase(), answerLng);
                    String shortContent = buildWeeklyGoalMessage(weeklyGoal, doneThisWeek, pref);

                    // Each language pair gets its own id: for example, ids 2 and 5 give 2*10 + 300
                    // + 5 = 325. Reminders for different pairs therefore do not replace each
                    // other, as long as answer ids stay below 10.
                    int id = AppUtils.getLanguageId(questionLng) * 10 + 300 + AppUtils.getLanguageId(answerLng);
                    showNotification(notificationTitle, shortContent, t, id, "");
                    // Returning here skips the empty-body check below, so this reminder is posted
                    // even when buildWeeklyGoalMessage returns "".
                    return;
                case STREAK:
                    title = pref.getString("streak_notification_title", "Streak");
                    String value = "";
                    String[] values = {"come_back", "do_not_wait_for_the_special_motivation",
                            "finish_at_least_one_lesson_per_day",
                            "do_not_break_your_consecutive_days",
                            "repeat_your_red_lessons_now"};
                    // One of five preference keys is picked at random. Its text, or the English
                    // fallback, gets %1 replaced with the current_streak value from the push.
                    value = pref.getString(values[new Random().nextInt(values.length)], "Come back and increase your number of consecutive learning days to %1.");
                    if(value.contains("%1")) value = value.replace("%1", pushData.get("current_streak"));
                    body = value;
                    break;
            }
            // A missing or empty body means no notification is posted. For the other types the
            // fixed requestCode serves as the id, so a new push of the same type replaces the
            // previous notification.
            if (!(body == null || body.equals(""))) {
                showNotification(title, body, t, t.requestCode, data);
            }
        } catch (Exception ex) {
            ;
        }
    }
}
