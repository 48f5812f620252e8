/*
 * Tests of refuels: the driver's list and its date filter, the editor opened from the refuel
 * screen, from a trip's detail and from a refuel's detail, and the detail screen itself. The
 * native graphics mode lets Bitmap.compress write real PNG data, so the photos uploaded to the
 * stub server can be checked for size. fillEditor waits for the editor's spinners to load before
 * filling the form. pickPhoto answers the gallery chooser with a generated PNG file. save waits
 * for the editor to finish and passes its result back to the calling screen by hand through
 * receiveResult. The expected values come from the stub server's "refuels" array.
 */
package dev.ttx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.codecrafters.tableview.TableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The refuel history, the refuel editor (from the refuel screen, a trip, a refuel) and a refuel's detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefuelTest extends AppTest {

    private static RefuelActivity openRefuels() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), RefuelActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Message text of the most recent dialog, such as the editor's missing-photos alert.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so spinner callbacks and posted view updates
        // happen before the next step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo for the image view from the gallery, through the app's choice dialog. */
    private static void pickPhoto(Activity screen, int viewId) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(viewId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = nextStarted(screen);
        File photo = File.createTempFile("bill", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG; the uploaded gallery photos are checked against these sizes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the gallery's answer to the screen as RESULT_OK with the file's URI as data.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Fills the editor's form once its phases and gas stations have loaded. */
    private static void fillEditor(RefuelEditorActivity editor, String litre, String money) {
        Spinner phase = editor.findViewById(R.id.refuelEditorPhase);
        Spinner station = editor.findViewById(R.id.refuelEditorGasStation);
        // Both spinners hold three entries once loaded; index 2 is then chosen in each.
        waitFor(() -> phase.getAdapter().getCount() == 3 && station.getAdapter().getCount() == 3);
        phase.setSelection(2);
        station.setSelection(2);
        // Lets the selection listeners run before the fields are typed, for example the one that
        // fills the gas station name.
        idle();
        ((EditText) editor.findViewById(R.id.refuelEditorAmountLitre)).setText(litre);
        ((EditText) editor.findViewById(R.id.refuelEditorAmountMoney)).setText(money);
        ((EditText) editor.findViewById(R.id.refuelEditorMileage)).setText("120500");
    }

    /** Saves the editor and hands its result to the screen that started it. */
    private static void save(RefuelEditorActivity editor, Activity caller) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        editor.findViewById(R.id.btnRefuelEditorSave).performClick();
        // The editor finishes only after the save has completed, so once this wait ends its result
        // code and data are set.
        waitFor(editor::isFinishing);
        // The editor's own intent stands in as the request, and its result and data go to the
        // caller as a returned result would.
        Shadows.shadowOf(caller).receiveResult(editor.getIntent(), Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
    }

    private JsonObject refuel(int id) {
        // Finds the refuel by id; a newly saved refuel is expected to get id 2.
        return StubServer.find(StubServer.arr(server.db, "refuels"), "id", id);
    }

    @Test
    public void theDriversRefuelsAreListedAndFilteredByDate() throws Exception {
        logIn("driver");
        RefuelActivity screen = openRefuels();
        RecyclerView rows = screen.findViewById(R.id.refuelList);
        View first = row(rows, 0);
        assertEquals("RF00001", text(first, R.id.refuelDocNo));
        assertEquals("PTT Rattanathibet", text(first, R.id.refuelGasStation));
        // Litres are shown as a double, so 40 prints as "40.0".
        assertEquals("40.0", text(first, R.id.refuelAmountLitre));

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.createdDateFrom).performClick();
        idle();
        // The date picker is found by the tag the app gives it when the From field is tapped.
        DatePickerDialog from = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("receiveDateFromDialog");
        Calendar today = Calendar.getInstance();
        from.onDayOfMonthSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        filter.findViewById(R.id.btnClose).performClick();
        // With today as the start date the list ends up empty.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aRefuelIsCreatedFromTheRefuelScreenWithItsThreeBills() throws Exception {
        logIn("driver");
        RefuelActivity screen = openRefuels();
        // Waits for the first row so the list has loaded before the create button is tapped.
        row(screen.findViewById(R.id.refuelList), 0);
        screen.findViewById(R.id.btnToolbarCreate).performClick();
        RefuelEditorActivity editor = open(nextStarted(screen));
        fillEditor(editor, "35.5", "1100");
        assertEquals("Bangchak Rama 9", text(editor, R.id.refuelEditorGasStationName));
        // the mileage photo by the camera, the other two from the gallery
        installCamera();
        editor.findViewById(R.id.refuelEditorPhotoMileage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        takePicture(editor);
        editor.findViewById(R.id.btnRefuelEditorSave).performClick();
        // With only the mileage photo taken, saving is refused with this alert.
        assertEquals(editor.getString(R.string.scr_alert_please_take_refuel_photos), message());

        pickPhoto(editor, R.id.refuelEditorPhotoStationMonitor);
        pickPhoto(editor, R.id.refuelEditorPhotoReceiptSlip);
        save(editor, screen);
        JsonObject saved = refuel(2);
        assertEquals(101, StubServer.num(saved, "object_id"));
        assertEquals(35.5, StubServer.dbl(saved, "amount_litre"), 0.001);
        assertEquals(2, StubServer.num(saved, "phase_id"));
        assertEquals("Bangchak Rama 9", StubServer.str(saved, "gas_station_name"));
        for (int type = 1; type <= 3; type++) {
            String path = StubServer.str(StubServer.find(StubServer.arr(saved, "pac_job_refuel_attach_list"), "type", type), "path");
            // Type 1 is expected at 12 by 9 and types 2 and 3 at the gallery bitmaps' 40 by 30.
            assertPicture(type == 1 ? 12 : 40, type == 1 ? 9 : 30, path);
        }
        RecyclerView rows = screen.findViewById(R.id.refuelList);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // After its result the refuel screen reloads and lists the new refuel first.
        assertEquals(StubServer.str(saved, "no"), text(row(rows, 0), R.id.refuelDocNo));
    }

    @Test
    public void aRefuelIsCreatedFromATripAndJoinsItsTable() throws Exception {
        SplashScreenActivity splash = open(logIn("driver"));
        PacJobTripActivity trips = open(nextStarted(splash));
        RecyclerView rows = trips.findViewById(R.id.pacJobTripList);
        View trip = row(rows, 0);
        trip.findViewById(R.id.btnPacJobTripDetail).performClick();
        PacJobTripDetailActivity detail = open(nextStarted(trips));
        // Looks up the trip's rt_id on the stub server from the document number shown on its row,
        // to check the link below.
        int tripId = StubServer.num(StubServer.find(StubServer.arr(server.db, "trips"), "rt_no", text(trip, R.id.pacjobTripDocNo)), "rt_id");
        TableView table = detail.findViewById(R.id.pacJobTripRefuelTable);
        int before = table.getDataAdapter().getCount();
        detail.findViewById(R.id.btnPacJobTripCreateRefuel).performClick();
        RefuelEditorActivity editor = open(nextStarted(detail));
        fillEditor(editor, "20", "650");
        pickPhoto(editor, R.id.refuelEditorPhotoMileage);
        pickPhoto(editor, R.id.refuelEditorPhotoStationMonitor);
        pickPhoto(editor, R.id.refuelEditorPhotoReceiptSlip);
        save(editor, detail);
        // The stub keeps the trip link in "_rt_id" when the refuel is created from a trip.
        assertEquals(tripId, StubServer.num(refuel(2), "_rt_id"));
        // The trip's refuel table gains one row once the editor's result comes back.
        assertEquals(before + 1, table.getDataAdapter().getCount());
    }

    @Test
    public void aRefuelIsViewedAndEdited() throws Exception {
        logIn("driver");
        RefuelActivity screen = openRefuels();
        row(screen.findViewById(R.id.refuelList), 0).findViewById(R.id.btnRefuelDetail).performClick();
        RefuelDetailActivity detail = open(nextStarted(screen));
        assertEquals("RF00001", text(detail, R.id.refuelDocNo));
        assertEquals("Going out", text(detail, R.id.refuelPhase));
        assertEquals("TX0001", text(detail, R.id.refuelTaxNo));

        detail.findViewById(R.id.btnEdit).performClick();
        RefuelEditorActivity editor = open(nextStarted(detail));
        // Position 1 is the "Going out" phase shown on the detail screen, so the editor has loaded
        // the refuel.
        waitFor(() -> ((Spinner) editor.findViewById(R.id.refuelEditorPhase)).getSelectedItemPosition() == 1);
        assertEquals("1200.0", text(editor, R.id.refuelEditorAmountMoney));
        ((EditText) editor.findViewById(R.id.refuelEditorAmountMoney)).setText("1250");
        save(editor, detail);
        assertEquals("1250.0", text(detail, R.id.refuelAmountMoney));
        assertEquals(1250.0, StubServer.dbl(refuel(1), "amount_money"), 0.001);
        // Editing the amount keeps the single existing attachment and adds none.
        assertEquals(1, StubServer.arr(refuel(1), "pac_job_refuel_attach_list").size());

        // The stub's record is changed directly; only the refresh button brings the new remark to
        // the screen.
        refuel(1).addProperty("remark", "Receipt checked");
        detail.findViewById(R.id.btnToolbarRefresh).performClick();
        waitFor(() -> "Receipt checked".equals(text(detail, R.id.refuelRemark)));
    }
}
