// Stand-in for Firebase's FirebaseMessagingService: a started service that hands the message in its intent to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** The intent that starts the service class to receive the message, as the messaging system does. */
    public static Intent newMessageIntent(Context context, Class<? extends FirebaseMessagingService> service, RemoteMessage message) {
        return new Intent(ACTION_MESSAGING_EVENT).setClass(context, service).putExtras(message.toBundle());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
            // Runs on the main thread; Firebase calls onMessageReceived on a background thread.
            onMessageReceived(RemoteMessage.fromBundle(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
