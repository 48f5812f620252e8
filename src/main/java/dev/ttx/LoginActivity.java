/*
 * Provides the login screen, which validates the username and password fields and hands a login to
 * LoginAsyncTask. It also toggles the app language between Thai and English and opens driver
 * registration. onCreate inflates the layout before initInstance looks up views and attaches
 * listeners, so that order must hold. onPostCreate then waits 200 ms before clearing focus and
 * hiding the keyboard.
 */
package dev.ttx;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dev.ttx.async.LoginAsyncTask;
import dev.ttx.common.activity.InitialActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class LoginActivity extends InitialActivity {

    private EditText fieldUsername;
    private EditText fieldPassword;

    private Button btnLogin;
    private Button btnLanguage;

    private TextView txtVersionName;

    private TextView txtDriverRegistration;

    // Handler
    private View.OnClickListener onClickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String username = fieldUsername.getText().toString();
            String password = fieldPassword.getText().toString();

            // A login starts only when both fields are non-empty, and the task runs on the shared
            // thread pool executor rather than the default serial one. The numeric argument is
            // passed through unchanged.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                new LoginAsyncTask(LoginActivity.this, username, password, 2)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Each empty field gets its own error, so submitting with both blank flags both
                // fields, not just the first.
                if (TextUtils.isEmpty(username)) {
                    fieldUsername.setError(getString(R.string.title_please_input_field));
                }
                if (TextUtils.isEmpty(password)) {
                    fieldPassword.setError(getString(R.string.title_please_input_field));
                }
            }
        }
    };

    private View.OnClickListener onClickLanguage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The current code is read back from AppUtils and can be a bare language code or a
            // language plus country code, which is why both forms are checked below.
            String currentLanguage = AppUtils.getLocaleCode(LoginActivity.this);
            Log.e("LOCALE", "CURRENT LOCALE = " + currentLanguage);

            // The language toggles: "th" or "th_TH" in any letter case becomes "en", and any other
            // value, English included, becomes "th". The choice is stored under the dev.ttx.LOCALE
            // preference, applied with AppUtils.switchLocale, and then the splash screen restarts
            // while this activity finishes, so the UI is rebuilt in the new language.
            String switchLanguage = "th";
            if (currentLanguage.equalsIgnoreCase("th") || currentLanguage.equalsIgnoreCase("th_TH")) {
                switchLanguage = "en";
            }

            Log.e("LOCALE", "SWITCH LOCALE = " + switchLanguage);

            // Set Locale Preference for Switching Language
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.LOCALE", switchLanguage);

            // Switching Language
            AppUtils.switchLocale(LoginActivity.this, switchLanguage);

            // Switching UI
            AppUtils.startNewActivityWithFinish(LoginActivity.this, SplashScreenActivity.class);
        }
    };
    /**
     * Uses OnOneClickListener rather than a plain listener, the same base class used for the
     * one-click handlers in the news detail screen.
     */
    private OnOneClickListener onClickDriverRegistration = new OnOneClickListener() {

        @Override
        public void onOneClick(View v) {
            AppUtils.startNewActivity(LoginActivity.this, DriverRegistrationActivity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Init Instance
        initInstance();
    }

    /**
     * Relies on setContentView having run, because every findViewById here reads the
     * activity_login layout.
     */
    private void initInstance() {

        fieldUsername = (EditText) findViewById(R.id.fieldUsername);
        fieldPassword = (EditText) findViewById(R.id.fieldPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLanguage = (Button) findViewById(R.id.btnLang);

        txtVersionName = (TextView) findViewById(R.id.txtVersionName);

        txtDriverRegistration = (TextView) findViewById(R.id.txtDriverRegistration);

        // Event
        btnLogin.setOnClickListener(onClickLogin);
        btnLanguage.setOnClickListener(onClickLanguage);

        txtDriverRegistration.setOnClickListener(onClickDriverRegistration);

        // Setting Text
        txtVersionName.setText("V. " + AppUtils.getApplicationVersionNumber(this));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Clear customize focus
        final Handler handler = new Handler();
        // The 200 ms delay lets the first layout pass and any automatic focus settle before focus
        // is cleared and the keyboard is hidden for the username field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.clearAllFocus(LoginActivity.this);

                AppUtils.hideKeyboard(LoginActivity.this, fieldUsername);
            }
        }, 200);
    }
}
