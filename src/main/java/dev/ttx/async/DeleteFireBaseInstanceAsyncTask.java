/*
 * Unregisters the device from Firebase Cloud Messaging off the main thread. It deletes the FCM
 * token for the sender id read from app.properties, when one is set, and then deletes the instance
 * id itself. An IOException from either call is printed and ends the task; the task always returns
 * null.
 */
package dev.ttx.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ttx.common.Contextor;
import dev.ttx.common.util.PropertiesUtils;

import java.io.IOException;
import java.util.Properties;

public class DeleteFireBaseInstanceAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Loaded when the task object is built, so the file is read on the creating thread rather than
     * in doInBackground.
     */
    private Properties properties = PropertiesUtils
            .readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            String gcmKey = PropertiesUtils.getProperty(properties, "FIREBASE_SENDER_ID");
            // When the sender id is empty, the token step is skipped but the instance id is still
            // deleted.
            if (!TextUtils.isEmpty(gcmKey)) {
                FirebaseInstanceId.getInstance().deleteToken(gcmKey, "FCM");
            }
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
