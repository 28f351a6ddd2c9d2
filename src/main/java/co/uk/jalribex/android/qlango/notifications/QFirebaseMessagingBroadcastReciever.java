/*
 * Handles taps on notifications posted by the messaging service and the periodic work. It sets
 * static flags and offer fields on BaseActivity according to the push type, then brings the app's
 * launch activity to the front.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.uk.jalribex.android.qlango.BaseActivity;

public class QFirebaseMessagingBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An unknown type name throws IllegalArgumentException, which the catch ignores, so
            // the app still opens with no flag set. STREAK has no case and sets nothing.
            PushMessageType t =  PushMessageType.valueOf(intent.getStringExtra("_q_push_message_type"));
            String data = intent.getStringExtra("_q_push_message_data");
            String pushTitle = intent.getStringExtra("_q_push_message_title");
            String pushBody = intent.getStringExtra("_q_push_message_body");
            switch (t) {
                case DAILY_PLAN_REMINDER:
                    BaseActivity.hasDailyPlanReminder = true;
                    break;
                case MESSAGES:
                    BaseActivity.hasMessages = true;
                    break;
                case SPECIAL_OFFER_GOOGLE_PLAY:
                    BaseActivity.hasPendingOffer = true;
                    BaseActivity.offerData = data;
                    BaseActivity.offerTitle = pushTitle;
                    BaseActivity.offerBody = pushBody;
                    break;
                case SPECIAL_OFFER_WEBSITE:
                    BaseActivity.hasWebsiteOffer = true;
                    BaseActivity.offerData = data;
                    break;
            }
        } catch (IllegalArgumentException iae) {}

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // NEW_TASK is required when starting an activity from a receiver's context.
        // REORDER_TO_FRONT brings an existing instance forward instead of creating another.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launchIntent);
    }
}
