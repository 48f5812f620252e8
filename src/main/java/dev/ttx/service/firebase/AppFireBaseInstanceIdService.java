/*
 * Takes token refreshes from Firebase, reads the current instance-id token, and for a non-empty
 * token stores it in shared preferences under a fixed key, then hands it with the application
 * context to an async task run on the shared thread pool.
 */
package dev.ttx.service.firebase;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dev.ttx.async.SaveFireBaseTokenAsyncTask;
import dev.ttx.common.util.SharedPreferenceUtils;

public class AppFireBaseInstanceIdService extends FirebaseInstanceIdService {

    private final static String TAG = "FireBaseIdService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }

    private void saveToken(String token){
        // A null or empty token is dropped, so neither the stored preference nor the async save is
        // overwritten.
        if( TextUtils.isEmpty(token) ){
            return;
        }

        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FIREBASE_TOKEN", token);

        SaveFireBaseTokenAsyncTask task = new SaveFireBaseTokenAsyncTask(getApplicationContext(), token);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
