/*
 * Sends the device id and the Firebase token to the server, and on success sets
 * IS_FIREBASE_TOKEN_SAVED to true. The request goes out only when an authentication token is
 * stored and the given Firebase token is non-empty; otherwise the task does nothing.
 * doInBackground returns null, and the listener only logs or sets the flag, so the task never
 * reports a result to its caller.
 */
package dev.ttx.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class SaveFireBaseTokenAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * The runtime simple class name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    private String fireBaseToken;
    private Context context;
    private String errorMsg;

    public SaveFireBaseTokenAsyncTask(Context context, String fireBaseToken) {
        this.context = context;
        this.fireBaseToken = fireBaseToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Both checks must pass: the stored AUTHEN_TOKEN, written by LoginAsyncTask before it
            // starts this task, and the token passed in must both be non-empty.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"))
                    && !TextUtils.isEmpty(fireBaseToken)) {
                String deviceId = AppUtils.getDeviceId(context);
                ApiRequester.Request(ApiRequester.getService().saveFireBaseToken(deviceId, fireBaseToken), ObjectResponse.class, new ResponseAsyncListener<ObjectResponse>() {
                    @Override
                    public void OnSuccess(ObjectResponse successResponse) {
                        try {
                            // The saved flag is set only after a successful response; errors and
                            // failures only log and leave it unchanged.
                            SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.IS_FIREBASE_TOKEN_SAVED", true);
                            Log.i(TAG, "FIREBASE TOKEN SAVED");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void OnError(String errMsg) {
                        Log.e(TAG, errMsg);
                    }

                    @Override
                    public void OnFailure(String msg, Throwable t) {
                        Log.e(TAG, msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The return value is always null; the outcome appears only in the log and the saved flag.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
    }
}
