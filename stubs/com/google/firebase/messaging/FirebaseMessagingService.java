/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging): the real client
 * needs Google Play services and Google's servers, neither of which is here. A subclass gets the
 * same two callbacks; whoever delivers a token or a message calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
