// Stand-in for FirebaseInstanceIdService (com.google.firebase.iid), which no firebase-iid served by
// Maven Central still has (the served 20.1.5 keeps FirebaseInstanceId, beside which this sits).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Calls onTokenRefresh when started with the com.google.firebase.INSTANCE_ID_EVENT action, then
 * stops; subclasses override onTokenRefresh to pick up the new token from FirebaseInstanceId.
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
        Log.d("FirebaseInstanceIdService", "Instance ID token refreshed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
