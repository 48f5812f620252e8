/*
 * Exercises the action buttons on the rows of the pac job list for a hub user and for a vendor:
 * assigning a driver, the alert when no driver is found, calling the contact number, and the map
 * and navigation intents. Each test edits the stub server's jobs before home() opens the list, so
 * the list loads that state. The vendor tests share onDelivery, which sets job 7 to status 2 with
 * the driver and sender signature dates filled in. They also call gps to place the device; the
 * expected origin coordinates and breakpoint names follow from that position.
 */
package dev.ttx.pacjob;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.PacJobActivity;
import dev.ttx.R;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.now;
import static org.junit.Assert.assertEquals;

/** The actions on the rows of the pac job list. */
public class PacJobActionTest extends PacJobScreens {

    /** The hub user's list, with its five jobs loaded. */
    private RecyclerView hubList(PacJobActivity screen) {
        // The list loads asynchronously, so no row is read until the adapter holds all five of the
        // hub's jobs.
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    /** Job 7 of the vendor's van, picked up from the hub and on its way to the customer. */
    private JsonObject onDelivery() {
        // Job 7 is edited in place and returned. Callers run this before home(), so the vendor's
        // list loads the changed job.
        JsonObject job = job(7);
        job.addProperty("pac_jobcol_SignatureDriverDate", now());
        job.addProperty("pac_jobcol_SignatureSenderDate", now());
        job.addProperty("pac_job_status", 2);
        return job;
    }

    @Test
    public void aHubUserAssignsADriverToAJob() throws Exception {
        PacJobActivity screen = home("hub");
        RecyclerView list = hubList(screen);
        View row = row(list, 0);
        assertEquals("TO00003", text(row, R.id.pacjobTransportOrderNo));
        assertEquals(screen.getString(R.string.title_assign_driver), text(row, R.id.btnPacjobActivity));
        tap(row.findViewById(R.id.btnPacjobActivity));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnDriverSelect) != null);
        Dialog select = ShadowDialog.getLatestDialog();
        Spinner drivers = select.findViewById(R.id.spnDriverSelect);
        // The driver spinner has two entries. Choosing position 1 must end with job 3's object_id
        // set to 103.
        assertEquals(2, drivers.getCount());
        drivers.setSelection(1);
        tap(select.findViewById(R.id.btnConfirm));
        assertEquals(screen.getString(R.string.save_successfully), message(dialogShown()));
        assertEquals(103, job(3).get("object_id").getAsInt());
        // The row is looked up again on each check, since the list may bind the updated job to a
        // different view after the save.
        waitFor(() -> text(row(list, 0), R.id.titlePacJobStatus).equals(screen.getString(R.string.pacjob_status_wait_pick_up_to_car)));
    }

    @Test
    public void noDriverServingTheZipCodeIsSaidSo() throws Exception {
        // Only zone 1 of job 3 gets zip code 50000. The alert must name that code, and object_id
        // must stay 0 because no driver was assigned.
        arr(job(3), "pac_job_zone").get(1).getAsJsonObject().addProperty("zone_zip_code", "50000");
        PacJobActivity screen = home("hub");
        tap(row(hubList(screen), 0).findViewById(R.id.btnPacjobActivity));
        // Tapping the same row button that assigns a driver in the first test brings up this alert
        // instead of the spinner dialog.
        assertEquals(screen.getString(R.string.alert_driver_not_found_in_zip_code, "50000"), message(dialogShown()));
        assertEquals(0, job(3).get("object_id").getAsInt());
    }

    @Test
    public void theContactNumberOpensTheDialer() throws Exception {
        PacJobActivity screen = home("hub");
        View row = row(hubList(screen), 0);
        tap(row.findViewById(R.id.pacjobTel));
        AlertDialog ask = dialogShown();
        // The confirmation names the number. The dial itself is an ACTION_VIEW intent on a tel:
        // URI, and it starts only after the dialog is confirmed.
        assertEquals(screen.getString(R.string.confirm_phone_call, "021234567"), message(ask));
        confirm(ask);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:021234567", dial.getDataString());
    }

    @Test
    public void aHubUserSeesWhereAJobsVehicleIsOnTheMap() throws Exception {
        PacJobActivity screen = home("hub");
        RecyclerView list = hubList(screen);
        // job 4 rides on pickup 102, last seen at the Nonthaburi hub
        waitFor(() -> row(list, 1).findViewById(R.id.btnPacJobGoToVehicleLastAddress).getVisibility() == View.VISIBLE);
        // The row is fetched again after the wait, because the button's visibility changed when
        // the row was bound.
        View row = row(list, 1);
        assertEquals("TO00004", text(row, R.id.pacjobTransportOrderNo));
        tap(row.findViewById(R.id.btnPacJobGoToVehicleLastAddress));
        Intent map = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The query carries the vehicle's last known latitude and longitude with four decimals.
        assertEquals("https://www.google.com/maps/search/?api=1&query=13.8600,100.5120", map.getDataString());
    }

    @Test
    public void aVendorNavigatesToTheCustomer() throws Exception {
        onDelivery();
        // This position becomes the origin of the navigation URL; the destination comes from job
        // 7's shipping location.
        gps(13.8621, 100.5144);
        PacJobActivity screen = home("vendor");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals(screen.getString(R.string.title_go_to_location_shipping), text(row, R.id.btnPacjobActivity));
        tap(row.findViewById(R.id.btnPacjobActivity));
        // Navigation starts only after this prompt is confirmed.
        confirm(dialogShown());
        Intent navigate = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate"
                + "&origin=13.8621,100.5144&destination=13.8400,100.4950&sensor=false", navigate.getDataString());
    }

    @Test
    public void aVendorChecksInAtTheNextBreakPoint() throws Exception {
        onDelivery();
        // This position is near the first breakpoint. The check-in is later stored as
        // "13.855,100.505", with the trailing zeros dropped.
        gps(13.8550, 100.5050);
        PacJobActivity screen = home("vendor");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Khae Rai intersection, Nonthaburi", text(row, R.id.pacjobNextBreakPoint));
        tap(row.findViewById(R.id.btnPacJobCheckIn));
        confirm(dialogShown());
        // The check-in dialog is found by waiting for a dialog that contains breakpointAddress;
        // earlier dialogs lack that view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.breakPointAddress) != null);
        Dialog checkedIn = ShadowDialog.getLatestDialog();
        assertEquals("Khae Rai intersection, Nonthaburi", text(checkedIn.getWindow().getDecorView(), R.id.currentAddress));

        // The checked-in point is the first entry of direction_list in job 7's first
        // pac_job_direction. It is flagged 1 and holds the device position.
        JsonObject point = arr(arr(job(7), "pac_job_direction").get(0).getAsJsonObject(), "direction_list").get(0).getAsJsonObject();
        assertEquals(1, point.get("direction_check_in").getAsInt());
        assertEquals("13.855,100.505", point.get("_check_in_point").getAsString());
        // Once the first point is checked in, the row offers the next breakpoint.
        assertEquals("Nonthaburi pier, Nonthaburi", text(row(list, 0), R.id.pacjobNextBreakPoint));
    }

    @Test
    public void withoutAPositionNoBreakPointIsOffered() throws Exception {
        // the nearest breakpoint not yet checked in is the one offered, so none is without a position
        onDelivery();
        PacJobActivity screen = home("vendor");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        // The status still shows wait-shipping while both the check-in button and the breakpoint
        // box are gone.
        assertEquals(screen.getString(R.string.pacjob_status_wait_shipping), text(row, R.id.titlePacJobStatus));
        assertEquals(View.GONE, row.findViewById(R.id.btnPacJobCheckIn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.breakpointContainer).getVisibility());
    }
}
