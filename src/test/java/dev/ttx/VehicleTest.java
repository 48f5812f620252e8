/*
 * Robolectric tests that log in through AppTest and then drive the vehicle screens as a user
 * would. They open VehicleActivity the way a tapped push does, filter its list and switch its
 * tabs, search a vehicle's history by date, hand pushes to the messaging service and check the
 * inbox and its stored rows, and seek rest places around a given location fix. UI work finishes
 * asynchronously, so each check first waits with waitFor or runs the main looper with idle. Where
 * a button is clicked a second time, the shadow clock is moved on before that click.
 */
package dev.ttx;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.codecrafters.tableview.TableView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;


import dev.ttx.api.model.Vehicle;
import dev.ttx.api.model.customresponse.VehicleHistory;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.fragment.VehicleMapFragment;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.service.firebase.AppFireBaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vehicles (list, filter, map tab, a push that opens one), their history, the notification inbox, rest places. */
public class VehicleTest extends AppTest {

    /**
     * Casts the view found under id to TextView and returns its text as a String; an id that is
     * missing or not a TextView makes the call throw.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper now, so posted work such as fragment transactions
     * and dialog shows is done before the next check.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a tapped tray notification of the push opens: the activity whose filter matches its click action. */
    private static VehicleActivity openFromPush(String objectId) throws Exception {
        Intent push = new Intent("OPEN_VEHICLE_MAP");
        push.putExtra("FROM_NOTIFICATION", "Y");
        push.putExtra("OBJECT_ID", objectId);
        // resolveActivity picks the activity whose manifest intent filter matches the action
        // "OPEN_VEHICLE_MAP"; with no match target is null and the next line throws.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        // Making the intent explicit with that component lets open launch exactly the resolved
        // activity.
        push.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return open(push);
    }

    @Test
    public void aPushOpensTheVehiclesWithItsVehicleShownAndTheFilterNarrowsThem() throws Exception {
        logIn("hub");
        VehicleActivity screen = openFromPush("103");
        RecyclerView rows = screen.findViewById(R.id.vehicleList);
        View second = row(rows, 1);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("4กง-9012 [Van 103]", text(second, R.id.vehicleNumber));
        // The expire container fills after the rows do, so the test waits for its children before
        // checking that only row 1, vehicle 103 from the push, is expanded.
        waitFor(() -> ((ViewGroup) row(rows, 1).findViewById(R.id.vehicleExpireContainer)).getChildCount() > 0);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.vehicleDetailContainer).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.vehicleDetailContainer).getVisibility());

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.filterText)).setText("pickup");
        filter.findViewById(R.id.btnClose).performClick();
        // Typing "pickup" and closing the dialog narrows the list from two rows to one.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("3ขค-5678 [Pickup 102]", text(row(rows, 0), R.id.vehicleNumber));
        // Opened again, it still lists one "All" before the vehicles.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.btnToolbarFilter).performClick();
        // 3 is one "All" entry plus the two vehicles.
        assertEquals(3, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.assetListSpinner)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) screen.findViewById(R.id.viewpagerMap)).setCurrentItem(1);
        // setCurrentItem only schedules the pager's fragment transaction; idling commits it so the
        // map fragment is attached when checked.
        idle();
        assertTrue(screen.getFragmentByTabIndex(1) instanceof VehicleMapFragment);
        assertTrue(screen.getFragmentByTabIndex(1).isAdded());
    }

    @Test
    public void aVehiclesHistoryIsShownForThePickedDays() throws Exception {
        logIn("hub");
        VehicleActivity screen = openFromPush("103");
        RecyclerView rows = screen.findViewById(R.id.vehicleList);
        // Waiting until row 1 is expanded makes sure the history button clicked belongs to vehicle
        // 103.
        waitFor(() -> row(rows, 1).findViewById(R.id.vehicleDetailContainer).getVisibility() == View.VISIBLE);
        row(rows, 1).findViewById(R.id.btnVehicleHistory).performClick();
        // nextStarted yields the intent the list screen started, and open launches it as the
        // history screen.
        VehicleHistoryActivity history = open(nextStarted(screen));
        Spinner vehicle = history.findViewById(R.id.vehicleHistoryVehicle);
        // The spinner fills asynchronously; the wait ends once both vehicles are listed and 103,
        // passed from the row, is selected.
        waitFor(() -> vehicle.getAdapter().getCount() == 2 && vehicle.getSelectedItem() != null
                && ((Vehicle) vehicle.getSelectedItem()).getObjectId() == 103);
        TableView table = history.findViewById(R.id.vehicleHistoryTable);

        // A search with the preset dates finds nothing: the table stays empty and a data-not-found
        // toast is shown.
        history.findViewById(R.id.vehicleHistoryBtnSearch).performClick();
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertEquals(0, table.getDataAdapter().getCount());
        assertEquals(history.getString(R.string.error_data_not_found), ShadowToast.getTextOfLatestToast());

        history.findViewById(R.id.vehicleHistoryDateFrom).performClick();
        idle();
        DatePickerDialog from = (DatePickerDialog) history.getSupportFragmentManager().findFragmentByTag("vehicleHistoryDate");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar.add rolls across months, so on March 1 this picks the last day of February;
        // Calendar.MONTH is zero-based and is passed on unchanged.
        from.onDayOfMonthSelected(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        from.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        // The clock moves on two seconds between the two search clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        history.findViewById(R.id.vehicleHistoryBtnSearch).performClick();
        // The range widened to yesterday returns five rows; the third, index 2, has speed 52.
        waitFor(() -> table.getDataAdapter().getCount() == 5);
        assertEquals(52, ((VehicleHistory.History) table.getDataAdapter().getItem(2)).getSpeed().intValue());
    }

    /** A push as Firebase hands it to the app's messaging service. */
    private static void receivePush(String messageId, String title, String clickAction, String... data) {
        // setupService creates the service and runs its onCreate; the data arguments are
        // alternating key and value pairs for PushTest.push.
        Robolectric.setupService(AppFireBaseMessagingService.class).onMessageReceived(PushTest.push(messageId, title, clickAction, data));
    }

    @Test
    public void pushesAreListedInTheInboxAndOpenedFromIt() throws Exception {
        logIn("hub");
        // A job push of TYPE 2 and a vehicle push of TYPE 1 are stored before any screen is open.
        receivePush("m1", "Job TO00003 assigned", "OPEN_PACJOB_DETAIL", "TYPE", "2", "PACJOB_ID", "3");
        receivePush("m2", "Van 103 stopped", "OPEN_VEHICLE_MAP", "TYPE", "1", "OBJECT_ID", "103", "FROM_NOTIFICATION", "Y");
        Intent tapped = new Intent("OPEN_VEHICLE_MAP");
        // The message id ties this tap to push m2, so opening the screen marks that stored
        // notification as opened.
        tapped.putExtra("google.message_id", "m2");
        tapped.putExtra("OBJECT_ID", "103");
        tapped.putExtra("FROM_NOTIFICATION", "Y");
        tapped.setClassName(RuntimeEnvironment.getApplication(), VehicleActivity.class.getName());
        VehicleActivity screen = open(tapped);

        ((ViewPager) screen.findViewById(R.id.viewpagerMap)).setCurrentItem(2);
        RecyclerView inbox = screen.findViewById(R.id.notificationListView);
        waitFor(() -> inbox.getAdapter().getItemCount() == 2);
        // The newest push, m2, is listed first.
        assertEquals("Van 103 stopped", text(row(inbox, 0), R.id.notificationTitle));
        // Stored rows come in the same order: m2 opened (1) because it was tapped, m1 not yet (0).
        List<NotificationData> stored = DbQueriesManager.getInstance().getAllNotificationData(0);
        assertEquals(1, stored.get(0).getIsOpened());
        assertEquals(0, stored.get(1).getIsOpened());

        row(inbox, 1).performClick();
        // Tapping the job row starts PacJobDetailActivity with the PACJOB_ID from that push's
        // data, and afterwards its stored row reads opened.
        Intent job = nextStarted(screen);
        assertEquals(PacJobDetailActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("3", job.getStringExtra("PACJOB_ID"));
        assertEquals(1, DbQueriesManager.getInstance().getAllNotificationData(0).get(1).getIsOpened());

        receivePush("m3", "Truck 101 over speed", "OPEN_VEHICLE_MAP", "TYPE", "1", "OBJECT_ID", "101");
        // A push received while the inbox is shown shows up in it without reopening the screen,
        // raising the count to 3.
        waitFor(() -> inbox.getAdapter().getItemCount() == 3);
    }

    @Test
    public void restPlacesAreSoughtAroundTheLastFixWithinTheRadius() throws Exception {
        logIn("driver");
        FindRestPoiActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), FindRestPoiActivity.class));
        Location fix = new Location("gps");
        fix.setLatitude(13.7570);
        fix.setLongitude(100.5025);
        // Hands the fix to the shared location tracker, so it is the last known position when a
        // search runs.
        BaseActivity.getLocationTracker().onLocationChanged(fix);

        ((EditText) screen.findViewById(R.id.edtRadius)).setText("5");
        // A 5 km search finds no place; the error dialog's message is formatted with the typed
        // radius "5".
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertEquals(String.format(screen.getString(R.string.error_near_rest_poi_in_radius_not_found), "5"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((EditText) screen.findViewById(R.id.edtRadius)).setText("10");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Searching again with radius 10 finds a place; the last dialog then shows the
        // marker-drawing message instead of an error.
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        // The server found the nearer place: the screen went on to draw its marker.
        assertEquals(screen.getString(R.string.rendering_poi_marker),
                Shadows.shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
