/*
 * Sits between a tapped notification and PacketActivity. It copies all incoming extras into an
 * intent for PacketActivity. When _NOTIFICATION_INTENT is the string true, it also saves the
 * underscore-prefixed extras to shared preferences along with a _FROM_NOTIFICATION_ACTIVITY
 * marker, then starts PacketActivity. It closes itself at its first onResume.
 */
package co.uk.jalribex.android.qlango.notifications;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import co.uk.jalribex.android.qlango.PacketActivity;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.R;

public class NotificationActivity extends  BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_null);

        // On a redirect, close without saving anything or starting PacketActivity.
        if (redirecting){
            finish();
            return;
        }

        Intent intent_from_notification_activity = new Intent(this, PacketActivity.class);
        // Every extra is forwarded, so PacketActivity receives the same values whether or not they
        // are also saved below.
        intent_from_notification_activity.putExtras(getIntent().getExtras());

        Intent intent_from_notification_manager = getIntent();
        // The null check runs first, so a missing extra skips saving instead of throwing, and only
        // the exact string true counts.
        if(intent_from_notification_manager.getStringExtra("_NOTIFICATION_INTENT") != null && intent_from_notification_manager.getStringExtra("_NOTIFICATION_INTENT").equals("true")) {

            // Absent extras are stored as null strings. apply updates the in-memory preferences at
            // once, so PacketActivity sees these values even though the disk write happens later.
            SharedPreferences.Editor e = prefs.edit();
            e.putString("_ID",                      intent_from_notification_manager.getStringExtra("_ID"));
            e.putString("_QUE",                     intent_from_notification_manager.getStringExtra("_QUE"));
            e.putString("_ANS",                     intent_from_notification_manager.getStringExtra("_ANS"));
            e.putString("_GRP",                     intent_from_notification_manager.getStringExtra("_GRP"));
            e.putString("_CHP",                     intent_from_notification_manager.getStringExtra("_CHP"));
            e.putString("_MODE",                    intent_from_notification_manager.getStringExtra("_MODE"));
            e.putString("_TTheme",                  intent_from_notification_manager.getStringExtra("_TTheme"));
            e.putString("_CTheme",                  intent_from_notification_manager.getStringExtra("_CTheme"));
            e.putString("_LANGS",                   intent_from_notification_manager.getStringExtra("_LANGS"));
            e.putString("_ICON",                    intent_from_notification_manager.getStringExtra("_ICON"));
            e.putString("_WEEKLY_PLAN",             intent_from_notification_manager.getStringExtra("_WEEKLY_PLAN"));
            e.putString("_LESSON_NUMBER",           intent_from_notification_manager.getStringExtra("_LESSON_NUMBER"));
            e.putString("_FROM_NOTIFICATION_ACTIVITY", "true");
            e.apply();
        }

        startActivity(intent_from_notification_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closing here keeps this screen out of the back stack once onCreate has started
        // PacketActivity.
        finish();
    }
}
