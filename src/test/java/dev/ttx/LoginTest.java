/*
 * Robolectric tests for the login screen. The two-argument logIn builds a fresh LoginActivity,
 * types both fields and taps the login button. The tests then check the field error, the error
 * dialog showing the stub server's message, and the successful path that goes through the splash
 * screen to the trip list. The one-argument logIn in the last test is inherited and returns the
 * intent the login screen starts.
 */
package dev.ttx;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in from the login screen. */
public class LoginTest extends AppTest {

    /**
     * Holds the activity from the latest logIn call, so the assertions can read its views.
     */
    private LoginActivity login;

    private void logIn(String username, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are filled.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNothingIsSent() {
        logIn("driver", "");
        waitFor(() -> true);
        // Only the empty password field is flagged; the filled username field has no error.
        assertNotNull(((EditText) login.findViewById(R.id.fieldPassword)).getError());
        assertNull(((EditText) login.findViewById(R.id.fieldUsername)).getError());
        // No dialog at all, neither progress nor error, shows that no request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        logIn("driver", "wrong");
        // Waits until the progress dialog is gone and the latest dialog, the error, is on screen.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("USERNAME_PASSWORD_INCORRECT", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The stored token stays an empty string after a failed login.
        assertEquals("", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
    }

    @Test
    public void aDriverLogsInAndReachesTheTripScreen() throws Exception {
        Intent restart = logIn("driver");
        // A successful login restarts the app at the splash screen instead of going straight to
        // the home screen.
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        String token = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN");
        assertTrue(token.length() > 0);
        SplashScreenActivity splash = open(restart);
        Intent home = nextStarted(splash);
        // With a token stored, the splash screen goes on to the trip list.
        assertEquals(PacJobTripActivity.class.getName(), home.getComponent().getClassName());
        open(home);
    }
}
