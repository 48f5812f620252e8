/*
 * Tests the hub user's pac job list, covering the filter, paging, pull-to-refresh and receive-date
 * bounds, plus the status of a refused job and the address shown to a driver in the list header.
 * Jobs are edited on the stub server before home() opens the list. Counts are awaited with waitFor
 * because the adapter fills asynchronously. The helpers stand in for gestures: pullToRefresh calls
 * the refresh listener directly, select picks a spinner entry by its text, and pickDate chooses a
 * day in the date picker fragment and presses OK.
 */
package dev.ttx.pacjob;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import dev.ttx.PacJobActivity;
import dev.ttx.PacJobTripActivity;
import dev.ttx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.now;
import static org.junit.Assert.assertEquals;

/** The pac job list of a hub user; a driver's address in the header of the list screens. */
public class PacJobListTest extends PacJobScreens {

    /**
     * A pull on the list. The layout calls its refresh listener when the spinner's animation ends,
     * which needs frames drawn on a screen; Robolectric draws none, so the listener is called as the
     * layout would.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // The spinner is shown first, so the listener runs with the layout already refreshing, as
        // it would after a real pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void aHubUserFiltersPagesAndRefreshesTheirJobs() throws Exception {
        PacJobActivity screen = home("hub");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("TO00003", text(row(list, 0), R.id.pacjobTransportOrderNo));

        tap(screen.findViewById(R.id.btnToolbarFilter));
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.filterText)).setText("TO00007");
        // Closing the dialog applies the filter; the order number alone narrows the list to job 7.
        tap(filter.findViewById(R.id.btnClose));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("TO00007", text(row(list, 0), R.id.pacjobTransportOrderNo));

        tap(screen.findViewById(R.id.btnToolbarFilter));
        filter = ShadowDialog.getLatestDialog();
        // Clear resets the text field so that only the status limits the list.
        tap(filter.findViewById(R.id.btnClear));
        select(filter.findViewById(R.id.statusListSpinner), screen.getString(R.string.pacjob_status_wait_assign_driver));
        tap(filter.findViewById(R.id.btnClose));
        // Two of the hub's jobs wait for a driver, and TO00009 is the second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("TO00009", text(row(list, 1), R.id.pacjobTransportOrderNo));

        // clearing leaves the status chosen as it is
        tap(screen.findViewById(R.id.btnToolbarFilter));
        filter = ShadowDialog.getLatestDialog();
        tap(filter.findViewById(R.id.btnClear));
        select(filter.findViewById(R.id.statusListSpinner), screen.getString(R.string.title_all));
        tap(filter.findViewById(R.id.btnClose));
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // twelve more jobs of the hub come in; a pull shows the first page, scrolling the next
        for (int i = 0; i < 12; i++) {
            // Each copy is job 9 with pac_id 100 to 111 and order numbers TO00110 to TO00121, so
            // the hub has 17 jobs.
            JsonObject copy = job(9).deepCopy();
            copy.addProperty("pac_id", 100 + i);
            copy.addProperty("pac_jobcol_TransportOrderNo", "TO001" + (10 + i));
            arr(server.db, "pac_jobs").add(copy);
        }
        pullToRefresh(screen.findViewById(R.id.swipe_refresh_layout));
        // The pull reloads only the first page of 10. Reaching row 9 loads the remaining 7, for 17
        // in all.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 17);
    }

    private static void select(Spinner spinner, String item) {
        // Every entry is checked. An item not found leaves the selection unchanged, and if the
        // text appears twice the last match is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Picks the day in the date picker that the field opens. */
    private static void pickDate(PacJobActivity screen, Dialog filter, int field, String tag, Calendar day) {
        tap(filter.findViewById(field));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // The day is set in the picker and then confirmed with OK. The wait that follows holds
        // until the picker's fragment is gone.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // A negative amount moves the date back, across month and year boundaries where needed.
        c.add(Calendar.DATE, -days);
        return c;
    }

    @Test
    public void theDatesPickedInTheFilterBoundTheJobsShown() throws Exception {
        // a job received and delivered six weeks ago
        JsonObject old = job(9);
        // Job 9's add date and every zone date are set to 42 days ago.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(42).getTime());
        old.addProperty("pac_jobcol_AddDate", day + " 08:00:00");
        for (JsonElement zone : arr(old, "pac_job_zone")) {
            zone.getAsJsonObject().addProperty("zone_date", day + " 10:00:00");
        }
        PacJobActivity screen = home("hub");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        // With job 9 moved back six weeks, the unfiltered list shows only four of the five jobs.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        tap(screen.findViewById(R.id.btnToolbarFilter));
        Dialog filter = ShadowDialog.getLatestDialog();
        // The range from 45 to 40 days ago contains the 42-day-old job, so job 9 is the only row
        // shown.
        pickDate(screen, filter, R.id.receiveDateFrom, "receiveDateFromDialog", daysAgo(45));
        pickDate(screen, filter, R.id.receiveDateTo, "receiveDateToDialog", daysAgo(40));
        // The field shows the picked day in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(daysAgo(45).getTime()), text(filter.getWindow().getDecorView(), R.id.receiveDateFrom));
        tap(filter.findViewById(R.id.btnClose));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("TO00009", text(row(list, 0), R.id.pacjobTransportOrderNo));
    }

    @Test
    public void aJobCollectedAtItsVendorAndRefusedWaitsToReturnToTheHub() throws Exception {
        // Job 8, collected at its vendor by the driver, then refused by the customer.
        JsonObject job = job(8);
        // Job 8 gets object_id 101, the two pickup signature dates, status 2 and the
        // return-to-sender flag, all before the list loads.
        job.addProperty("object_id", 101);
        job.addProperty("pac_jobcol_SignatureDriverDate", now());
        job.addProperty("pac_jobcol_SignatureSenderDate", now());
        job.addProperty("pac_job_status", 2);
        job.addProperty("pac_job_reject_and_return_to_sender", 1);
        PacJobActivity screen = home("dchub");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        // The row is looked up by order number, so the wait holds until the row for TO00008 is
        // bound.
        waitFor(() -> list.getAdapter() != null && row(list, "TO00008") != null);
        assertEquals(screen.getString(R.string.pacjob_status_wait_return_hub), text(row(list, "TO00008"), R.id.titlePacJobStatus));
    }

    @Test
    public void aDriverSeesTheAddressWhereTheyAre() throws Exception {
        // The position is set before home() so the header can resolve its address. The expected
        // text includes the nearest rest area and its distance, with a trailing space.
        gps(13.8621, 100.5144);
        PacJobTripActivity screen = home("driver");
        View header = screen.findViewById(R.id.currentAddressContainer);
        assertEquals(View.VISIBLE, header.getVisibility());
        waitFor(() -> text(header, R.id.currentAddress)
                .equals("12 Rattanathibet Rd. Mueang Nonthaburi Nonthaburi ( Near Rest area Rattanathibet 1.57 km ) "));
    }
}
