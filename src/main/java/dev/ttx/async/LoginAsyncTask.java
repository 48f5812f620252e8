/*
 * Signs the user in and prepares the app session. onPreExecute shows a progress dialog and loads
 * app.properties. doInBackground then picks the API server from SERVER_MODE, stores it and sends
 * the login request. doInBackground returns null, so the framework's own onPostExecute call does
 * nothing. The response listener finishes the task itself by calling onPostExecute(true) or
 * onPostExecute(false). On success, the token, the user profile, the app mode and the Firebase
 * token are saved to shared preferences and the app restarts. On failure, an error dialog shows
 * whatever message the listener left in errorMsg.
 */
package dev.ttx.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Login;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import java.util.Properties;

public class LoginAsyncTask extends AsyncTask<Void, Boolean, Boolean> {
    private Activity activity;
    private String username, password;
    private int mode;
    /**
     * Written by the response listener just before it calls onPostExecute(false); when it is null
     * or empty, the failure closes the dialog without showing an alert.
     */
    private String errorMsg;
    /**
     * Filled in onPreExecute and read in doInBackground, which the AsyncTask lifecycle always runs
     * afterwards.
     */
    private Properties properties;

    public LoginAsyncTask(Activity activity, String username, String password, int mode) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.authenticating), false);
        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // SERVER_MODE chooses the URL key: "1" reads API_SERVER_DEV, "2" reads API_SERVER_DEMO,
        // and "3" or any other value reads API_SERVER_PROD; for example, "7" falls through to
        // API_SERVER_PROD.
        String mode = PropertiesUtils.getProperty(properties, "SERVER_MODE");
        String apiServer;
        switch (mode) {
            case "1":
                apiServer = PropertiesUtils.getProperty(properties, "API_SERVER_DEV");
                break;
            case "2":
                apiServer = PropertiesUtils.getProperty(properties, "API_SERVER_DEMO");
                break;
            case "3":
                apiServer = PropertiesUtils.getProperty(properties, "API_SERVER_PROD");
                break;
            default:
                apiServer = PropertiesUtils.getProperty(properties, "API_SERVER_PROD");
                break;
        }

        // The chosen server is persisted before login(...) sends its request.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.API_SERVER", apiServer);
        login(username, password);
        // A null result makes the framework's onPostExecute skip its body; the real outcome
        // arrives later through the listener's own onPostExecute call.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        // This null guard separates the framework's call, which passes the null from
        // doInBackground, from the listener's explicit true or false calls.
        if (bool != null) {
            DialogUtils.dismissProgressDialog();
            if (!bool) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
                }
            } else {
                // Restarting happens only after the listener has written every preference, so the
                // restarted app starts with the new session data.
                AppUtils.restartApp(activity);
            }
            super.onPostExecute(bool);
        }
    }

    private void login(String userName, String password) {
        // The device locale code is sent along with the credentials.
        String currentLocale = AppUtils.getLocaleCode(activity);
        ApiRequester.Request(ApiRequester.getService().login(userName, password, currentLocale), Login.class, new ResponseAsyncListener<Login>() {

            @Override
            public void OnSuccess(Login login) {
                // Success needs both a non-null response and a non-empty token; a response that
                // lacks either is treated as a failure with the generic cannot-login message.
                if (BeanUtils.isNotNull(login) && !TextUtils.isEmpty(login.getToken())) {
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.AUTHEN_TOKEN", login.getToken());

                    // URL_API is overwritten only when the response carries a non-empty api value;
                    // otherwise any previously stored value stays.
                    if (BeanUtils.isNotEmpty(login.getApi())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.URL_API", login.getApi());
                    }

                    // The profile fields, the work-time data, CURRENT_MODE and the Firebase token
                    // sync are all written only when userData is present. Login still succeeds
                    // without userData, because onPostExecute(true) follows this block either way.
                    if (BeanUtils.isNotEmpty(login.getUserData())) {

                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_NAME", login.getUserData().getName());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_USERNAME", login.getUserData().getUsername());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_GROUP", login.getUserData().getUserGroupId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_ZONE", login.getUserData().getZoneName());
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.USER_HUB_ID", login.getUserData().getHubId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_HUB_CODE", login.getUserData().getHubCode());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_HUB_NAME", login.getUserData().getHubName());
                        // A non-positive object id is stored as -1: for example, 0 becomes -1 and
                        // 12 stays 12.
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.USER_OBJECT_ID", login.getUserData().getObjectId() > 0 ? login.getUserData().getObjectId() : -1);
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_OBJECT_LICENSE", login.getUserData().getObjectLicensePlate());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_PAC_JOB", login.getUserData().isPacjobUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_VENDOR", login.getUserData().isVendorUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_DC", login.getUserData().isDcUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.USER_IS_TTX_VENDOR", login.getUserData().isTTXUser());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_OFFICE_TOKEN", login.getUserData().getOfficeUserToken());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB", login.getUserData().isAllowReceiveJob());
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.USER_PROJECT_ID", login.getUserData().getProjectId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_PROJECT_NAME", login.getUserData().getProjectName());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_OWNER", login.getUserData().getOwner());

                        // Work-time mode and server are stored only when the nested work-time data
                        // is present.
                        if (BeanUtils.isNotEmpty(login.getUserData().getWorkTimeData())) {
                            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.WORK_TIME_DATA_MODE", login.getUserData().getWorkTimeData().getMode());
                            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.WORK_TIME_DATA_SERVER", login.getUserData().getWorkTimeData().getServer());
                        }

                        // Only the exact group id "driver" selects APP_MODE_PACJOB_TRIP; any other
                        // value, including null, selects APP_MODE_PACJOB.
                        if ("driver".equals(login.getUserData().getUserGroupId())) {
                            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", AppConstant.APP_MODE_PACJOB_TRIP);
                        } else {
                            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", AppConstant.APP_MODE_PACJOB);
                        }

                        // This runs after AUTHEN_TOKEN is stored, which matters because
                        // SaveFireBaseTokenAsyncTask sends nothing while that preference is empty.
                        saveFireBaseToken();
                    }

                    onPostExecute(true);
                } else {
                    // The failure message is set before onPostExecute(false) so that the alert can
                    // display it.
                    LoginAsyncTask.this.errorMsg = activity.getString(R.string.error_cannot_login);
                    onPostExecute(false);
                }
            }

            @Override
            public void OnError(String errMsg) {
                LoginAsyncTask.this.errorMsg = errMsg;
                onPostExecute(false);
            }

            @Override
            public void OnFailure(String msg, Throwable t) {
                LoginAsyncTask.this.errorMsg = msg;
                onPostExecute(false);
            }
        });
    }
    
    /**
     * Reads the current Firebase instance-ID token. When it is non-empty, the token is stored
     * locally and an upload task is started on the thread-pool executor rather than the default
     * serial one. Any exception is printed and swallowed, so the login success path continues
     * either way.
     */
    private void saveFireBaseToken() {
        try {
            String fireBaseToken = FirebaseInstanceId.getInstance().getToken();

            if (!TextUtils.isEmpty(fireBaseToken)) {
                SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.FIREBASE_TOKEN", fireBaseToken);
                new SaveFireBaseTokenAsyncTask(activity, fireBaseToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
