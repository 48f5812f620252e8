/*
 * Drives the hub screens under Robolectric against a stub server whose JSON database, server.db,
 * the tests both seed and read back. Each test logs in as a user and opens a list screen. It
 * follows the create or detail button into the next started activity and works the UI with clicks,
 * typed barcodes and dialog buttons. A save goes through a chain of dialogs that press answers one
 * at a time, in order. The stub database is then checked for the fields the save must set or leave
 * null. A create screen's result is handed back to its list with receiveResult, and the test then
 * checks the reloaded rows.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Receipts into the hub, stock checks in the hub, money sent to the hub. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest extends AppTest {

    /**
     * Builds an explicit Intent for the activity class on the Robolectric application and passes
     * it to open, which returns the started screen typed as T.
     */
    private static <T extends Activity> T openScreen(Class<T> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Looks the view up under any parent. An id that is missing gives a NullPointerException, and
     * an id that belongs to a view other than a TextView gives a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptsAreListedAndOpened() throws Exception {
        // The "hub" login sees the seeded receipt PRCH00001 as the first row. Its detail button
        // starts a screen that shows the receipt's hub name.
        logIn("hub");
        PacJobProductReceiveToHubActivity screen = openScreen(PacJobProductReceiveToHubActivity.class);
        View first = row(screen.findViewById(R.id.prchList), 0);
        assertEquals("PRCH00001", text(first, R.id.prchDocNo));
        first.findViewById(R.id.btnPrchDetail).performClick();
        PacJobProductReceiveToHubDetailActivity detail = open(nextStarted(screen));
        assertEquals("Nonthaburi Hub", text(detail.getWindow().getDecorView(), R.id.prchHub));

        // Filtering by PRCH9, which no seeded doc number matches, must empty the list. The count
        // is polled because the reload may finish after the close click returns.
        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.filterText)).setText("PRCH9");
        filter.findViewById(R.id.btnClose).performClick();
        RecyclerView rows = screen.findViewById(R.id.prchList);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** Presses a button of the dialog shown last. */
    private static void press(int which) {
        // The latest dialog is cast to the androidx AlertDialog, so a dialog of any other kind
        // fails here with a ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling the main looper runs the work the click posted, so the next dialog or the save
        // result is in place before the caller goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // Reads the standard message view of the latest dialog. With no dialog, or a dialog
        // without that view, this throws a NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void typeBarcode(Activity screen, String barcode) {
        EditText field = screen.findViewById(R.id.edtBarcode);
        field.setText(barcode);
        // An ENTER key-down after setting the text is how the scanner field takes a barcode.
        // Setting the text alone submits nothing.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Searches the pac_job_product array of every pac_jobs entry and returns the first product
     * with that barcode, or null when no job holds it.
     */
    private JsonObject product(String barcode) {
        for (JsonObject job : StubServer.list(StubServer.arr(server.db, "pac_jobs"))) {
            JsonObject p = StubServer.find(StubServer.arr(job, "pac_job_product"), "product_barcode", barcode);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void scannedProductsAreReceivedIntoTheHub() throws Exception {
        // The receipt is saved without a remark by answering No when asked for one.
        receiveIntoTheHub(false);
    }

    @Test
    public void cancellingTheRemarkStillReceivesIntoTheHub() throws Exception {
        // The receipt is saved after saying Yes to a remark and then cancelling the remark dialog.
        receiveIntoTheHub(true);
    }

    private void receiveIntoTheHub(boolean cancelRemark) throws Exception {
        logIn("hub");
        // The camera permission is granted up front because the create screen's scanner mode is
        // switched on below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobProductReceiveToHubActivity list = openScreen(PacJobProductReceiveToHubActivity.class);
        list.findViewById(R.id.btnToolbarCreate).performClick();
        PacJobProductReceiveToHubCreateActivity screen = open(nextStarted(list));
        // The receivable products load asynchronously, so the test waits for the total to reach 2
        // before scanning.
        waitFor(() -> "2".equals(text(screen.getWindow().getDecorView(), R.id.productTotal)));
        assertEquals("Nonthaburi Hub", text(screen.getWindow().getDecorView(), R.id.prchHub));
        screen.findViewById(R.id.btnScannerMode).performClick();
        typeBarcode(screen, "8850001000066");
        // Scanning 8850001000066 counts one of the two products. The scanned total reads "1 "
        // followed by further text.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.prchProductTotalScanned).startsWith("1 "));
        screen.findViewById(R.id.btnAction).performClick();
        // The first positive button confirms the save. The dialog after it asks about a remark,
        // and the branch below answers it.
        press(DialogInterface.BUTTON_POSITIVE);
        if (cancelRemark) {
            // Yes to a remark, then Cancel in the remark dialog: it saves without one.
            press(DialogInterface.BUTTON_POSITIVE);
            // The shadow clock moves two seconds ahead before the Cancel click. The payment test
            // takes the same step before it taps Save a second time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        } else {
            press(DialogInterface.BUTTON_NEGATIVE);
        }
        waitFor(() -> screen.getString(R.string.save_successfully).equals(message()));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the create screen.
        assertTrue(screen.isFinishing());
        // Only the scanned product gets a receive time in the stub database. The other product,
        // 8850001000073, stays null.
        assertNotNull(StubServer.str(product("8850001000066"), "product_receive_from_vendor_time"));
        assertEquals(null, StubServer.str(product("8850001000073"), "product_receive_from_vendor_time"));
        // The create screen's own Intent is the one the list started, so the result is matched to
        // that request. The list then reloads to two receipts, and the first row reads one
        // product.
        Shadows.shadowOf(list).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.prchList);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(text(row(rows, 0), R.id.prchProductTotal).startsWith("1 "));
    }

    @Test
    public void stockChecksAreListedAndOpened() throws Exception {
        logIn("hub");
        // The first stock check, PHC00001, lists one product found.
        PacJobProductInHubCheckerActivity screen = openScreen(PacJobProductInHubCheckerActivity.class);
        View first = row(screen.findViewById(R.id.phcList), 0);
        assertEquals("PHC00001", text(first, R.id.phcDocNo));
        assertTrue(text(first, R.id.phcProductTotalFound).startsWith("1 "));
        first.findViewById(R.id.btnPhcDetail).performClick();
        PacJobProductInHubCheckerDetailActivity detail = open(nextStarted(screen));
        // The stub's phc record with id 1 is edited after the detail screen has opened. Refresh
        // must therefore fetch it again to show the new remark.
        StubServer.find(StubServer.arr(server.db, "phc"), "id", 1).addProperty("remark", "Recounted");
        detail.findViewById(R.id.btnToolbarRefresh).performClick();
        waitFor(() -> "Recounted".equals(text(detail.getWindow().getDecorView(), R.id.phcRemark)));
    }

    @Test
    public void theCheckSavesEveryProductOfTheHubWithWhatWasFound() throws Exception {
        logIn("hub");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PacJobProductInHubCheckerActivity list = openScreen(PacJobProductInHubCheckerActivity.class);
        list.findViewById(R.id.btnToolbarCreate).performClick();
        PacJobProductInHubCheckerCreateActivity screen = open(nextStarted(list));
        View root = screen.getWindow().getDecorView();
        // The hub holds four products, and the screen waits for all four to load before scanning
        // starts.
        waitFor(() -> "4".equals(text(root, R.id.productTotal)));
        screen.findViewById(R.id.btnScannerMode).performClick();
        typeBarcode(screen, "8850001000059");
        // A barcode that is not among the hub's products gives only a toast. The found count stays
        // unchanged.
        assertEquals(screen.getString(R.string.error_product_not_found), ShadowToast.getTextOfLatestToast());
        typeBarcode(screen, "8850001000097");
        assertTrue(text(root, R.id.phcProductTotalFound).startsWith("1 "));
        screen.findViewById(R.id.btnAction).performClick();
        // The save is confirmed with the positive button, and the second dialog is answered with
        // its negative button.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> screen.getString(R.string.save_successfully).equals(message()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The new check is stored as phc id 2. It keeps a detail for each of the four hub
        // products, not only the ones scanned.
        JsonObject check = StubServer.find(StubServer.arr(server.db, "phc"), "id", 2);
        JsonArray details = StubServer.arr(check, "details");
        assertEquals(4, details.size());
        // Only the scanned product has a check time. Product 8850001000042, which was not scanned,
        // stays null.
        assertNotNull(StubServer.str(StubServer.find(details, "product_barcode", "8850001000097"), "product_scan_check_time"));
        assertNull(StubServer.str(StubServer.find(details, "product_barcode", "8850001000042"), "product_scan_check_time"));
    }

    @Test
    public void paymentsSentToTheHubAreListedWithTheirProof() throws Exception {
        // Two payment records are seeded. They differ only in psh_id and _hub_id, and deepCopy
        // keeps the second one a separate object.
        JsonObject psh = new JsonObject();
        psh.addProperty("psh_id", 1);
        psh.addProperty("psh_receiver_user_name", "Prasert DC Staff");
        psh.addProperty("psh_sent_to_hub_time", StubServer.now());
        psh.addProperty("psh_money_total", 890.0);
        psh.addProperty("psh_proof_attach", "src/images/payment/slip6.png");
        psh.addProperty("created_date", StubServer.now());
        psh.addProperty("_hub_id", 1);
        StubServer.arr(server.db, "psh").add(psh);
        JsonObject other = psh.deepCopy();
        other.addProperty("psh_id", 2);
        other.addProperty("_hub_id", 2);
        StubServer.arr(server.db, "psh").add(other);

        logIn("dchub");
        PaymentPaidSendToHubActivity screen = openScreen(PaymentPaidSendToHubActivity.class);
        RecyclerView rows = screen.findViewById(R.id.psh_list);
        View first = row(rows, 0);
        // Exactly one of the two records must be listed for the "dchub" user, so the list is
        // narrowed by hub.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The total is shown as the double's text, so 890.0 reads "890.0".
        assertEquals("890.0", text(first, R.id.pshMoneyTotal));
        assertEquals("Prasert DC Staff", text(first, R.id.pshCreatedBy));
        // Tapping the proof photo opens a dialog that holds an image view.
        first.findViewById(R.id.pshProofPhoto).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageView));
    }

    @Test
    public void moneySentToTheHubMustMatchTheJobsCod() throws Exception {
        logIn("dchub");
        PaymentPaidSendToHubActivity list = openScreen(PaymentPaidSendToHubActivity.class);
        list.findViewById(R.id.btnToolbarCreate).performClick();
        PaymentPaidSendToHubCreateActivity screen = open(nextStarted(list));
        ((EditText) screen.findViewById(R.id.edtMoneyAmount)).setText("800");
        ((EditText) screen.findViewById(R.id.edtRemark)).setText("Evening cash");
        ((EditText) screen.findViewById(R.id.edtPacJobDocNo)).setText("TO00006");
        // The amount 800 is entered on purpose below the job's COD so the first save is rejected.
        screen.findViewById(R.id.btnAddPacJobNo).performClick();
        screen.findViewById(R.id.imvPaymentPhoto).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the photo choice list starts an activity for a picture. Its result is
        // faked below with a real file.
        choice.getListView().performItemClick(null, 1, 1);
        Intent pick = nextStarted(screen);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written at quality 100 so that assertPicture can check the stored
            // proof by its size.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        screen.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Saving 800 is refused with a message that holds the job's COD of 890.0.
        waitFor(() -> message().contains("890.0"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The refused save stores no payment record.
        assertEquals(0, StubServer.arr(server.db, "psh").size());

        ((EditText) screen.findViewById(R.id.edtMoneyAmount)).setText("890");
        // The clock moves two seconds ahead before the second tap on Save.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen.getString(R.string.save_successfully).equals(message()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // After the matching amount of 890, the only psh record holds the remark and the 40 by 30
        // proof picture.
        JsonObject psh = StubServer.arr(server.db, "psh").get(0).getAsJsonObject();
        assertEquals("Evening cash", StubServer.str(psh, "psh_remark"));
        assertPicture(40, 30, StubServer.str(psh, "psh_proof_attach"));
        JsonObject job = StubServer.find(StubServer.arr(server.db, "pac_jobs"), "pac_jobcol_TransportOrderNo", "TO00006");
        // The saved payment marks job TO00006 with payment_paid_status 2.
        assertEquals(2, StubServer.num(StubServer.obj(job, "pac_job_payment"), "payment_paid_status"));
        Shadows.shadowOf(list).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        // After the result is handed back, the list's first row shows the new 890.0 payment.
        assertEquals("890.0", text(row(list.findViewById(R.id.psh_list), 0), R.id.pshMoneyTotal));
    }
}
