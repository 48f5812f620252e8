/*
 * Walks trip work through the app's screens against the server's database: listing and filtering
 * trips, creating one from scanned and typed jobs, the detail and map screens, signatures with
 * mileage, scanning products onto the car, collection at a vendor, the hub check and a rest-area
 * check-in. Each test logs in through home or tripsFromMenu, then drives views with tap, enter,
 * select and press, waiting for asynchronous work with dialog() and tripList. Results come back to
 * the trip list through startedForResult and deliver. Assertions read both the widgets and the
 * server's records, which the app's requests change in place.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import de.codecrafters.tableview.TableView;

import dev.ttx.api.model.PacJobTrip;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.Menu;
import dev.ttx.dialog.InputMileageDialog;
import dev.ttx.dialog.PacJobForInTripDetailDialog;
import dev.ttx.dialog.TripHubCheckDialog;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;
import dev.ttx.stubserver.StubServer;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static dev.ttx.stubserver.StubServer.list;
import static dev.ttx.stubserver.StubServer.num;
import static dev.ttx.stubserver.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Trips. A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "w411dp-h4000dp", shadows = TripTest.ShadowLocationTracker.class, instrumentedPackages = "dev.ttx.plugin.gpstracker")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripTest extends AppTest {

    /** The device's position: Google's fused location provider can't run here. */
    @Implements(LocationTracker.class)
    public static class ShadowLocationTracker {
        /**
         * Static and shared by every test; noPosition clears it to null before each one, and a
         * test sets a "lat,lng" string before the app asks where the device is.
         */
        static String location;

        @Implementation
        protected String getLocation() {
            // Returns whatever the test last set, so the position can change between two taps
            // without any location provider.
            return location;
        }
    }

    @Before
    public void noPosition() {
        // Since the field is static, without this reset a position set in one test would carry
        // into the next.
        ShadowLocationTracker.location = null;
    }

    /** Logs the user in and opens the home screen the app routes to. */
    private static <T extends Activity> T home(String username) throws Exception {
        // The type is inferred from the caller's variable; if the app routes the user to another
        // screen, the cast fails with ClassCastException at the call site.
        SplashScreenActivity splash = open(logIn(username));
        return open(nextStarted(splash));
    }

    /** A hub user's way to the trips: the side menu of the job list. */
    private static PacJobTripActivity tripsFromMenu(String username) throws Exception {
        PacJobActivity jobs = home(username);
        ListView menu = jobs.findViewById(R.id.menuList);
        String title = jobs.getString(R.string.title_vehicle_trip_list);
        // Clicks every entry whose text equals the trip-list title; if no entry matches, nothing
        // is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((Menu) menu.getAdapter().getItem(i)).getMenuText())) {
                menu.performItemClick(null, i, i);
            }
        }
        // The job list started the trip list; opening that Intent gives the screen the user
        // reaches.
        return open(nextStarted(jobs));
    }

    /** Clicks as a user would, after the one-click guard's second has passed. */
    private static void tap(View view) {
        // 1100 ms moves the clock just past one second, so two taps in a row are never rejected as
        // a double click.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the test here.
        assertTrue(view.performClick());
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Only a key-down Enter is sent, with no key-up after it; the screens act on that alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the app's work to end and returns the dialog it then shows. */
    private static AlertDialog dialog() {
        // Waiting for the progress dialog to go keeps an older dialog from being returned before
        // the work ends, and requiring isShowing skips one already dismissed.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the TextView an AlertDialog puts its message in.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        tap(dialog.getButton(which));
        // Idling the main looper runs the posted click handler before the test goes on, so the
        // next dialog() sees what it did.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared with equals against the adapter's objects, so the spinner must
            // hold strings; the first match wins.
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        // An absent text fails the test at once instead of leaving the old selection in place.
        throw new AssertionError("no " + text);
    }

    /** The trip list, once its first page has come. */
    private static RecyclerView tripList(PacJobTripActivity activity) {
        RecyclerView list = activity.findViewById(R.id.pacJobTripList);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // A null adapter means the list was never filled; an active refresh means a page is still
        // loading.
        waitFor(() -> list.getAdapter() != null && !refresh.isRefreshing());
        return list;
    }

    private JsonObject trip(String rtNo) {
        // Returns the server's own record from its trips array, not a copy, so assertions made
        // after the app's requests see what those requests wrote.
        return find(arr(server.db, "trips"), "rt_no", rtNo);
    }

    /** The row of the trip in the list. */
    private static View row(RecyclerView list, String rtNo) {
        // Only rows laid out as children are searched; the tall screen set on the class keeps
        // every row of these lists laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rtNo.equals(text(list.getChildAt(i), R.id.pacjobTripDocNo))) {
                return list.getChildAt(i);
            }
        }
        // A trip missing from the laid-out rows fails the test with its number.
        throw new AssertionError("no row " + rtNo);
    }

    /** The texts of a table row, joined by "|". */
    private static String tableRow(TableView table, int i) {
        // A null convertView makes the adapter build a new row view, apart from what the table
        // shows.
        View row = table.getDataAdapter().getView(i, null, table);
        StringBuilder texts = new StringBuilder();
        collectTexts(row, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first: a row with texts TO00001 and 2/2 gives "TO00001|2/2|", so a search for
        // "|2/2|" needs a text before it. CheckBox extends TextView, so a check box's label is
        // added too.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V findFirst(View view, Class<V> type) {
        // The view itself is checked first, so a root of the wanted type is returned before its
        // children.
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, depth-first, and the first hit anywhere below ends
            // the search; null means no view of the type exists under the root.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Enters a mileage (and first takes its photo) in the mileage dialog that the activity shows. */
    private static void mileage(AppCompatActivity activity, String mileage, boolean photo) throws Exception {
        // The dialog is added asynchronously after the signature step, so the test waits for the
        // fragment under this tag before reading its view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PAC_JOB_TRIP_BUTTON_MANAGER") != null);
        InputMileageDialog dialog = (InputMileageDialog) activity.getSupportFragmentManager().findFragmentByTag("PAC_JOB_TRIP_BUTTON_MANAGER");
        View view = dialog.getView();
        // With photo set, the photo button is tapped and takePicture answers the camera request
        // before the number is typed.
        if (photo) {
            tap(view.findViewById(R.id.photoMileage));
            takePicture(activity);
        }
        ((EditText) view.findViewById(R.id.edtMileage)).setText(mileage);
        // Confirm submits the mileage; a refused value leaves an alert, which the caller reads
        // through dialog().
        tap(view.findViewById(R.id.btnConfirm));
    }

    /**
     * The Intent the activity started for a result under the request code (the record of started
     * activities is app-wide, so earlier ones are skipped).
     */
    private static Intent startedForResult(Activity activity, int requestCode) {
        // Each call takes one recorded start off the record, so entries before the wanted request
        // code, including ones left from earlier steps, are dropped.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (started.requestCode != requestCode) {
            started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        return started.intent;
    }

    /** Hands the result the finished activity set back to the one that started it. */
    private static void deliver(Activity from, Activity to, Intent started) {
        // The result code and Intent are set by the time the activity finishes, so waiting for
        // that keeps them from being read early.
        waitFor(from::isFinishing);
        // receiveResult hands the result to the starting activity as onActivityResult would,
        // matching the started Intent to the request code it was started with.
        Shadows.shadowOf(to).receiveResult(started, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    /** The row of the product table that shows the barcode. */
    private static View productRow(TableView table, String barcode) {
        for (int i = 0; i < table.getDataAdapter().getCount(); i++) {
            // The first row whose joined texts contain the barcode is returned, as a newly built
            // view.
            if (tableRow(table, i).contains(barcode)) {
                return table.getDataAdapter().getView(i, null, table);
            }
        }
        throw new AssertionError("no product " + barcode);
    }

    /**
     * The driver sees two trips in this order; the status filter then narrows the list to the
     * finished one.
     */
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
        // Filtering reloads the list, so the test waits for the row count to drop to one before
        // reading the row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("RT00003", text(list.getChildAt(0), R.id.pacjobTripDocNo));
        assertEquals(activity.getString(R.string.trip_status_finished), text(list.getChildAt(0), R.id.pacjobTripStatus));
    }

    @Test
    public void aHubUserCreatesATripFromScannedTypedAndNumberedJobs() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobTripActivity trips = tripsFromMenu("hub");
        tap(trips.findViewById(R.id.btnToolbarCreate));
        PacJobTripCreateActivity create = open(nextStarted(trips));
        Spinner drivers = create.findViewById(R.id.spnDriverSelect);
        // The driver spinner is filled by a request, so its adapter appears only after loading
        // ends.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && drivers.getAdapter() != null);
        assertEquals("Nonthaburi Hub", ((Spinner) create.findViewById(R.id.spnHubSelect)).getSelectedItem());

        // A job by the camera, one by a typed barcode, one by its document number.
        create.handleResult(new Result("8850001000097", null, null, BarcodeFormat.EAN_13));
        // handleResult is the callback a camera scan reaches; the total reaching 1 shows the job
        // was looked up and added.
        waitFor(() -> "1".equals(text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal)));
        tap(create.findViewById(R.id.btnScannerModeRemote));
        enter(create.findViewById(R.id.edtBarcode), "8850001000042");
        waitFor(() -> "2".equals(text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal)));
        tap(create.findViewById(R.id.btnScannerModePacJob));
        enter(create.findViewById(R.id.edtPacJobDocNo), "TO00009");
        waitFor(() -> "3".equals(text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal)));
        // A job already on an open trip is refused.
        enter(create.findViewById(R.id.edtPacJobDocNo), "TO00004");
        AlertDialog refused = dialog();
        assertEquals(create.getString(R.string.error_pac_job_created_in_other_route_trip), message(refused));
        // The refused job is not added: the total still reads 3 after the type change below.
        press(refused, DialogInterface.BUTTON_POSITIVE);
        // Another trip type would drop the jobs: Cancel keeps the type and the jobs.
        Spinner types = create.findViewById(R.id.spnRtTypeSelect);
        // Choosing type 1 asks first, and after Cancel the spinner is back at position 0.
        types.setSelection(1);
        AlertDialog change = dialog();
        press(change, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !change.isShowing());
        assertEquals(0, types.getSelectedItemPosition());
        assertEquals("3", text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal));

        // The driver is chosen by the spinner's exact label.
        select(drivers, "4\u0e01\u0e07-9012");
        tap(create.findViewById(R.id.btnAction));
        // The action button asks for confirmation; OK sends the trip, and a second dialog reports
        // success.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = dialog();
        // The new trip is appended to the server's list, so it sits at index 3 after the trips
        // already there.
        JsonObject trip = list(arr(server.db, "trips")).get(3);
        assertTrue(message(done).contains(str(trip, "rt_no")));
        assertEquals(2, num(trip, "hub_id"));
        assertEquals(103, num(trip, "object_id"));
        assertEquals("SHIPPING", str(trip, "rt_type"));
        // trip_detail keeps the order the jobs were added: the camera scan (pac_id 7), the typed
        // barcode (3), then TO00009 (9).
        assertEquals(7, num(arr(trip, "trip_detail").get(0).getAsJsonObject(), "pac_id"));
        assertEquals(3, num(arr(trip, "trip_detail").get(1).getAsJsonObject(), "pac_id"));
        assertEquals(9, num(arr(trip, "trip_detail").get(2).getAsJsonObject(), "pac_id"));
        // Back on the list, the new trip is there.
        press(done, DialogInterface.BUTTON_POSITIVE);
        // After OK the form is cleared and the total is back to 0.
        assertEquals("0", text(create.findViewById(android.R.id.content), R.id.rtPacJobTotal));
        create.onBackPressed();
        // Back finishes the create screen; its result goes to the trip list under request code 79,
        // and the reloaded list then has two rows.
        deliver(create, trips, startedForResult(trips, 79));
        RecyclerView list = trips.findViewById(R.id.pacJobTripList);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Nonthaburi Hub", text(row(list, str(trip, "rt_no")), R.id.pacJobTripHub));
    }

    @Test
    public void aDriverOpensTheDetailOfAFinishedTripWithItsStopsRefuelsAndMoneySlips() throws Exception {
        PacJobTripActivity trips = home("driver");
        // nextStarted takes one recorded start off the record before the detail Intent is looked
        // up by request code 98.
        tap(row(tripList(trips), "RT00003").findViewById(R.id.btnPacJobTripDetail));
        nextStarted(trips);
        PacJobTripDetailActivity detail = open(startedForResult(trips, 98));
        // The toolbar reloads the trip from the server.
        tap(detail.findViewById(R.id.btnToolbarRefresh));
        // Refresh shows a progress dialog while the trip reloads; the fields are read once it is
        // gone.
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertEquals("RT00003", text(detail.findViewById(android.R.id.content), R.id.pacjobTripDocNo));
        // The distance 50 is shown as "50.0" followed by the km string.
        assertEquals("50.0 " + detail.getString(R.string.km), text(detail.findViewById(android.R.id.content), R.id.pacJobTripDistance));
        RecyclerView stops = detail.findViewById(R.id.pacJobList);
        waitFor(() -> stops.getChildCount() == 1);
        assertEquals("TO00006", text(stops.getChildAt(0), R.id.pacJobTransportOrderNo));
        TableView refuels = detail.findViewById(R.id.pacJobTripRefuelTable);
        assertEquals(1, refuels.getDataAdapter().getCount());
        // The row text is the assertion message, so a failure shows what the row held.
        assertTrue(tableRow(refuels, 0), tableRow(refuels, 0).contains("PTT Rattanathibet"));
        TableView slips = detail.findViewById(R.id.pacJobTripMoneySlipTable);
        assertEquals(1, slips.getDataAdapter().getCount());
        assertTrue(tableRow(slips, 0), tableRow(slips, 0).contains("COD TO00006"));
    }

    @Test
    public void aDriverSearchesTheStopsOfATripOnTheMapScreenAndNavigatesBetweenThem() throws Exception {
        PacJobTripActivity trips = home("driver");
        // For this trip the row's activity button carries the direction title and opens the map
        // screen.
        Button directions = row(tripList(trips), "RT00001").findViewById(R.id.btnPacJobTripActivity);
        assertEquals(trips.getString(R.string.title_watch_direction), directions.getText().toString());
        tap(directions);
        Intent intent = nextStarted(trips);
        PacJobTripDirectionMapActivity map = open(intent);
        assertEquals("RT00001", text(map.findViewById(android.R.id.content), R.id.pacJobTripDocNo));
        String ea = map.getString(R.string.title_ea);

        // Search: the start hub, then the jobs' stops by their order.
        tap(map.findViewById(R.id.btnSearchTripDetail));
        waitFor(() -> true);
        Dialog search = ShadowDialog.getLatestDialog();
        // The search dialog's list and field are found by type within its window.
        ListView found = findFirst(search.getWindow().getDecorView(), ListView.class);
        assertEquals(3, found.getAdapter().getCount());
        assertEquals("Bangkok DC", found.getAdapter().getItem(0));
        // Each stop is labelled with its order, address and item count followed by the unit
        // string.
        assertEquals("(#1) Sukhumvit 21, Bangkok (2 " + ea + ")", found.getAdapter().getItem(1));
        // Typing filters the adapter at once: only the entry matching "phahon" stays.
        findFirst(search.getWindow().getDecorView(), EditText.class).setText("phahon");
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Picking the result closes the search dialog.
        waitFor(() -> !search.isShowing());

        // A stop's detail, as a tap on its marker opens it.
        PacJobTrip trip = Parcels.unwrap(intent.getParcelableExtra("PACJOB_TRIP"));
        // Entry 1 of the unwrapped trip's detail list is the second stop, job TO00002.
        new PacJobForInTripDetailDialog(map, trip.getDetailList().get(1)).show();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals("TO00002", text(stop.getWindow().getDecorView(), R.id.pacJobTransportOrderNo));
        assertEquals("021234567", text(stop.getWindow().getDecorView(), R.id.pacJobContactTel));
        tap(stop.findViewById(R.id.btnClose));

        // Navigation from the start hub to the end hub, through the route's mark point.
        tap(map.findViewById(R.id.btnToolbarGo));
        Dialog navigation = ShadowDialog.getLatestDialog();
        Spinner from = navigation.findViewById(R.id.fromSpinner);
        Spinner to = navigation.findViewById(R.id.toSpinner);
        // The destination spinner offers four points.
        assertEquals(4, to.getAdapter().getCount());
        select(from, "Bangkok DC(" + map.getString(R.string.title_point_start) + ")");
        select(to, "Bangkok DC(" + map.getString(R.string.title_point_end) + ")");
        tap(navigation.findViewById(R.id.btnOk));
        // OK hands off to a maps app with an ACTION_VIEW Intent whose URI carries origin,
        // destination and waypoints as query parameters.
        Intent maps = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Start and end hub are the same place, so origin and destination match, and the mark
        // point is the one waypoint.
        assertEquals("13.7563,100.5018", maps.getData().getQueryParameter("origin"));
        assertEquals("13.7563,100.5018", maps.getData().getQueryParameter("destination"));
        assertEquals("13.7600,100.5500", maps.getData().getQueryParameter("waypoints"));
    }

    /** A route through a waypoint comes in two legs: the map draws one path with each leg once. */
    @Test
    public void aRouteOfTwoLegsIsDrawnAsOnePath() throws Exception {
        // Each of the two legs has one step whose points string holds one point, so the parsed
        // route has two points, the first leg's before the second's.
        JSONObject reply = new JSONObject("{routes: [{legs: [{steps: [{polyline: {points: '{w}rAggldR'}}]},"
                + " {steps: [{polyline: {points: 'sifsAsswdR'}}]}]}]}");
        List<List<HashMap<String, String>>> routes = GoogleMapManager.parseDirection(reply);
        // parseDirection returns one list per route, each a list of points as lat and lng strings;
        // both legs land in the same route instead of a route each.
        assertEquals(1, routes.size());
        assertEquals(2, routes.get(0).size());
        assertEquals("13.7563", routes.get(0).get(0).get("lat"));
        assertEquals("13.8001", routes.get(0).get(1).get("lat"));
    }

    @Test
    public void aDriverSignsForTheJobsLeavesTheHubAndComesBackGivingRemarkAndMileage() throws Exception {
        // The camera is installed for the mileage photos taken on leaving and on the first return
        // attempt.
        installCamera();
        // The hub has picked the jobs up to the car, and the car has no mileage log.
        for (JsonObject job : list(arr(server.db, "pac_jobs")).subList(0, 2)) {
            for (JsonObject product : list(arr(job, "pac_job_product"))) {
                product.addProperty("product_picked_up_car_time", "2024-01-01 08:00:00");
            }
        }
        find(arr(server.db, "vehicles"), "object_id", 101).remove("mileage");
        PacJobTripActivity trips = home("driver");
        RecyclerView list = tripList(trips);

        // One signature button moves the trip through its stages; the test reads it again from the
        // row after each save, since its text changes.
        Button button = row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.title_signature_sender), button.getText().toString());
        tap(button);
        sign();
        AlertDialog saved = dialog();
        assertEquals(trips.getString(R.string.save_successfully), message(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        JsonObject trip = trip("RT00001");
        assertNotNull(str(trip, "rt_signature_sender_date"));
        assertSigned(35, 25, str(trip, "_signature_sender_path"));

        button = row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.title_signature_go_out_hub), button.getText().toString());
        tap(button);
        sign();
        // Leaving the hub takes a signature, then mileage 120400 with a photo; the trip then
        // records who started and the start mileage.
        mileage(trips, "120400", true);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Somchai Driver", str(trip, "rt_work_start_by"));
        assertEquals(120400, num(trip, "rt_work_start_mileage"));
        assertPicture(24, 18, str(trip, "_mileage_start_photo"));

        // Both jobs are still open: the driver confirms, gives a remark, signs, and the end
        // mileage must lie within 3000 of the start.
        button = row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.title_signature_go_back_hub), button.getText().toString());
        tap(button);
        AlertDialog unfinished = dialog();
        // The format argument "2" is the count of jobs still open on the trip.
        assertEquals(String.format(trips.getString(R.string.confirm_back_to_hub_with_unfinished_pac_job), "2"), message(unfinished));
        press(unfinished, DialogInterface.BUTTON_POSITIVE);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edtRemark)).setText("Customer away");
        tap(remark.findViewById(R.id.btnSave));
        sign();
        // 124000 - 120400 = 3600, above the limit of 3000, so the mileage is refused; the message
        // gives all three numbers as doubles.
        mileage(trips, "124000", true);
        AlertDialog tooFar = dialog();
        assertEquals(String.format(trips.getString(R.string.alert_maximum_different_mileage_not_more_than), "124000.0", "120400.0", "3000.0"), message(tooFar));
        press(tooFar, DialogInterface.BUTTON_POSITIVE);
        // The retry takes no new photo and enters 120450, 50 above the start, which is accepted.
        mileage(trips, "120450", false);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Customer away", str(trip, "rt_work_remark"));
        assertEquals(120450, num(trip, "rt_work_end_mileage"));
        // rt_distance is end minus start: 120450 - 120400 = 50.
        assertEquals(50, num(trip, "rt_distance"));
        // After the return the activity button offers the hub check.
        assertEquals(trips.getString(R.string.title_check_2), ((Button) row(list, "RT00001").findViewById(R.id.btnPacJobTripActivity)).getText().toString());
    }

    @Test
    public void aVendorDriverConfirmsTheJobsAndLeavesTheHubWithoutMileage() throws Exception {
        // For the vendor driver the first stage is job confirmation, and leaving the hub saves
        // after the signature alone.
        PacJobTripActivity trips = home("ttxdriver");
        RecyclerView list = tripList(trips);
        Button button = row(list, "RT00002").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.confirm_job), button.getText().toString());
        tap(button);
        sign();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        JsonObject trip = trip("RT00002");
        assertNotNull(str(trip, "rt_signature_confirm_job_date"));

        button = row(list, "RT00002").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.title_signature_go_out_hub), button.getText().toString());
        tap(button);
        sign();
        assertEquals(trips.getString(R.string.save_successfully), message(dialog()));
        assertEquals("Anan Vendor Driver", str(trip, "rt_work_start_by"));
        // No mileage dialog was ever added, so the fragment tag finds nothing.
        assertNull(trips.getSupportFragmentManager().findFragmentByTag("PAC_JOB_TRIP_BUTTON_MANAGER"));
    }

    @Test
    public void aHubUserScansAndTicksTheProductsOfATripOntoTheCar() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobTripActivity trips = tripsFromMenu("dchub");
        RecyclerView list = tripList(trips);
        Button button = row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature);
        assertEquals(trips.getString(R.string.title_scan_pick_up_to_car), button.getText().toString());
        tap(button);
        Intent started = nextStarted(trips);
        PacJobTripProductScannerActivity scanner = open(started);
        // The same barcode twice: the first is taken, the second brings the already-scanned error;
        // an unknown code brings the not-found error.
        scanner.handleResult(new Result("8850001000011", null, null, BarcodeFormat.CODE_128));
        scanner.handleResult(new Result("8850001000011", null, null, BarcodeFormat.CODE_128));
        assertEquals(scanner.getString(R.string.error_product_is_scanned), message(dialog()));
        scanner.handleResult(new Result("0000000000000", null, null, BarcodeFormat.CODE_128));
        assertEquals(scanner.getString(R.string.error_product_not_found), message(dialog()));
        // Products of the trip are left: saving asks first.
        tap(scanner.findViewById(R.id.btnAction));
        // Two OK presses get through the questions before the save.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The scanner's result goes back under the Intent it was started with; only the scanned
        // product of job 1 gets a picked-up time.
        deliver(scanner, trips, started);
        JsonObject job1 = find(arr(server.db, "pac_jobs"), "pac_id", 1);
        assertNotNull(str(find(arr(job1, "pac_job_product"), "product_barcode", "8850001000011"), "product_picked_up_car_time"));
        assertNull(str(find(arr(job1, "pac_job_product"), "product_barcode", "8850001000028"), "product_picked_up_car_time"));

        // The next one by a typing scanner, which the camera scanner forwards to.
        tap(row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature));
        started = nextStarted(trips);
        scanner = open(started);
        // The remote button finishes the camera scanner, and the trip list then starts the typing
        // scanner under request code 95.
        tap(scanner.findViewById(R.id.btnRemote));
        deliver(scanner, trips, started);
        nextStarted(trips);
        started = startedForResult(trips, 95);
        PacJobTripProductRemoteScannerActivity remote = open(started);
        enter(remote.findViewById(R.id.edtBarcode), "8850001000028");
        tap(remote.findViewById(R.id.btnAction));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        deliver(remote, trips, started);
        assertNotNull(str(find(arr(job1, "pac_job_product"), "product_barcode", "8850001000028"), "product_picked_up_car_time"));
        // With both of job 1's products on the car, its status becomes 2.
        assertEquals(2, num(job1, "pac_job_status"));

        // The last one is ticked on the check list, which the scanner forwards to.
        tap(row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature));
        started = nextStarted(trips);
        scanner = open(started);
        // The check-list button likewise finishes the scanner, and the list starts the check list
        // under request code 95.
        tap(scanner.findViewById(R.id.btnCheckList));
        deliver(scanner, trips, started);
        nextStarted(trips);
        started = startedForResult(trips, 95);
        PacJobTripProductCheckListActivity checkList = open(started);
        TableView products = checkList.findViewById(R.id.pacJobTripProductListTable);
        // Sorted by job number, as it opens, each job counts its own products.
        assertTrue(tableRow(products, 1).contains("|2/2|") && tableRow(products, 2).contains("|TO00002|") && tableRow(products, 2).contains("|1/1|"));
        // The product scanned earlier is already ticked, and the last one can still be ticked.
        assertTrue(findFirst(productRow(products, "8850001000011"), CheckBox.class).isChecked());
        CheckBox last = findFirst(productRow(products, "8850001000035"), CheckBox.class);
        assertTrue(last.isEnabled());
        last.performClick();
        tap(checkList.findViewById(R.id.btnAction));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        deliver(checkList, trips, started);
        assertNotNull(str(find(arr(find(arr(server.db, "pac_jobs"), "pac_id", 2), "pac_job_product"), "product_barcode", "8850001000035"), "product_picked_up_car_time"));
        // Picked up: the trip now waits for the driver, and the hub has nothing left to scan.
        waitFor(() -> row(list, "RT00001").findViewById(R.id.btnPacJobTripSignature).getVisibility() == View.GONE);
    }

    @Test
    public void aDriverScansWhatHeCollectsAtTheVendorBeforeTheSenderSigns() throws Exception {
        collectAtTheVendor(1);
    }

    @Test
    public void aDriverScansAllHeCollectsAtANonC2clVendorBeforeTheSenderSigns() throws Exception {
        // A business type of 0 goes the same way as C2CL: the one product is scanned and the
        // sender signature comes next.
        collectAtTheVendor(0);
    }

    /** Job 8 collected at its vendor, whose business is of the type (1: C2CL), with its one product. */
    private void collectAtTheVendor(int ownerBusinessType) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A trip of job 8, which the driver collects at its vendor: he has signed for it, on the car.
        JsonObject job = find(arr(server.db, "pac_jobs"), "pac_id", 8);
        // Job 8 gets the business type, vehicle 101 and a driver signature date; its product loses
        // the vendor receive time and is marked on the car.
        job.addProperty("pac_job_owner_business_type", ownerBusinessType);
        job.addProperty("object_id", 101);
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-01-01 08:00:00");
        JsonObject product = arr(job, "pac_job_product").get(0).getAsJsonObject();
        product.remove("product_receive_from_vendor_time");
        product.addProperty("product_picked_up_car_time", "2024-01-01 08:00:00");
        // A trip RT00009 holding only job 8 is added to the server, with created_date set to the
        // server's current time.
        arr(server.db, "trips").add(new JsonParser().parse("{rt_id: 9, rt_no: RT00009, rt_type: SHIPPING, hub_id: 1, object_id: 101,"
                + " active_status: 1, created_date: '" + StubServer.now() + "', trip_detail: [{rtd_id: 9, rtd_type: 0, rtd_order: 1, pac_id: 8}]}"));
        PacJobTripActivity trips = home("driver");
        RecyclerView list = tripList(trips);
        Button button = row(list, "RT00009").findViewById(R.id.btnPacJobTripSignature);
        // Before the sender signs, the button asks to scan what is received.
        assertEquals(trips.getString(R.string.title_scan_receive), button.getText().toString());
        tap(button);
        Intent started = nextStarted(trips);
        PacJobTripProductScannerActivity scanner = open(started);
        scanner.handleResult(new Result("8850001000103", null, null, BarcodeFormat.CODE_128));
        tap(scanner.findViewById(R.id.btnAction));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        deliver(scanner, trips, started);
        // The product records the receiving user's username.
        assertEquals("driver", str(product, "product_receive_from_vendor_by"));
        waitFor(() -> trips.getString(R.string.title_signature_sender).equals(
                ((Button) row(list, "RT00009").findViewById(R.id.btnPacJobTripSignature)).getText().toString()));
    }

    @Test
    public void aDriverHasTheHubCheckHisReturnedTripWithTheHubUsersSignature() throws Exception {
        // Start and end of work are filled in directly, so the trip is back at the hub and the
        // activity button offers the hub check.
        JsonObject trip = trip("RT00001");
        trip.addProperty("rt_work_start_time", "2024-01-01 08:00:00");
        trip.addProperty("rt_work_start_by", "Somchai Driver");
        trip.addProperty("rt_work_start_mileage", 120400);
        trip.addProperty("rt_work_end_time", "2024-01-01 15:00:00");
        trip.addProperty("rt_work_end_by", "Somchai Driver");
        trip.addProperty("rt_work_end_mileage", 120450);
        PacJobTripActivity trips = home("driver");
        RecyclerView list = tripList(trips);
        Button check = row(list, "RT00001").findViewById(R.id.btnPacJobTripActivity);
        assertEquals(trips.getString(R.string.title_check_2), check.getText().toString());
        tap(check);
        waitFor(() -> trips.getSupportFragmentManager().findFragmentByTag("TRIP_HUB_CHECKER") != null);
        View form = ((TripHubCheckDialog) trips.getSupportFragmentManager().findFragmentByTag("TRIP_HUB_CHECKER")).getView();
        // The form shows the recorded mileages as doubles.
        assertEquals("120400.0", text(form, R.id.edtRtMileageStart));
        assertEquals("120450.0", text(form, R.id.edtRtMileageEnd));
        ((EditText) form.findViewById(R.id.edtRtRefuelBahtByDriver)).setText("30");
        ((EditText) form.findViewById(R.id.edtRtExpressWayByDriver)).setText("60");
        ((EditText) form.findViewById(R.id.edtRemark)).setText("Receipts handed in");
        // The hub user must sign first.
        tap(form.findViewById(R.id.btnSave));
        AlertDialog unsigned = dialog();
        assertEquals(trips.getString(R.string.alert_please_input_signature), message(unsigned));
        press(unsigned, DialogInterface.BUTTON_POSITIVE);
        tap(form.findViewById(R.id.btnAddSignature));
        sign();
        tap(form.findViewById(R.id.btnSave));
        // With a signature in place, Save asks for confirmation, then reports success.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog saved = dialog();
        assertEquals(trips.getString(R.string.save_successfully), message(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Somchai Driver", str(trip, "rt_hub_check_by"));
        // The two amounts entered, 30 and 60, are stored under the fields checked here.
        assertEquals(30, num(trip, "_refuel_litre_amount_by_driver"));
        assertEquals(60, num(trip, "_express_way_disburse_by_driver"));
        assertEquals("Receipts handed in", str(trip, "rt_hub_check_remark"));
        assertSigned(35, 25, str(trip, "rt_hub_check_signature_path"));
        // Once checked, the row's status reads finished.
        waitFor(() -> trips.getString(R.string.trip_status_finished).equals(text(row(list, "RT00001"), R.id.pacjobTripStatus)));
    }

    @Test
    public void aDriverChecksInAtARestAreaOfHisTripBySignature() throws Exception {
        // Only the start of work is set, so the trip is under way; the detail list holds three
        // entries, the third a rest area.
        JsonObject trip = trip("RT00001");
        trip.addProperty("rt_work_start_time", "2024-01-01 08:00:00");
        trip.addProperty("rt_work_start_by", "Somchai Driver");
        PacJobTripActivity trips = home("driver");
        tap(row(tripList(trips), "RT00001").findViewById(R.id.btnPacJobTripDetail));
        PacJobTripDetailActivity detail = open(nextStarted(trips));
        RecyclerView stops = detail.findViewById(R.id.pacJobList);
        waitFor(() -> stops.getChildCount() == 3);
        View poi = stops.getChildAt(2);
        assertEquals("Rest area Vibhavadi", text(poi, R.id.poiName));

        // Away from the place the driver is told how far it is.
        ShadowLocationTracker.location = "13.7563,100.5018";
        tap(poi.findViewById(R.id.btnPoiCheckIn));
        AlertDialog far = dialog();
        assertEquals(String.format(detail.getString(R.string.confirm_signature_when_far_from_location), "Rest area Vibhavadi", "7.94"), message(far));
        press(far, DialogInterface.BUTTON_NEGATIVE);

        // At the rest area's own position the plain check-in question comes instead.
        ShadowLocationTracker.location = "13.8001,100.5601";
        tap(poi.findViewById(R.id.btnPoiCheckIn));
        AlertDialog here = dialog();
        assertEquals(detail.getString(R.string.confirm_check_in_this_place), message(here));
        press(here, DialogInterface.BUTTON_POSITIVE);
        sign();
        assertEquals(detail.getString(R.string.title_check_in_complete), message(dialog()));
        JsonObject stop = find(arr(trip, "trip_detail"), "rtd_id", 3);
        assertNotNull(str(stop, "rtd_check_in_signature_time"));
        // The check-in stores the position the tracker reported, unchanged.
        assertEquals("13.8001,100.5601", str(stop, "_check_in_latlng"));
        assertSigned(35, 25, str(stop, "rtd_check_in_signature_path"));
        // Once checked in, the button hides and the time shows as two digits, two digits and four
        // digits joined by slashes, then a space and the rest.
        waitFor(() -> stops.getChildAt(2).findViewById(R.id.btnPoiCheckIn).getVisibility() == View.GONE);
        assertTrue(text(stops.getChildAt(2), R.id.poiCheckInTime).matches("\\d\\d/\\d\\d/\\d{4} .*"));
    }
}
