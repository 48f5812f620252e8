package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dev.ttx.common.util.DialogUtils;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static dev.ttx.stubserver.StubServer.list;
import static dev.ttx.stubserver.StubServer.num;
import static dev.ttx.stubserver.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Trips (J35-J42). A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "w411dp-h4000dp")
public class TripTest extends AppTest {

    /** Logs the user in and opens the home screen the app routes to. */
    private static <T extends Activity> T home(String username) throws Exception {
        SplashScreenActivity splash = open(logIn(username));
        return open(nextStarted(splash));
    }

    /** A hub user's way to the trips: the side menu of the job list. */
    private static PacJobTripActivity tripsFromMenu(String username) throws Exception {
        PacJobActivity jobs = home(username);
        ListView menu = jobs.findViewById(R.id.menuList);
        String title = jobs.getString(R.string.title_vehicle_trip_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((dev.ttx.data.Menu) menu.getAdapter().getItem(i)).getMenuText())) {
                menu.performItemClick(null, i, i);
            }
        }
        return open(nextStarted(jobs));
    }

    /** Clicks as a user would, after the one-click guard's second has passed. */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        assertTrue(view.performClick());
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the app's work to end and returns the dialog it then shows. */
    private static AlertDialog dialog() {
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        tap(dialog.getButton(which));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static RecyclerView tripList(PacJobTripActivity activity) {
        RecyclerView list = activity.findViewById(R.id.pacJobTripList);
        waitFor(() -> list.getAdapter() != null && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return list;
    }

    private JsonObject trip(String rtNo) {
        return find(arr(server.db, "trips"), "rt_no", rtNo);
    }

    @Test
    public void aDriverBrowsesHisTripsAndFiltersThemByStatus() throws Exception {
        PacJobTripActivity activity = home("driver");
        RecyclerView list = tripList(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("RT00001", text(list.getChildAt(0), R.id.pacjobTripDocNo));
        assertEquals("RT00003", text(list.getChildAt(1), R.id.pacjobTripDocNo));

        tap(activity.findViewById(R.id.btnToolbarFilter));
        Dialog filter = ShadowDialog.getLatestDialog();
        select(filter.findViewById(R.id.statusListSpinner), activity.getString(R.string.trip_status_finished));
        tap(filter.findViewById(R.id.btnClose));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("RT00003", text(list.getChildAt(0), R.id.pacjobTripDocNo));
        assertEquals(activity.getString(R.string.trip_status_finished), text(list.getChildAt(0), R.id.pacjobTripStatus));
    }

    @Test
    public void aHubUserCreatesATripFromScannedAndTypedJobs() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobTripActivity trips = tripsFromMenu("hub");
        tap(trips.findViewById(R.id.btnToolbarCreate));
        PacJobTripCreateActivity create = open(nextStarted(trips));
        Spinner drivers = create.findViewById(R.id.spnDriverSelect);
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && drivers.getAdapter() != null);
        assertEquals("Nonthaburi Hub", ((Spinner) create.findViewById(R.id.spnHubSelect)).getSelectedItem());

        tap(create.findViewById(R.id.btnScannerModeRemote));
        enter(create.findViewById(R.id.edtBarcode), "8850001000097");
        waitFor(() -> "1".equals(text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal)));
        tap(create.findViewById(R.id.btnScannerModePacJob));
        enter(create.findViewById(R.id.edtPacJobDocNo), "TO00009");
        waitFor(() -> "2".equals(text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal)));
        // A job already on an open trip is refused.
        enter(create.findViewById(R.id.edtPacJobDocNo), "TO00004");
        AlertDialog refused = dialog();
        assertEquals(create.getString(R.string.error_pac_job_created_in_other_route_trip), message(refused));
        press(refused, DialogInterface.BUTTON_POSITIVE);

        select(drivers, "4\u0e01\u0e07-9012");
        tap(create.findViewById(R.id.btnAction));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = dialog();
        JsonObject trip = list(arr(server.db, "trips")).get(3);
        assertTrue(message(done).contains(str(trip, "rt_no")));
        assertEquals(2, num(trip, "hub_id"));
        assertEquals(103, num(trip, "object_id"));
        assertEquals("SHIPPING", str(trip, "rt_type"));
        assertEquals(7, num(arr(trip, "trip_detail").get(0).getAsJsonObject(), "pac_id"));
        assertEquals(9, num(arr(trip, "trip_detail").get(1).getAsJsonObject(), "pac_id"));
    }
}
