/*
 * Drives a job's detail screen into the product scanning screens and checks the results in the
 * server's database and on the detail screen. Each test opens a job as a named user with home and
 * openJob, taps a detail button, catches the started Intent with nextStarted and opens it with
 * open. Codes go in through the camera scanner (scan), the keyboard scanner (EditText plus Enter)
 * or ticks on the check list, and btnAction saves them behind confirmation dialogs. returnResult
 * hands the child screen's result back to the detail screen, and only then are its status text and
 * any next started screen checked. Paths through the camera scanner grant the camera permission
 * first.
 */
package dev.ttx.pacjob;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;

import dev.ttx.PacJobDetailActivity;
import de.codecrafters.tableview.TableView;
import dev.ttx.PacJobProductCheckListActivity;
import dev.ttx.PacJobProductRemoteScanActivity;
import dev.ttx.PacJobProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.model.PacJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a job's products with the camera, a keyboard scanner and the check list. */
public class ProductScanTest extends PacJobScreens {

    /** Hub staff scan a job's product into the car with the camera. */
    @Test
    public void theCameraScanMarksTheProductPickedUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // User "hub" on TO00007 gets the scan-pickup-to-car action on the main button, which
        // starts the camera scanner.
        PacJobDetailActivity detail = openJob(home("hub"), "TO00007");
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        assertEquals(detail.getString(R.string.title_scan_pick_up_to_car), action.getText().toString());
        tap(action);
        Intent started = nextStarted(detail);
        assertEquals(PacJobProductScannerActivity.class.getName(), started.getComponent().getClassName());
        Activity scanner = open(started);

        // A code that matches no product of the job brings up the not-found dialog, and it is
        // dismissed before scanning on.
        scan(scanner, "0000000000000");
        AlertDialog notFound = dialogShown();
        assertEquals(scanner.getString(R.string.error_product_not_found), message(notFound));
        ok(notFound);

        // The same barcode twice: the first scan is taken and the second brings the
        // already-scanned dialog, so a product counts once.
        scan(scanner, "8850001000097");
        scan(scanner, "8850001000097");
        AlertDialog twice = dialogShown();
        assertEquals(scanner.getString(R.string.error_product_is_scanned), message(twice));
        ok(twice);
        tap(scanner.findViewById(R.id.btnAction));
        AlertDialog saved = dialogShown();
        assertEquals(scanner.getString(R.string.save_successfully), message(saved));
        ok(saved);
        // The detail screen's status text is read only after the scanner's result has been handed
        // back through the Intent that started it.
        returnResult(scanner, detail, started);

        assertTrue(product(7, "8850001000097").has("product_picked_up_car_time"));
        // Once the job's only product is in the car, the job's status becomes 2, which the detail
        // screen shows as on delivery.
        assertEquals(2, job(7).get("pac_job_status").getAsInt());
        assertEquals(detail.getString(R.string.pacjob_status_on_delivery), ((TextView) detail.findViewById(R.id.pacjobStatus)).getText().toString());
    }

    /** A failed save shows the server's error and keeps the scans, so saving again sends them. */
    @Test
    public void aFailedSaveKeepsTheScansForTheNextTry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobDetailActivity detail = openJob(home("hub"), "TO00007");
        tap(detail.findViewById(R.id.btnPacjobActivity));
        Activity scanner = open(nextStarted(detail));
        scan(scanner, "8850001000097");
        JsonObject job = job(7);
        // Taking the job out of the server's pac_jobs array makes the save fail, and the server's
        // error code is shown as the message under the error title.
        server.db.getAsJsonArray("pac_jobs").remove(job);
        tap(scanner.findViewById(R.id.btnAction));
        AlertDialog failed = dialogShown();
        assertEquals(scanner.getString(R.string.title_error), ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("ERROR_PACJOB_NOT_FOUND", message(failed));
        ok(failed);
        // After the failure the scanner stays open, so its scans are still there.
        assertFalse(scanner.isFinishing());

        // Putting the same object back and saving again succeeds without a new scan, which shows
        // the earlier scan was kept and sent.
        server.db.getAsJsonArray("pac_jobs").add(job);
        tap(scanner.findViewById(R.id.btnAction));
        ok(dialogShown());
        assertTrue(scanner.isFinishing());
        assertTrue(product(7, "8850001000097").has("product_picked_up_car_time"));
    }

    /**
     * Opens the camera scanner of the job and leaves it through one of its forward buttons;
     * returns the Intent of the screen the job screen then starts.
     */
    private static Intent forwardFromScanner(PacJobDetailActivity detail, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(detail.findViewById(R.id.btnPacjobActivity));
        Intent scannerIntent = nextStarted(detail);
        Activity scanner = open(scannerIntent);
        tap(scanner.findViewById(button));
        // The forward button ends the scanner, and the detail screen starts the next screen only
        // after it gets the scanner's result, so nextStarted is read after returnResult.
        returnResult(scanner, detail, scannerIntent);
        return nextStarted(detail);
    }

    /** A keyboard scanner types each code into the field and ends it with Enter. */
    @Test
    public void theKeyboardScannerTakesBarcodesAndProductNumbers() throws Exception {
        // User "dchub" on TO00001 goes through the camera scanner's btnRemote to the keyboard
        // scanner screen.
        PacJobDetailActivity detail = openJob(home("dchub"), "TO00001");
        Intent started = forwardFromScanner(detail, R.id.btnRemote);
        Activity remote = open(started);
        assertEquals(PacJobProductRemoteScanActivity.class, remote.getClass());
        EditText field = remote.findViewById(R.id.edtBarcode);
        // One barcode and one product number, each submitted the way a keyboard scanner sends it:
        // typed text followed by an Enter key-down.
        for (String code : new String[]{"8850001000011", "PN0002"}) {
            field.setText(code);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> true);
            // The field is empty again after each code, ready for the next one.
            assertEquals("", field.getText().toString());
        }
        tap(remote.findViewById(R.id.btnAction));
        ok(dialogShown());
        returnResult(remote, detail, started);

        assertEquals("dchub", product(1, "8850001000011").get("product_picked_up_car_by").getAsString());
        // Both products are saved: the first records "dchub" as the picker, and the one entered by
        // product number is looked up by its barcode.
        assertTrue(product(1, "8850001000028").has("product_picked_up_car_time"));
        assertEquals(2, job(1).get("pac_job_status").getAsInt());
        assertEquals(detail.getString(R.string.pacjob_status_on_delivery), ((TextView) detail.findViewById(R.id.pacjobStatus)).getText().toString());
    }

    /**
     * Scans taken while the job waits for the sender are unsaved: leaving the camera scanner for
     * the keyboard scanner, and then leaving that, asks first and undoes them.
     */
    @Test
    public void unsavedReceiveScansAreAskedAboutAndUndone() throws Exception {
        // Job 8 is set up so that the vendor sees scan-receive: it gets an object_id and a driver
        // signature date, and its product loses its receive time.
        JsonObject job = job(8);
        job.addProperty("object_id", 103);
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-01-01 08:00:00");
        product(8, "8850001000103").remove("product_receive_from_vendor_time");
        PacJobDetailActivity detail = openJob(home("vendor"), "TO00008");
        Button scanReceive = detail.findViewById(R.id.btnPacJobCheckIn);
        assertEquals(detail.getString(R.string.title_scan_receive), scanReceive.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(scanReceive);
        Intent started = nextStarted(detail);
        Activity scanner = open(started);
        scan(scanner, "8850001000103");
        // Leaving the camera scanner with an unsaved scan asks first; OK goes on to the keyboard
        // scanner, which the detail screen starts after the result comes back.
        tap(scanner.findViewById(R.id.btnRemote));
        AlertDialog leaving = dialogShown();
        assertEquals(scanner.getString(R.string.confirm_has_some_product_scanned), message(leaving));
        ok(leaving);
        returnResult(scanner, detail, started);

        started = nextStarted(detail);
        Activity remote = open(started);
        EditText field = remote.findViewById(R.id.edtBarcode);
        // The keyboard scanner's table starts with one row, the job's one product.
        assertEquals(1, ((TableView) remote.findViewById(R.id.pacJobProductListTable)).getDataAdapter().getCount());
        field.setText("8850001000103");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> true);
        // Going back with the new scan unsaved asks again, and OK leaves.
        remote.onBackPressed();
        AlertDialog cancel = dialogShown();
        assertEquals(remote.getString(R.string.confirm_has_some_product_scanned), message(cancel));
        ok(cancel);
        PacJob returned = Parcels.unwrap(shadowOf(remote).getResultIntent().getParcelableExtra("PACJOB"));
        // The job returned in the "PACJOB" extra has no receive time on its product, so the
        // unsaved scans were undone rather than saved.
        assertNull(returned.getPacjobProductList().get(0).getProductReceiveFromVendorTime());
    }

    /** Ticking one of two products receives only that one; the job waits for the other. */
    @Test
    public void theCheckListSavesOnlyTheTickedProduct() throws Exception {
        // User "hub" on TO00005 goes from the camera scanner's btnCheckList to the check list
        // screen.
        PacJobDetailActivity detail = openJob(home("hub"), "TO00005");
        Intent started = forwardFromScanner(detail, R.id.btnCheckList);
        Activity checkList = open(started);
        assertEquals(PacJobProductCheckListActivity.class, checkList.getClass());
        TableView table = checkList.findViewById(R.id.pacJobProductListTable);
        // The table's second child holds the rows, and the ListView is that container's first
        // child.
        ListView body = (ListView) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        View first = rows(body).get(0);
        // The texts of the first row are joined with '|', so that the test can later tell which
        // product that row showed.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) first).getChildCount(); i++) {
            if (((ViewGroup) first).getChildAt(i) instanceof TextView) {
                shown.append(((TextView) ((ViewGroup) first).getChildAt(i)).getText()).append('|');
            }
        }
        // The row's sixth child is the tick control for that product.
        tap(((ViewGroup) first).getChildAt(5));
        tap(checkList.findViewById(R.id.btnAction));
        AlertDialog partly = dialogShown();
        // Saving with one product unticked asks first; OK saves, and the second OK dismisses the
        // success dialog.
        assertEquals(checkList.getString(R.string.confirm_has_some_product_not_check), message(partly));
        ok(partly);
        ok(dialogShown());
        returnResult(checkList, detail, started);

        // Exactly one of the two products gets a receive time, and it must be the one whose code
        // appeared in the ticked row.
        int received = 0;
        for (String code : new String[]{"8850001000066", "8850001000073"}) {
            if (product(5, code).has("product_receive_from_vendor_time")) {
                received++;
                assertTrue(shown.toString().contains(code));
            }
        }
        assertEquals(1, received);
        // With one product still unreceived, the job stays at status 0, shown as waiting for the
        // hub.
        assertEquals(0, job(5).get("pac_job_status").getAsInt());
        assertEquals(detail.getString(R.string.pacjob_status_wait_to_hub), ((TextView) detail.findViewById(R.id.pacjobStatus)).getText().toString());
    }
}
