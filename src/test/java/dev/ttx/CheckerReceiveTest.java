/*
 * Drives the checker-receive screens end to end under Robolectric, then reads the stored rows back
 * from the server's JSON database (server.db) to check what was saved. Most tests reach a screen
 * from home(...) or a menu and open each next activity from the intent the previous screen started
 * for a result. Dialogs are answered with press or with a click on a list item. The tests share
 * cr, pickPhoto and openFirstDocument. pickPhoto needs a photo chooser to be the latest dialog,
 * and cr reads whatever the server holds at the moment it is called.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

import static dev.ttx.LineHaulTest.alert;
import static dev.ttx.LineHaulTest.dialogWith;
import static dev.ttx.LineHaulTest.fromMenu;
import static dev.ttx.LineHaulTest.grantCamera;
import static dev.ttx.LineHaulTest.home;
import static dev.ttx.LineHaulTest.press;
import static dev.ttx.LineHaulTest.select;
import static dev.ttx.LineHaulTest.startedForResult;
import static dev.ttx.LineHaulTest.text;
import static dev.ttx.LineHaulTest.texts;
import static dev.ttx.LineHaulTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Checker receive documents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckerReceiveTest extends AppTest {

    /**
     * Scans the checker_receives array in order and returns the first object whose id equals the
     * argument, or null when none does. Callers chain .get(...) straight onto the result, so an
     * absent id fails the test with a NullPointerException. The weighing test keeps the returned
     * object and reads its attach_list again after later saves.
     */
    private JsonObject cr(int id) {
        for (JsonElement e : server.db.getAsJsonArray("checker_receives")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Chooses "pick from gallery" in the shown photo chooser and picks a PNG file. */
    static void pickPhoto(Activity screen) throws Exception {
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) chooser).getListView().performItemClick(null, 1, 1);
        Intent pick = startedForResult(screen);
        // A real 40 x 30 PNG is written so the screen has something to decode, and
        // assertPicture(40, 30, ...) in the weighing test checks the stored attachment against
        // these same dimensions.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // Registers a stream for the file URI with the shadow content resolver, so opening that
        // URI through the resolver reads this PNG.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new FileInputStream(file));
        // Delivers RESULT_OK with the URI as data against the very intent the screen started,
        // which is how the screen's result handling receives the picked photo.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Opens the detail of seeded document CR00001 by waiting for its row in the checker's list and
     * tapping the row's detail button. The detail activity is then built from the intent that tap
     * started for a result.
     */
    private CheckerScanReceiveDetailActivity openFirstDocument() throws Exception {
        CheckerScanReceiveActivity screen = (CheckerScanReceiveActivity) home("checker");
        RecyclerView list = screen.findViewById(R.id.cr_list);
        waitFor(() -> LineHaulTest.row(list, R.id.crDocNo, "CR00001") != null);
        LineHaulTest.row(list, R.id.crDocNo, "CR00001").findViewById(R.id.btnCrDetail).performClick();
        return open(startedForResult(screen));
    }

    @Test
    public void browseAndFilterByJobOwner() throws Exception {
        CheckerScanReceiveActivity screen = (CheckerScanReceiveActivity) home("checker");
        RecyclerView list = screen.findViewById(R.id.cr_list);
        // The seed data lists exactly one document, CR00001.
        waitFor(() -> texts(list, R.id.crDocNo).size() == 1);
        assertEquals("CR00001", texts(list, R.id.crDocNo).get(0));

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The job-owner spinner fills after a load, so the wait needs both the progress dialog
        // gone and more than one entry before selecting.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ((android.widget.Spinner) filter.findViewById(R.id.spnJobOwnerSelect)).getCount() > 1);
        select(filter.findViewById(R.id.spnJobOwnerSelect), "[supplier]Supplier Ltd.");
        filter.findViewById(R.id.btnClose).performClick();
        // Choosing this owner and closing the dialog reloads the list, which no longer contains
        // CR00001, and the job-owner filter preference then holds 10.
        waitFor(() -> texts(list, R.id.crDocNo).isEmpty());
        assertEquals(10, SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.FILTER_CR_JOB_OWNER"));
    }

    /** A driver creates a document from the menu; the job owner's products are checked and its job made. */
    @Test
    public void createWithProductsPhotoAndSignature() throws Exception {
        // A driver account reaches the document list through the trip screen's menu rather than a
        // checker home.
        PacJobTripActivity trips = (PacJobTripActivity) home("driver");
        CheckerScanReceiveActivity screen = fromMenu(trips, R.string.title_checker_receive_doc_list);
        screen.findViewById(R.id.btnToolbarCreate).performClick();
        Intent started = startedForResult(screen);
        CheckerScanReceiveCreateActivity create = open(started);
        // The screen asks for the camera first; the user allows it.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(create).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        grantCamera();
        // Robolectric only records a permission request and never answers it, so the test grants
        // the camera and calls onRequestPermissionsResult itself.
        create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !DialogUtils.isProgressDialogVisible()
                && ((android.widget.Spinner) create.findViewById(R.id.spnJobOwnerSelect)).getCount() > 1
                && ((android.widget.Spinner) create.findViewById(R.id.spnProvinceSelect)).getCount() > 1);
        select(create.findViewById(R.id.spnJobOwnerSelect), "[jobvendor]Job Vendor Co.");
        select(create.findViewById(R.id.spnProvinceSelect), "Bangkok");
        // The customer wait follows the province choice and expects exactly two entries before
        // Mr.NapatSrisuk is picked.
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ((android.widget.Spinner) create.findViewById(R.id.spnCustomerSelect)).getCount() == 2);
        select(create.findViewById(R.id.spnCustomerSelect), "Mr.NapatSrisuk");

        EditText barcode = create.findViewById(R.id.edtBarcode);
        // Worked total: ...019 is scanned twice and ...026 once, giving 3 units over 2 products.
        // ...033 only raises ERROR_PRODUCT_NOT_FOUND. The saved product_list therefore has 2
        // entries, the first with product_count 2.
        type(barcode, "8850002000019");
        // The first scan's lookup is allowed to finish before the next scans are typed.
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        type(barcode, "8850002000019");
        type(barcode, "8850002000033");
        waitFor(() -> alert("ERROR_PRODUCT_NOT_FOUND"));
        press(DialogInterface.BUTTON_POSITIVE);
        type(barcode, "8850002000026");
        waitFor(() -> "3".equals(text(create, R.id.txtProductTotal)));

        ((EditText) create.findViewById(R.id.edtDiDocNo)).setText("DI0099");
        ((EditText) create.findViewById(R.id.edtPackageAmountSingle)).setText("2");
        ((EditText) create.findViewById(R.id.edtPackageAmountPack)).setText("1");
        ((EditText) create.findViewById(R.id.edtWeighing)).setText("11.5");
        create.findViewById(R.id.btnAddPhoto).performClick();
        pickPhoto(create);

        // Saving first asks for confirmation, and sign() is called before the success alert is
        // awaited.
        create.findViewById(R.id.btnSave).performClick();
        assertTrue(alert(create.getString(R.string.confirm_save_data)));
        press(DialogInterface.BUTTON_POSITIVE);
        sign();
        waitFor(() -> alert(create.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        // After the success alert the form is reset, so the product total reads 0 again.
        assertEquals("0", text(create, R.id.txtProductTotal));

        // The new document is stored with id 2, next to seeded document 1.
        JsonObject cr = cr(2);
        assertEquals(7, cr.get("job_owner_user_id").getAsInt());
        assertEquals(1, cr.get("customer_id").getAsInt());
        assertEquals("DI0099", cr.get("di_doc_no").getAsString());
        // Single 2 plus pack 1 entered above gives 3; only the sum is checked.
        assertEquals(3, cr.get("package_amount_single").getAsInt() + cr.get("package_amount_pack").getAsInt());
        assertEquals(11.5, cr.get("weighing").getAsDouble(), 0.001);
        JsonArray products = cr.getAsJsonArray("product_list");
        assertEquals(2, products.size());
        assertEquals(2, products.get(0).getAsJsonObject().get("product_count").getAsInt());
        assertEquals(1, cr.getAsJsonArray("attach_list").size());
        assertSigned(35, 25, cr.get("signature_sender_path").getAsString());
        // the job owner's documents make their job at once
        assertEquals(2, cr.get("status").getAsInt());

        create.findViewById(R.id.btnBack).performClick();
        // Hands the create screen's result back to the list screen for the intent it started,
        // after which the list is expected to show the new doc_no.
        LineHaulTest.returnResult(create, screen, started);
        RecyclerView list = screen.findViewById(R.id.cr_list);
        waitFor(() -> texts(list, R.id.crDocNo).contains(cr.get("doc_no").getAsString()));
    }

    @Test
    public void editDiDocNoAndPackageAmountsWhichMakesTheJob() throws Exception {
        CheckerScanReceiveDetailActivity detail = openFirstDocument();
        // Seed values of CR00001: DI number DI0001, customer Napat Srisuk, two products.
        assertEquals("DI0001", text(detail, R.id.crDiDocNo));
        assertEquals("Napat Srisuk", text(detail, R.id.crCustomer));
        assertEquals("2", text(detail, R.id.crProductTotal));

        detail.findViewById(R.id.btnEditDiDocNo).performClick();
        Dialog di = dialogWith(R.id.edtDiDocNo);
        ((EditText) di.findViewById(R.id.edtDiDocNo)).setText("DI0777");
        di.findViewById(R.id.btnSave).performClick();
        // Answers the save confirmation; the success alert follows.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(detail.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("DI0777", cr(1).get("di_doc_no").getAsString());
        assertEquals("DI0777", text(detail, R.id.crDiDocNo));

        detail.findViewById(R.id.btnEditPackage).performClick();
        Dialog amounts = dialogWith(R.id.edtPackageAmountPack);
        ((EditText) amounts.findViewById(R.id.edtPackageAmountPack)).setText("4");
        amounts.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(detail.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, cr(1).get("package_amount_pack").getAsInt());
        // The shown sum is 6 with pack set to 4, so the single amount contributes 2.
        assertEquals("6", text(detail, R.id.crPackageAmountSum));
        // the job owner makes its jobs from its documents
        assertEquals(2, cr(1).get("status").getAsInt());
        // Keeps the last pac_jobs entry linked to document 1 through _cr_id. If there is none, job
        // stays null and the size check below ends in a NullPointerException.
        JsonObject job = null;
        for (JsonElement e : server.db.getAsJsonArray("pac_jobs")) {
            if (e.getAsJsonObject().has("_cr_id") && e.getAsJsonObject().get("_cr_id").getAsInt() == 1) {
                job = e.getAsJsonObject();
            }
        }
        // The job made from the document carries both of its products.
        assertEquals(2, job.getAsJsonArray("pac_job_product").size());
    }

    /** Once the sender signed the document's job, its amounts can no longer make a new one. */
    @Test
    public void packageAmountsAfterTheJobIsSentAreRefused() throws Exception {
        CheckerScanReceiveDetailActivity detail = openFirstDocument();
        // A job for document 1 that already has a sender signature date is put straight into the
        // server database before editing.
        JsonObject sent = new JsonObject();
        sent.addProperty("pac_id", 99);
        sent.addProperty("_cr_id", 1);
        sent.addProperty("pac_jobcol_SignatureSenderDate", "2020-01-01 10:00:00");
        server.db.getAsJsonArray("pac_jobs").add(sent);

        detail.findViewById(R.id.btnEditPackage).performClick();
        Dialog amounts = dialogWith(R.id.edtPackageAmountSingle);
        // Saving with unchanged amounts only produces the no-change alert, which is dismissed.
        amounts.findViewById(R.id.btnSave).performClick();
        assertTrue(alert(detail.getString(R.string.alert_no_data_change)));
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) amounts.findViewById(R.id.edtPackageAmountSingle)).setText("5");
        // Moves the clock 1.1 s ahead, so this second save comes more than a second after the
        // first.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1100));
        amounts.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(detail.getString(R.string.error_cannot_save_cr_package_amount_because_pac_job_sender_sent)));
        // The new single amount 5 is still stored on the document, and the injected job is still
        // in pac_jobs after the refusal.
        assertEquals(5, cr(1).get("package_amount_single").getAsInt());
        assertTrue(server.db.getAsJsonArray("pac_jobs").contains(sent));
    }

    @Test
    public void weighingWithAPhotoThenAddAndDeleteAttachPhotos() throws Exception {
        grantCamera();
        CheckerScanReceiveDetailActivity detail = openFirstDocument();
        detail.findViewById(R.id.btnWeighing).performClick();
        Dialog weighing = dialogWith(R.id.edtWeightKg);
        ((EditText) weighing.findViewById(R.id.edtWeightKg)).setText("12.5");
        weighing.findViewById(R.id.btnAddPhoto).performClick();
        pickPhoto(detail);
        // after its add button
        assertEquals(2, ((ViewGroup) weighing.findViewById(R.id.photoList)).getChildCount());
        weighing.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(detail.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        JsonObject cr = cr(1);
        assertEquals(12.5, cr.get("weighing").getAsDouble(), 0.001);
        // The weighing photo is stored after the seed's attachment at index 1, with type 2. Its
        // picture keeps the 40 x 30 size pickPhoto wrote.
        assertEquals(2, cr.getAsJsonArray("attach_list").get(1).getAsJsonObject().get("type").getAsInt());
        assertPicture(40, 30, cr.getAsJsonArray("attach_list").get(1).getAsJsonObject().get("path").getAsString());
        assertEquals("12.5 " + detail.getString(R.string.kg), text(detail, R.id.crWeighing));

        // the add button, then a thumbnail for the seed's photo (weighing photos are not shown)
        ViewGroup photos = detail.findViewById(R.id.photoAttachList);
        assertEquals(2, photos.getChildCount());
        detail.findViewById(R.id.btnAddPhoto).performClick();
        pickPhoto(detail);
        // Adding a gallery photo grows the strip to 3 children and the document to 3 attachments:
        // the seed's, the weighing photo and the new one.
        waitFor(() -> photos.getChildCount() == 3 && !DialogUtils.isProgressDialogVisible());
        assertEquals(3, cr.getAsJsonArray("attach_list").size());

        // the seed's photo: long press, delete, confirm
        photos.getChildAt(1).performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The long press opens an options list, and its item at position 1 leads to this delete
        // confirmation.
        waitFor(() -> alert(detail.getString(R.string.confirm_delete_photo)));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> photos.getChildCount() == 2 && !DialogUtils.isProgressDialogVisible());
        // Two attachments remain and the first now has id 2, so the entry removed is the one that
        // came before it.
        assertEquals(2, cr.getAsJsonArray("attach_list").size());
        assertEquals(2, cr.getAsJsonArray("attach_list").get(0).getAsJsonObject().get("id").getAsInt());
        // redrawn three times, the strip still starts with its button and shows the one photo left
        assertEquals(R.id.btnAddPhoto, photos.getChildAt(0).getId());
    }

    /** A checker receive created from a transfer job of a driver's trip: owner, province (by zip code), customer and trip come filled in. */
    @Test
    public void createFromATripJob() throws Exception {
        grantCamera();
        // The seeded first job is marked received and given zip code 11000 and customer 2 before
        // the driver's home opens. The create screen later shows Nonthaburi and Ms.KanyaBoonmak,
        // which are saved as province_id 2 and customer_id 2.
        JsonObject job = server.db.getAsJsonArray("pac_jobs").get(0).getAsJsonObject();
        job.addProperty("pac_job_is_received", 1);
        job.addProperty("pac_job_zip_code", 11000);
        job.addProperty("pac_jobcol_CustomerId", 2);
        PacJobTripActivity trips = (PacJobTripActivity) home("driver");
        RecyclerView tripList = trips.findViewById(R.id.pacJobTripList);
        waitFor(() -> LineHaulTest.row(tripList, R.id.pacjobTripDocNo, "RT00001") != null);
        LineHaulTest.row(tripList, R.id.pacjobTripDocNo, "RT00001").findViewById(R.id.btnPacJobTripDetail).performClick();
        // the trip screen's stop row opens the job with the trip it was given (PacJobForInTripDetailAdapter)
        PacJobTrip trip = Parcels.unwrap(startedForResult(trips).getParcelableExtra("PACJOB_TRIP"));
        // Builds the job detail intent by hand with job id 1, the wrapped trip, the trip status
        // code from DataUtils and the from-trip flag.
        Intent stop = new Intent(RuntimeEnvironment.getApplication(), PacJobDetailActivity.class)
                .putExtra("PACJOB_ID", 1).putExtra("PACJOB_TRIP", Parcels.wrap(trip))
                .putExtra("PACJOB_TRIP_STATUS", DataUtils.getPacJobTripStatusCode(trip)).putExtra("PACJOB_IS_FROM_TRIP", true);
        PacJobDetailActivity detail = open(stop);
        waitFor(() -> detail.findViewById(R.id.btnCreateCheckerReceive).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.btnCreateCheckerReceive).performClick();
        CheckerScanReceiveCreateActivity create = open(startedForResult(detail));
        waitFor(() -> !DialogUtils.isProgressDialogVisible()
                && "Nonthaburi".equals(((android.widget.Spinner) create.findViewById(R.id.spnProvinceSelect)).getSelectedItem())
                && "Ms.KanyaBoonmak".equals(((android.widget.Spinner) create.findViewById(R.id.spnCustomerSelect)).getSelectedItem()));
        // Owner, trip number and product total come from the job without any input.
        assertEquals("[jobvendor]Job Vendor Co.", ((android.widget.Spinner) create.findViewById(R.id.spnJobOwnerSelect)).getSelectedItem());
        assertEquals("RT00001", text(create, R.id.edtRtDocNo));
        assertEquals("2", text(create, R.id.txtProductTotal));

        ((EditText) create.findViewById(R.id.edtDiDocNo)).setText("DI0100");
        ((EditText) create.findViewById(R.id.edtPackageAmountSingle)).setText("2");
        create.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        sign();
        waitFor(() -> alert(create.getString(R.string.save_successfully)));
        JsonObject cr = cr(2);
        // The saved document links back to job 1 through _pac_id and to trip 1 through _rt_id.
        assertEquals(1, cr.get("_pac_id").getAsInt());
        assertEquals(1, cr.get("_rt_id").getAsInt());
        assertEquals(2, cr.get("province_id").getAsInt());
        assertEquals(2, cr.get("customer_id").getAsInt());
    }
}
