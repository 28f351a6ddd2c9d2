/*
 * Has an empty onReceive, so any broadcast delivered here returns without doing anything.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyWeeklyPlanReminderReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
