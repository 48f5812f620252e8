/*
 * Covers each way of reaching a job's detail screen: a scanned product barcode, a list row, a push
 * notification, and a stop of a driver's started trip. It also covers the errors for barcodes and
 * jobs that are not found. scan runs the scanner activity with a typed barcode and passes its
 * result back to the list screen. push feeds a message to the messaging service and opens the
 * intent saved in the notification it posts. Each test starts from home() with a role, and waits
 * for the detail data before reading its views.
 */
package dev.ttx.pacjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import de.codecrafters.tableview.TableView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.PacJobActivity;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobTripActivity;
import dev.ttx.R;
import dev.ttx.ScannerActivity;
import dev.ttx.service.firebase.AppFireBaseMessagingService;
import dev.ttx.stubserver.StubServer;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static org.junit.Assert.assertEquals;

/** Finding a job by a product's barcode, and the job's detail screen. */
public class PacJobDetailTest extends PacJobScreens {

    /** Scans the barcode with the scanner screen that the list's QR button opens (typed, then Enter). */
    private static void scan(PacJobActivity screen, String barcode) {
        // Camera permission is granted before the QR button is tapped, and the button is then
        // expected to start the scanner intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen.findViewById(R.id.btnToolbarQRScan));
        Intent intent = nextStarted(screen);
        // Robolectric does not run an activity that another activity starts, so the scanner is
        // built from the captured intent and set up here.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        EditText field = scanner.findViewById(R.id.edtBarcode);
        field.setText(barcode);
        // An Enter key press submits the typed barcode, as a hardware scanner would.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowActivity shadow = Shadows.shadowOf(scanner);
        // The scanner's result code and intent are delivered to the list screen as the answer to
        // the same intent.
        Shadows.shadowOf(screen).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aScannedProductFindsItsJobAndOpensItsDetail() throws Exception {
        PacJobActivity screen = home("hub");
        scan(screen, "8850001000097");
        // The wait accepts only a dialog that contains the detail button, which shows the job
        // found for the barcode.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDetail) != null);
        Dialog found = ShadowDialog.getLatestDialog();
        assertEquals("TO00007", text(found.getWindow().getDecorView(), R.id.pacjobNo));
        assertEquals("Water heater", text(found.getWindow().getDecorView(), R.id.productName));
        tap(found.findViewById(R.id.btnDetail));
        PacJobDetailActivity detail = open(nextStarted(screen));
        assertEquals("TO00007", text(detail.getWindow().getDecorView(), R.id.pacjobTransportOrderNo));
    }

    @Test
    public void aBarcodeOfNoProductOrOfAnotherHubsJobIsNotFound() throws Exception {
        PacJobActivity screen = home("hub");
        scan(screen, "0000000000000");
        assertEquals(screen.getString(R.string.error_product_not_found), message(dialogShown()));
        // The first error is dismissed before the second scan. The second barcode matches a
        // product but gives job-not-found for this user.
        confirm(dialogShown());
        scan(screen, "8850001000011");
        waitFor(() -> message(dialogShown()).equals(screen.getString(R.string.error_pacjob_not_found)));
    }

    @Test
    public void aRowOpensTheJobsDetailWhichReloadsFromTheServer() throws Exception {
        PacJobActivity screen = home("hub");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row 3 of the hub's five jobs is job TO00007.
        tap(row(list, 3).findViewById(R.id.btnPacJobDetail));
        PacJobDetailActivity detail = open(nextStarted(screen));
        View page = detail.getWindow().getDecorView();
        assertEquals("TO00007", text(page, R.id.pacjobTransportOrderNo));
        assertEquals("Somsri Rakdee", text(page, R.id.pacjobLocationShipping));
        assertEquals("Van 103", text(page, R.id.pacjobVehicle));
        // The COD label joins a prefix, the amount as a decimal number, and the currency.
        assertEquals("COD : 3200.0 Baht", text(page, R.id.pacjobCodPaymentAmount));
        // One product row and two breakpoints are loaded for job 7.
        assertEquals(1, ((TableView) detail.findViewById(R.id.pacJobProductListTable)).getDataAdapter().getCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.pacJobBreakPointsList)).getAdapter().getItemCount());

        // The remark changes on the server after the screen has opened, so it appears only once
        // the refresh button reloads the job.
        job(7).addProperty("pac_jobcol_Remark", "Call before delivery");
        tap(detail.findViewById(R.id.btnToolbarRefresh));
        waitFor(() -> text(page, R.id.pacjobRemark).equals("Call before delivery"));
    }

    /** A push about the job arrives; the user taps its notification. */
    private static PacJobDetailActivity push(String pacId) throws Exception {
        Bundle push = new Bundle();
        // The message id is built from the job id. The gcm.n entries carry the notification's
        // title, body and click action, and TYPE, PACJOB_ID and FROM_NOTIFICATION are data
        // entries.
        push.putString("google.message_id", "m" + pacId);
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Job " + pacId);
        push.putString("gcm.n.body", "Driver assigned");
        push.putString("gcm.n.click_action", "OPEN_PACJOB_DETAIL");
        push.putString("TYPE", "2");
        push.putString("PACJOB_ID", pacId);
        push.putString("FROM_NOTIFICATION", "Y");
        Robolectric.setupService(AppFireBaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is used, and its content intent is the one opened.
        Notification notification = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        return open(Shadows.shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void aPushAboutAJobOpensItsDetail() throws Exception {
        home("hub");
        PacJobDetailActivity detail = push("4");
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.pacjobTransportOrderNo).equals("TO00004"));
    }

    @Test
    public void aPushAboutAJobTheServerNoLongerHasShowsItsError() throws Exception {
        home("hub");
        // The job is removed after home() has loaded the list, so only the detail screen's own
        // load fails.
        arr(server.db, "pac_jobs").remove(job(4));
        PacJobDetailActivity detail = push("4");
        AlertDialog error = dialogShown();
        assertEquals("ERROR_PACJOB_NOT_FOUND", message(error));
        // The server's error code is shown unchanged, and the order number label stays "-".
        assertEquals("-", text(detail.getWindow().getDecorView(), R.id.pacjobTransportOrderNo));
    }

    @Test
    public void aStopOfTheDriversTripOpensItsJobsDetail() throws Exception {
        // the driver has started trip RT00001
        JsonObject started = find(arr(server.db, "trips"), "rt_id", 1);
        // A start time and the name of who started it make trip 1 a started trip for the driver.
        started.addProperty("rt_work_start_time", StubServer.now());
        started.addProperty("rt_work_start_by", "Somchai Driver");
        PacJobTripActivity trips = home("driver");
        RecyclerView tripList = trips.findViewById(R.id.pacJobTripList);
        waitFor(() -> tripList.getAdapter() != null && tripList.getAdapter().getItemCount() > 0);
        tap(row(tripList, 0).findViewById(R.id.btnPacJobTripDetail));
        Activity trip = open(nextStarted(trips));
        RecyclerView stops = trip.findViewById(R.id.pacJobList);
        waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getItemCount() > 0);
        View stop = row(stops, 0);
        // A stop shows one of two detail buttons, and the test taps whichever one is visible.
        View button = stop.findViewById(R.id.btnPacJobDetail1).getVisibility() == View.VISIBLE
                ? stop.findViewById(R.id.btnPacJobDetail1) : stop.findViewById(R.id.btnPacJobDetail2);
        tap(button);
        PacJobDetailActivity detail = open(nextStarted(trip));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.pacjobTransportOrderNo).equals("TO00001"));
    }
}
