package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's receiving service, whose messages come from the Google Play
 * services app (a device service a JVM host does not have): the app's subclass, declared in its manifest,
 * gets each message in onMessageReceived. Nothing delivers one here.
 */
public abstract class FirebaseMessagingService extends Service {

    /** Called with each message that arrives. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
