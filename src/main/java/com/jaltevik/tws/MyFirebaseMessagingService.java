package com.jaltevik.tws;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands each push on to MainActivity as the local broadcast "pushNotification".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static String url;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The text is the notification body, or the data value "message" for a data-only push.
        url = remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getBody()
                : remoteMessage.getData().get("message");

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
