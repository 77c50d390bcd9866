/*
 * Handles Firebase Cloud Messaging events: each new registration token subscribes the device to
 * two topics, and each received message that carries both a notification and data becomes a system
 * notification. Tapping that notification opens SplashActivity with the message text and three
 * data fields as extras.
 */
package com.syvilor.jp.sankei.news_app.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvilor.jp.sankei.news_app.R;
import com.syvilor.jp.sankei.news_app.activity.SplashActivity;

import java.util.Map;

/**
 * FCMデータ受け取り・アプリ起動のサービスクラス
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static String TAG = "MYFCM";

    @Override
    public void onNewToken(String token) {
        // FCMにトピック登録(すべてのユーザーと、Androidのユーザー)
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/user_all").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/user_android").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * アプリ起動中通知受信
     *
     * @param remoteMessage データ取得
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notify = remoteMessage.getNotification();

        // A message lacking either part is dropped; a data map without expire, sc or id stores
        // null for that extra.
        if ( data.size() > 0 && notify != null ) {
            Bundle extras = new Bundle();
            extras.putString("message", notify.getBody());
            extras.putString("expire", data.get("expire") );
            extras.putString("sc", data.get("sc") );
            extras.putString("id", data.get("id") );

            sendNotification(notify, extras );
        }
    }

    /**
     * 通知発行
     *
     * @param notification 通知表示データ
     * @param extras 通知データ
     */
    private void sendNotification(RemoteMessage.Notification notification, Bundle extras ) {
        String CHANNEL_ID = "sankei-news";
        String CHANNEL_NAME = CHANNEL_ID;

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtras(extras);
        // CLEAR_TOP removes any activities above an existing SplashActivity in the task, so the
        // tap lands on SplashActivity at the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 means each new notification's PendingIntent refers to the same slot: its
        // extras are replaced by the newest message's, and a tap uses it up.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID )
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker(getString(R.string.app_name))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(notification.getBody())
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Channels exist only from Android O onward, where a notification whose channel is not
        // registered is not shown; creating a channel with an existing id leaves its importance
        // unchanged, so repeating this on later messages has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Id 0 on every notify means a new message replaces the one already showing instead of
        // adding a second.
        notificationManager.notify(0, notificationBuilder.build() );
    }
}
