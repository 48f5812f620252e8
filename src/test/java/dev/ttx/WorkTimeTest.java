/*
 * Holds the work-time tests together with the static helpers that the other work-time,
 * registration and profile tests import. Some helpers are screen steps: log in and follow the
 * route, tap a menu entry, wait for a dialog or alert, choose a list item, complete the editor,
 * and find a day's row. Others read or seed the stub server's work_times rows, matched by user
 * name and by the day written as "yyyy-MM-dd 00:00:00". Many helpers poll through waitFor and
 * carry their result out of the lambda in a one-element array. The tests start at the position in
 * AT_BANGKOK_DC, which the editor shows as "Bangkok DC". They judge location upload by the working
 * flag in shared preferences and by the services the app started.
 */
package dev.ttx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;
import dev.ttx.dialog.OfficeAuthenticateDialog;
import dev.ttx.dialog.OfficeWorkTimeEditorDialog;
import dev.ttx.service.app.LocationTrackUploaderService;
import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The work-time list, the office sign-in, clocking in and out, breaks and overtime. */
@Config(shadows = {PlayServicesLocation.ShadowBuilder.class, PlayServicesLocation.ShadowFusedLocationApi.class,
        PlayServicesLocation.ShadowSettingsApi.class},
        instrumentedPackages = {"com.google.android.gms.common.api", "com.google.android.gms.internal.location"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkTimeTest extends AppTest {
    // The same coordinates as the @Before position, written as the latlng string the server stores
    // with a clock-in.
    static final String AT_BANGKOK_DC = "13.7565,100.502";

    @Before
    public void atBangkokDcWithACamera() {
        // Runs before every test in this class; a test that needs another position moves the
        // shadowed provider itself.
        deviceAt(13.7565, 100.502);
        installCamera();
    }

    // ---- helpers (also used by the other work-time, registration and profile tests) ----

    /** Logs the user in and opens the home screen the launcher routes to. */
    static Activity home(String username) throws Exception {
        // The login activity starts the home screen, and that screen is opened and returned.
        return open(nextStarted(open(logIn(username))));
    }

    /** Taps the side-menu entry with the given title on the activity's menu tab. */
    static Intent menu(Activity activity, int title) {
        // Compares each adapter item's menu text with the resolved title; the first match is
        // clicked through its current child view and the activity it starts is returned, while no
        // match fails the test with an AssertionError.
        ListView list = activity.findViewById(R.id.menuList);
        String text = activity.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((Menu) list.getAdapter().getItem(i)).getMenuText())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return nextStarted(activity);
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /**
     * The device is at the position, as Play services' fused provider knows it, and the user
     * allowed the app to know it: the app's own LocationTracker reads it.
     */
    static void deviceAt(double latitude, double longitude) {
        // The shadowed provider is reset before the position is set, so state from an earlier test
        // does not carry over.
        PlayServicesLocation.reset();
        PlayServicesLocation.position(latitude, longitude);
        // Both fine and coarse location permissions are granted on the shadow application.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Waits for a dialog fragment of the type to show, and returns its dialog. */
    static Dialog dialogOf(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // A one-element array carries the dialog out of the lambda, which can capture only
        // effectively final locals.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a dialog that is showing counts, so a fragment still held after dismissal
                // is passed over.
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = ((DialogFragment) f).getDialog();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static AlertDialog latestAlert() {
        // ShadowDialog keeps the last dialog shown; the cast throws ClassCastException for any
        // other kind, which is why alert checks the type first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert with the message, and returns it. */
    static AlertDialog alert(String message) {
        // Each condition guards the next: the latest dialog must be an AlertDialog, must be
        // showing and must have a message view before its text is compared exactly with the
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert().isShowing()
                && latestAlert().findViewById(android.R.id.message) != null && message.equals(message(latestAlert())));
        return latestAlert();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Chooses the item of the list dialog that is showing. */
    static void choose(int item) {
        // The view passed is null, and the position and id are both the item index, so item 0 is
        // the first entry.
        latestAlert().getListView().performItemClick(null, item, item);
    }

    /** Signs, takes the selfie and saves the work-time editor that is showing, and confirms. */
    static void saveEditor(FragmentActivity activity, String expectedLocation) throws Exception {
        // The steps run in a fixed order: check the shown location, sign, take the selfie, save,
        // accept the confirmation, then wait until the editor closes.
        Dialog editor = dialogOf(activity, OfficeWorkTimeEditorDialog.class);
        assertEquals(expectedLocation, ((TextView) editor.findViewById(R.id.txtCurrentPoi)).getText().toString());
        editor.findViewById(R.id.imgSignature).performClick();
        sign();
        editor.findViewById(R.id.imgSelfiePhoto).performClick();
        takePicture(activity);
        editor.findViewById(R.id.btnSave).performClick();
        // The confirmation is taken as the latest dialog, and its message is not checked.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !editor.isShowing());
    }

    /** The row of the list that shows the day, once the list shows it (scrolled to it). */
    static View row(RecyclerView list, Date day) {
        // Rows show the date as dd/MM/yyyy, formatted in the default time zone like day().
        String text = new SimpleDateFormat("dd/MM/yyyy").format(day);
        final View[] found = new View[1];
        final int[] next = {0};
        // Each poll searches the children laid out now; on a miss it scrolls to the next position
        // in a cycle, so with 3 items it tries 0, 1, 2, 0 and so on until the day's row is bound.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView date = list.getChildAt(i).findViewById(R.id.wtDate);
                if (date != null && text.equals(date.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            int count = list.getAdapter().getItemCount();
            // An empty adapter is not scrolled, which also keeps the modulo from dividing by zero.
            if (count > 0) {
                list.scrollToPosition(next[0]++ % count);
            }
            return false;
        });
        return found[0];
    }

    static Date day(int offset) {
        // Calendar.add rolls over month and year ends, so day(-1) on the first of a month gives
        // the last day of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    static String now() {
        // The current time of day, used to seed a clock-in that happened just now.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /** The user's work-time row of the day, as the server holds it. */
    static JsonObject workTime(StubServer server, String username, Date day) {
        // Server rows store the day with a midnight time, so the same suffix is added here as in
        // addWorkTime; the first row matching both user and date is returned, or null if none
        // matches.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day) + " 00:00:00";
        for (JsonObject row : StubServer.list(StubServer.arr(server.db, "work_times"))) {
            if (username.equals(StubServer.str(row, "_username")) && date.equals(StubServer.str(row, "date"))) {
                return row;
            }
        }
        return null;
    }

    /** Gives the user a work-time row for the day with the times, e.g. "time_in", "08:00:00". */
    static JsonObject addWorkTime(StubServer server, String username, Date day, String... times) {
        JsonArray all = StubServer.arr(server.db, "work_times");
        JsonObject row = new JsonObject();
        // The id is taken from StubServer.nextId over the rows already held.
        row.addProperty("id", StubServer.nextId(all, "id"));
        row.addProperty("_username", username);
        row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(day) + " 00:00:00");
        // The times come as name and value pairs, so ("time_in", "08:00:00", "time_out",
        // "17:00:00") sets two fields at i = 0 and i = 2, and an odd count throws
        // ArrayIndexOutOfBoundsException when the last name is read.
        for (int i = 0; i < times.length; i += 2) {
            row.addProperty(times[i], times[i + 1]);
        }
        // The row is added to the array held in server.db, so the app sees it on its next request.
        all.add(row);
        return row;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next start of the location uploader (the launcher also starts the job notifier service). */
    static Intent nextService() {
        Intent started;
        // Takes started services one at a time and drops any that is not
        // LocationTrackUploaderService; it returns null once the queue is empty, and each call
        // uses up the services it skipped.
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !LocationTrackUploaderService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    static boolean isWorking() {
        // The tests see this preference become true after a clock-in or an overtime start, and
        // false after a clock-out.
        return SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ttx.IS_WORKING_BY_WORK_TIME_IN_OR_OT");
    }

    @Test
    public void theWorkTimeListOpensFromTheMenuAndAtTheStartOfAProjectDriver() throws Exception {
        OfficeWorkTimeActivity driverTime = open(menu(home("driver"), R.string.title_work_time_management));
        // For a plain driver, yesterday's action button on the office list is hidden.
        View yesterday = row(driverTime.findViewById(R.id.office_work_time_list), day(-1));
        assertEquals(View.GONE, yesterday.findViewById(R.id.btnWorkTimeAction).getVisibility());

        // A TTX-owner driver of project 2 starts on the work-time screen, with the day's data.
        Intent start = nextStarted(open(logIn("lazada")));
        // The project-2 account's login routes straight to the work-time activity, and that
        // screen's list uses a different view id.
        assertEquals(OfficeWorkTimeActivity.class.getName(), start.getComponent().getClassName());
        OfficeWorkTimeActivity lazadaTime = open(start);
        View lazadaYesterday = row(lazadaTime.findViewById(R.id.work_time_list), day(-1));
        // "-" is shown while no document number has been entered.
        assertEquals("-", text(lazadaYesterday, R.id.wtDataDocNo));
        assertEquals(View.VISIBLE, lazadaYesterday.findViewById(R.id.btnWorkTimeAction).getVisibility());
        assertEquals(View.GONE, lazadaYesterday.findViewById(R.id.btnBreakTimeAction).getVisibility());
    }

    @Test
    public void anOfficeUserSignsInToTheOfficeAndSwitchesAccount() throws Exception {
        OfficeWorkTimeActivity workTime = open(menu(home("clerk"), R.string.title_work_time_management));
        // For this user, the office sign-in dialog appears as soon as the screen opens.
        Dialog signIn = dialogOf(workTime, OfficeAuthenticateDialog.class);
        ((TextView) signIn.findViewById(R.id.edtOfficeUsername)).setText("clerk");
        ((TextView) signIn.findViewById(R.id.edtOfficePassword)).setText("1234");
        signIn.findViewById(R.id.btnLogin).performClick();
        // Signing in with the app user's own name is refused by an alert, and the dialog stays
        // open for another try.
        alert(workTime.getString(R.string.alert_ttx_user_not_allowed)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ((TextView) signIn.findViewById(R.id.edtOfficeUsername)).setText("hub");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        signIn.findViewById(R.id.btnLogin).performClick();
        // The office server lists the office account's days.
        View hubDay = row(workTime.findViewById(R.id.office_work_time_list), day(-2));
        // After signing in as the office account, that account's day from two days ago appears and
        // the sign-in dialog is gone.
        assertFalse(signIn.isShowing());
        assertNotNull(hubDay);

        workTime.findViewById(R.id.btnToolbarMore).performClick();
        // The first item of the toolbar's more list switches the account.
        choose(0);
        Dialog switchTo = dialogOf(workTime, OfficeAuthenticateDialog.class);
        ((TextView) switchTo.findViewById(R.id.edtOfficeUsername)).setText("driver");
        ((TextView) switchTo.findViewById(R.id.edtOfficePassword)).setText("1234");
        switchTo.findViewById(R.id.btnLogin).performClick();
        alert(workTime.getString(R.string.title_switch_account_office_successfully)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Switching restarts the screen: the started activity is opened and the old one finishes.
        OfficeWorkTimeActivity switched = open(nextStarted(workTime));
        assertTrue(workTime.isFinishing());
        row(switched.findViewById(R.id.office_work_time_list), day(-1));
        // The switched account's list holds a single day before clocking in.
        waitFor(() -> ((RecyclerView) switched.findViewById(R.id.office_work_time_list)).getAdapter().getItemCount() == 1);

        // Clocking in now goes to the office server, for the office account signed in.
        switched.findViewById(R.id.btnToolbarCreateWorkTime).performClick();
        // Item 0 of the create list clocks in; the overtime test uses item 1 to start overtime.
        choose(0);
        saveEditor(switched, "Bangkok DC");
        assertNotNull(StubServer.str(workTime(server, "driver", day(0)), "time_in"));
        // The clock-in is stored under the switched account, not under the user who opened the
        // screen.
        assertNull(workTime(server, "clerk", day(0)));
        row(switched.findViewById(R.id.office_work_time_list), day(0));
    }

    @Test
    public void aDriverClocksInWithSelfieAndSignatureAndTheLocationUploadTurnsForeground() throws Exception {
        OfficeWorkTimeActivity workTime = open(menu(home("driver"), R.string.title_work_time_management));
        RecyclerView list = workTime.findViewById(R.id.office_work_time_list);
        row(list, day(-1));

        workTime.findViewById(R.id.btnToolbarCreateWorkTime).performClick();
        choose(0);
        saveEditor(workTime, "Bangkok DC");

        JsonObject today = workTime(server, "driver", day(0));
        assertNotNull(StubServer.str(today, "time_in"));
        // The first detail entry records the clock-in with type 1 and the position, picture and
        // signature taken in the editor.
        JsonObject in = StubServer.arr(today, "detail_list").get(0).getAsJsonObject();
        assertEquals(1, StubServer.num(in, "type"));
        assertEquals("Bangkok DC", StubServer.str(in, "location_name"));
        assertEquals(AT_BANGKOK_DC, StubServer.str(in, "latlng"));
        assertPicture(24, 18, StubServer.str(in, "selfie_path"));
        // The signature is checked at 35 by 25.
        assertSigned(35, 25, StubServer.str(in, "signature_path"));
        // The list shows the new day, and the location upload now runs in the foreground.
        View todayRow = row(list, day(0));
        // Today's action button now offers clocking out.
        assertEquals(workTime.getString(R.string.title_work_time_out_input), text(todayRow, R.id.btnWorkTimeAction));
        assertTrue(isWorking());
        Intent upload = nextService();
        assertEquals(LocationTrackUploaderService.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("IS_FOREGROUND_SERVICE", false));
    }

    @Test
    public void overtimeStartsAfterTheDayIsOverAndNotTwiceNorBeforeClockingOut() throws Exception {
        // Today already holds a finished shift one second long, so a second clock-in is refused
        // but overtime can start.
        addWorkTime(server, "driver", day(0), "time_in", "00:00:00", "time_out", "00:00:01");
        OfficeWorkTimeActivity workTime = open(menu(home("driver"), R.string.title_work_time_management));
        RecyclerView list = workTime.findViewById(R.id.office_work_time_list);
        row(list, day(0));

        View create = workTime.findViewById(R.id.btnToolbarCreateWorkTime);
        create.performClick();
        choose(0);
        alert(workTime.getString(R.string.error_already_work_time_in_today)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        create.performClick();
        choose(1);
        saveEditor(workTime, "Bangkok DC");
        JsonObject today = workTime(server, "driver", day(0));
        assertNotNull(StubServer.str(today, "ot_start"));
        assertTrue(isWorking());
        assertTrue(nextService().getBooleanExtra("IS_FOREGROUND_SERVICE", false));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        create.performClick();
        choose(1);
        // A second overtime start while one is open is refused; this alert is left showing, and
        // later alerts are matched as the newest dialog.
        alert(workTime.getString(R.string.error_still_in_ot));

        // Away from every allowed location nothing can be saved.
        PlayServicesLocation.moveTo(18.7883, 98.9853);
        View otEnd = row(list, day(0)).findViewById(R.id.btnOtAction);
        assertEquals(workTime.getString(R.string.title_ot_end), ((TextView) otEnd).getText().toString());
        otEnd.performClick();
        alert(workTime.getString(R.string.alert_near_work_location_not_found));
        assertNull(StubServer.str(workTime(server, "driver", day(0)), "ot_end"));
    }

    @Test
    public void aDriverTakesLunchClocksOutAndEndsOvertime() throws Exception {
        // Three days are seeded: today clocked in just now, two days ago left open, and three days
        // ago with overtime begun but not ended.
        addWorkTime(server, "driver", day(0), "time_in", now());
        addWorkTime(server, "driver", day(-2), "time_in", "08:00:00");
        addWorkTime(server, "driver", day(-3), "time_in", "08:00:00", "time_out", "17:00:00", "ot_start", "17:30:00");
        OfficeWorkTimeActivity workTime = open(menu(home("driver"), R.string.title_work_time_management));
        RecyclerView list = workTime.findViewById(R.id.office_work_time_list);

        // Lunch start and end need no allowed location.
        row(list, day(0)).findViewById(R.id.btnBreakTimeAction).performClick();
        // The break editor shows "-" as its location, since none is required.
        saveEditor(workTime, "-");
        waitFor(() -> text(row(list, day(0)), R.id.btnBreakTimeAction).equals(workTime.getString(R.string.title_lunch_end)));
        // While lunch is running, the clock-out button is hidden.
        assertEquals(View.GONE, row(list, day(0)).findViewById(R.id.btnWorkTimeAction).getVisibility());
        row(list, day(0)).findViewById(R.id.btnBreakTimeAction).performClick();
        saveEditor(workTime, "-");
        JsonObject today = workTime(server, "driver", day(0));
        assertNotNull(StubServer.str(today, "lunch_break_start"));
        assertNotNull(StubServer.str(today, "lunch_break_end"));

        // Less than an hour after clocking in, clocking out is refused.
        waitFor(() -> row(list, day(0)).findViewById(R.id.btnWorkTimeAction).getVisibility() == View.VISIBLE);
        // The clock-out button comes back once lunch ends, but a clock-out so soon after clocking
        // in is refused.
        row(list, day(0)).findViewById(R.id.btnWorkTimeAction).performClick();
        alert(workTime.getString(R.string.error_cannot_work_time_out_less_than_4_hour)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This is the row fetched after lunch, and its time_out is still unset.
        assertNull(StubServer.str(today, "time_out"));

        // The day left open two days ago is closed, and the location upload leaves the foreground.
        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.IS_WORKING_BY_WORK_TIME_IN_OR_OT", true);
        // The flag was set true just above so that the false read after clocking out shows the
        // close cleared it; every service started so far is drained, so nextService then returns
        // the start caused by this clock-out.
        while (nextService() != null) {
            // drop the services started so far
        }
        row(list, day(-2)).findViewById(R.id.btnWorkTimeAction).performClick();
        saveEditor(workTime, "Bangkok DC");
        assertNotNull(StubServer.str(workTime(server, "driver", day(-2)), "time_out"));
        assertFalse(isWorking());
        Intent upload = nextService();
        assertEquals(LocationTrackUploaderService.class.getName(), upload.getComponent().getClassName());
        // The service is started without the foreground extra, so location upload leaves the
        // foreground.
        assertFalse(upload.getBooleanExtra("IS_FOREGROUND_SERVICE", false));
        waitFor(() -> row(list, day(-2)).findViewById(R.id.btnWorkTimeAction).getVisibility() == View.GONE);

        // Ending the overtime of three days ago is saved at the allowed location, after which that
        // row's overtime button hides.
        row(list, day(-3)).findViewById(R.id.btnOtAction).performClick();
        saveEditor(workTime, "Bangkok DC");
        assertNotNull(StubServer.str(workTime(server, "driver", day(-3)), "ot_end"));
        waitFor(() -> row(list, day(-3)).findViewById(R.id.btnOtAction).getVisibility() == View.GONE);
    }
}
