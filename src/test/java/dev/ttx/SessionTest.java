/*
 * Drives the app under Robolectric through the launch and login routing, the Play update check,
 * the language switch, each user group's side menu, the allow-receive-job switch and logout. Each
 * test checks the screen reached, the stored preferences, the services started or stopped and the
 * server's database records. home and launch build on the shared helpers logIn, open and
 * nextStarted: each step opens an Intent as an activity and takes the next Intent that activity
 * starts. Preferences and server records set earlier in a test shape where later launches lead.
 */
package dev.ttx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.service.app.LocationTrackUploaderService;
import dev.ttx.service.app.PacJobSendLocationService;
import dev.ttx.service.firebase.AppFireBaseMessagingService;
import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start, the language, the side menu, the allow-receive-job switch, logout. */
public class SessionTest extends AppTest {

    /** Logs the user in and follows the launcher to the user's home screen. */
    private static Activity home(String username) throws Exception {
        // Reads inside out: logIn's Intent is opened, the next activity it starts is taken, and
        // that one is opened too, so the result is the screen the launcher routes this logged-in
        // user to.
        return open(nextStarted(open(logIn(username))));
    }

    /**
     * Starts the app the way the home-screen launcher does and returns only the Intent the first
     * screen starts next, without opening it, so callers can check where the routing leads.
     */
    private static Intent launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return nextStarted(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /**
     * Presses OK on the most recent dialog; that dialog must be an AlertDialog or the cast fails.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Each home() call logs a user in again and each launch() reads the saved mode anew, so a
     * CURRENT_MODE stored between launches changes only where the next launch goes.
     */
    @Test
    public void withASessionTheStartOpensTheHomeOfTheGroupAndSavedMode() throws Exception {
        assertEquals(CheckerScanReceiveActivity.class, home("checker").getClass());
        // The checker role wins over any saved mode.
        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", 3);
        assertEquals(CheckerScanReceiveActivity.class.getName(), launch().getComponent().getClassName());

        // For a hub user the first login lands on the job list, and after that the saved mode
        // decides: mode 3 routes to the line-haul screen, mode 4 to the trip list.
        assertEquals(PacJobActivity.class, home("hub").getClass());
        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", 3);
        assertEquals(LineHaulActivity.class.getName(), launch().getComponent().getClassName());
        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ttx.CURRENT_MODE", 4);
        assertEquals(PacJobTripActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * Asks the Play Core update manager directly and waits until the task is complete rather than
     * successful, because the assertion reads the task's exception and its error code.
     */
    @Test
    public void theUpdateCheckFindsNoPlayStoreAndTheStartGoesOn() throws Exception {
        Task<AppUpdateInfo> info = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication()).getAppUpdateInfo();
        waitFor(info::isComplete);
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) info.getException()).getErrorCode());
        // The splash screen's own check fails the same way and goes on to the login screen.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * The language button stores the locale and restarts: the Intent the login screen starts is
     * opened, and the activity it starts in turn is a fresh login screen built in the new locale.
     */
    @Test
    public void theLoginScreenSwitchesToThaiAndBack() throws Exception {
        LoginActivity login = open(launch());
        Button btnLogin = login.findViewById(R.id.btnLogin);
        assertEquals("Log in", btnLogin.getText().toString());

        login.findViewById(R.id.btnLang).performClick();
        assertEquals("th", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LOCALE"));
        login = open(nextStarted(open(nextStarted(login))));
        assertEquals("เข้าสู่ระบบ", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        // In Thai the language button offers the way back, labelled English.
        assertEquals("English", ((Button) login.findViewById(R.id.btnLang)).getText().toString());

        // A second click toggles back; the same two-step restart yields an English login screen.
        login.findViewById(R.id.btnLang).performClick();
        login = open(nextStarted(open(nextStarted(login))));
        assertEquals("Log in", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
    }

    /**
     * Each call logs a different user in from scratch; the expected screens are given in menu
     * order, with the logout entry left out.
     */
    @Test
    public void theSideMenuShowsEachGroupsEntriesAndEachOpensItsScreen() throws Exception {
        assertMenu("driver", PacJobTripActivity.class, PacJobReturnActivity.class, CheckerScanReceiveActivity.class,
                RefuelActivity.class, FindRestPoiActivity.class, OfficeWorkTimeActivity.class);
        assertMenu("ttxdriver", DriverUserTtxVendorProfileActivity.class, PacJobTripActivity.class, RefuelActivity.class);
        // A project-2 driver's home is the work-time screen, whose own entry opens nothing.
        assertMenu("lazada", DriverUserTtxVendorProfileActivity.class, PacJobTripActivity.class, RefuelActivity.class, null);
        assertMenu("hub", PacJobActivity.class, PacJobTripActivity.class, LineHaulActivity.class,
                PaymentPaidSendToHubActivity.class, PacJobProductInHubCheckerActivity.class,
                PacJobProductReceiveToHubActivity.class, FindRestPoiActivity.class, OfficeWorkTimeActivity.class);
        assertMenu("checker", LineHaulActivity.class, CheckerScanReceiveActivity.class, OfficeWorkTimeActivity.class);
        assertMenu("provider", PacJobActivity.class, PacJobTripActivity.class, LineHaulActivity.class,
                PaymentPaidSendToHubActivity.class, CheckerScanReceiveActivity.class, RefuelActivity.class,
                PacJobProductInHubCheckerActivity.class, PacJobProductReceiveToHubActivity.class,
                FindRestPoiActivity.class, OfficeWorkTimeActivity.class);
        // Job vendors and suppliers get the same two entries; shipping users and vendors get the
        // job list alone.
        assertMenu("jobvendor", PacJobActivity.class, CheckerScanReceiveActivity.class);
        assertMenu("supplier", PacJobActivity.class, CheckerScanReceiveActivity.class);
        assertMenu("shipping", PacJobActivity.class);
        assertMenu("vendor", PacJobActivity.class);
    }

    /** Taps each entry of the user's side menu but the last (logout) and checks the screen it opens (null: none). */
    private static void assertMenu(String username, Class<?>... screens) throws Exception {
        Activity home = home(username);
        ListView menu = home.findViewById(R.id.menuList);
        // The username is the assertion message, so a failure names the user whose menu differs;
        // for example shipping passes one screen, so two entries are expected, the second being
        // logout.
        assertEquals(username, screens.length + 1, menu.getAdapter().getCount());
        // Index screens.length is the last entry, which must carry the logout string.
        assertEquals(home.getString(R.string.logout), ((dev.ttx.data.Menu) menu.getAdapter().getItem(screens.length)).getMenuText());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            // Clicks entry i with no view; whatever it starts is taken off the home activity's
            // record right away, before the next entry is clicked.
            menu.performItemClick(null, i, i);
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            // A null records that the tap started nothing, matching a null in the expected list.
            opened.add(next == null ? null : next.getComponent().getClassName());
        }
        List<String> expected = new ArrayList<>();
        for (Class<?> screen : screens) {
            expected.add(screen == null ? null : screen.getName());
        }
        // Whole lists are compared so a failure shows every entry's screen at once, not only the
        // first mismatch.
        assertEquals(username, expected, opened);
    }

    @Test
    public void aTtxVendorDriversSwitchIsStoredOnTheServerAndStartsOrStopsTheUploader() throws Exception {
        Activity trips = home("ttxdriver");
        SwitchCompat allow = trips.findViewById(R.id.swAllowReceiveJob);
        assertTrue(allow.isChecked());
        // user is the server's own record, read again inside the wait below, so the value the app
        // writes to the server shows up without fetching it again.
        JsonObject user = StubServer.find(StubServer.arr(server.db, "users"), "username", "ttxdriver");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The activity manager is told the uploader service is running, so turning the switch off
        // finds a running service to stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(trips, LocationTrackUploaderService.class);
        ShadowActivityManager activityManager = Shadows.shadowOf((ActivityManager) trips.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setServices(Collections.singletonList(running));

        // Turning off asks for confirmation; after OK the server flag and the local preference
        // both clear, and the uploader is the next stopped service.
        allow.performClick();
        confirm();
        waitFor(() -> !StubServer.bool(user, "allow_receive_job"));
        waitFor(() -> !SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB"));
        assertEquals(LocationTrackUploaderService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // The service list is emptied before the switch is turned back on, so the app finds the
        // uploader not running.
        activityManager.setServices(Collections.emptyList());
        allow.performClick();
        confirm();
        waitFor(() -> SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB"));
        Intent started;
        // Other services may be started before it, so started Intents are skipped until the
        // uploader's appears.
        do {
            started = app.getNextStartedService();
        } while (!LocationTrackUploaderService.class.getName().equals(started.getComponent().getClassName()));
        // The uploader is asked to run in the foreground through the IS_FOREGROUND_SERVICE extra.
        assertTrue(started.getBooleanExtra("IS_FOREGROUND_SERVICE", false));
        assertTrue(allow.isChecked());
    }

    /**
     * The push token is given before login, and the test waits until the server holds a
     * push_tokens object with exactly one entry.
     */
    @Test
    public void logOutDropsThePushTokenAndTheSessionAndStopsTheServices() throws Exception {
        PushTest.givePushToken("push-token-1");
        Activity trips = home("driver");
        waitFor(() -> StubServer.obj(server.db, "push_tokens") != null);
        // pushTokens is the server's own object, so logout removing the token shows as its size
        // dropping to zero.
        JsonObject pushTokens = StubServer.obj(server.db, "push_tokens");
        assertEquals(1, pushTokens.size());

        // One push message is delivered straight to the messaging service, giving logout an unread
        // notification to clear.
        Robolectric.buildService(AppFireBaseMessagingService.class).create().get()
                .onMessageReceived(PushTest.push("m-1", "Job TO00001", "OPEN_PACJOB_DETAIL", "TYPE", "2", "PACJOB_ID", "1"));
        assertEquals(1, DbQueriesManager.getInstance().countUnReadNotification());

        ListView menu = trips.findViewById(R.id.menuList);
        // The last menu entry is logout, at position count - 1.
        menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
        confirm();
        Intent next = nextStarted(trips);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, pushTokens.size());
        // Logout empties the stored auth token, which is why the final launch goes to the login
        // screen.
        assertEquals("", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"));
        assertEquals(0, DbQueriesManager.getInstance().countUnReadNotification());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Two stopped services are read in order: the job location sender first, the uploader
        // second.
        List<String> stopped = Arrays.asList(app.getNextStoppedService().getComponent().getClassName(),
                app.getNextStoppedService().getComponent().getClassName());
        assertEquals(Arrays.asList(PacJobSendLocationService.class.getName(), LocationTrackUploaderService.class.getName()), stopped);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
