// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (its service can't be had here).
// A push arrives the way FCM hands it to the app: an Intent with the action
// com.google.firebase.MESSAGING_EVENT whose extras are the message's data; the stand-in turns it into
// a RemoteMessage and calls onMessageReceived (on the main thread here, then the service stops).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
