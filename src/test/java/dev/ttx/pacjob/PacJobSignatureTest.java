/*
 * Robolectric tests that drive the pac job detail screen through its signatures, rating, COD
 * payment, return to hub, oil ticket and job document, against the stub server's JSON db. Each
 * test first edits the job records the server holds, then logs in through the splash screen, opens
 * a job list and taps a row's detail button. Taps move the system clock on first, and `settle`
 * waits until no progress dialog shows and the server's state meets a condition, read under the
 * server's lock. The checks then read both the screen and the records the app's calls wrote. One
 * test replaces the Controller singleton's location tracker by reflection, and the PDF test swaps
 * PdfRenderer for a shadow with no pages.
 */
package dev.ttx.pacjob;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import dev.ttx.AppTest;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobReturnActivity;
import dev.ttx.R;
import dev.ttx.RemotePDFViewerActivity;
import dev.ttx.SplashScreenActivity;
import dev.ttx.common.Controller;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.plugin.gpstracker.LocationTracker;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static dev.ttx.stubserver.StubServer.obj;
import static dev.ttx.stubserver.StubServer.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pac job signatures, rating, COD payment, return to hub, oil tickets and the job document. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacJobSignatureTest extends AppTest {

    // ---- the server's state ----

    private JsonObject job(int pacId) {
        // Tests use the returned record both to set up a job before the screen loads it and to
        // read back what the app's calls stored on it.
        return find(arr(server.db, "pac_jobs"), "pac_id", pacId);
    }

    /**
     * Job 7's zones as these tests use them: zone 13 carries the sender's signature and zone 14
     * the receiver's, and the delivery point that can be moved is zone 14's.
     */
    private JsonObject zone(int pacId, int zoneId) {
        return find(arr(job(pacId), "pac_job_zone"), "zone_id", zoneId);
    }

    /** The file the server keeps at the path, checked to be the PNG of the signature drawn. */
    private void png(String path) {
        byte[] bytes = server.getFile(path);
        // The path is the failure message, so a signature the server never stored names the path
        // it was expected at.
        assertNotNull(path, bytes);
        // `Arrays.copyOf` pads with zero bytes when the file is shorter than four bytes, so a
        // truncated file fails this compare instead of throwing an index error.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
        assertSigned(35, 25, path);
    }

    /** Job 7 (the vendor's) after its confirmation and the sender's signature: waiting for delivery. */
    private void signedBySender(JsonObject job) {
        // Sets up the same state the first test reaches after the sender signs: both dates set,
        // status 2 and the first zone signed. The signature button then asks for the receiver.
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-05-01 08:00:00");
        job.addProperty("pac_jobcol_SignatureSenderDate", "2024-05-01 09:00:00");
        job.addProperty("pac_job_status", 2);
        arr(job, "pac_job_zone").get(0).getAsJsonObject().addProperty("zone_signature_date", "2024-05-01 09:00:00");
    }

    // ---- the app's screens ----

    /** Logs the user in and opens the job's detail from the pac job list, as its detail button does. */
    private PacJobDetailActivity openJob(String username, String orderNo) throws Exception {
        // The splash screen starts the user's home screen, which is the pac job list that
        // `openFromList` searches.
        SplashScreenActivity splash = open(logIn(username));
        return openFromList(open(nextStarted(splash)), orderNo);
    }

    /** Logs the driver in and opens the job's detail from the return list, which the menu opens. */
    private PacJobDetailActivity openReturnJob(String orderNo) throws Exception {
        SplashScreenActivity splash = open(logIn("driver"));
        Activity home = open(nextStarted(splash));
        // The return list is started straight from the home screen with an Intent, without going
        // through the menu.
        return openFromList(open(new Intent(home, PacJobReturnActivity.class)), orderNo);
    }

    /**
     * Only the children the RecyclerView has laid out are searched, so a job whose row is off
     * screen is reported as missing.
     */
    private static PacJobDetailActivity openFromList(Activity list, String orderNo) throws Exception {
        RecyclerView jobs = list.findViewById(R.id.pac_job_list);
        // Waits until the adapter has bound at least one row. Without this, the loop would see no
        // children and fail at once.
        waitFor(() -> jobs.getChildCount() > 0);
        for (int i = 0; i < jobs.getChildCount(); i++) {
            View row = jobs.getChildAt(i);
            // `contentEquals` compares the String with the TextView's CharSequence directly,
            // whatever CharSequence type the view holds.
            if (orderNo.contentEquals(((TextView) row.findViewById(R.id.pacjobTransportOrderNo)).getText())) {
                row.findViewById(R.id.btnPacJobDetail).performClick();
                // The detail button starts the detail screen. `nextStarted` takes that Intent from
                // the list screen and `open` creates the activity from it.
                return open(nextStarted(list));
            }
        }
        throw new AssertionError("no row " + orderNo);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // Moving the clock on by two seconds makes each tap look new to the app's repeated-tap
        // guard. No wait follows, so callers wait with `settle`, `shown` or `waitFor`.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    /**
     * Waits for the app's work to end (no progress dialog) and the condition to hold; the condition
     * reads the server's state while no call changes it.
     */
    private void settle(java.util.function.BooleanSupplier condition) {
        // Both checks run in the same poll, so this returns only when the app's work has ended and
        // the condition holds at the same moment, not when each was true at different times.
        waitFor(() -> {
            synchronized (server) {
                return !DialogUtils.isProgressDialogVisible() && condition.getAsBoolean();
            }
        });
    }

    /**
     * The cast cannot fail: the wait has already checked `isInstance` on the same latest dialog.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Only the latest dialog counts. `shown(Dialog.class)` accepts any showing dialog,
        // AlertDialogs included, so callers use it right after the tap that opens the dialog they
        // want.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The dialog showing a view with the id (an AlertDialog of the app's own layout). */
    private static Dialog shownWith(int id) {
        // Requiring the view id skips any other dialog still showing until the one with that
        // layout becomes the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** How many photos (image views other than buttons) the container shows. */
    private static int photos(ViewGroup container) {
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // The exact class compare leaves out ImageView subclasses such as ImageButton. For
            // example, a container holding one picked photo and an add button counts 1.
            count += container.getChildAt(i).getClass() == ImageView.class ? 1 : 0;
        }
        return count;
    }

    private static String message(AlertDialog dialog) {
        // Reads the platform message view. This works only for dialogs built with a message, not
        // for a custom layout without that view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        // Goes through `tap`, so the clock moves on before each dialog button press as well.
        tap(dialog.getButton(button));
    }

    /** A photo in the app's storage, as the gallery hands it back. */
    private static Intent galleryPhoto(Activity activity) throws Exception {
        // The uptime in the name gives each pick its own file. The "picked_" prefix is what the
        // return-to-hub test counts in the cache folder afterwards.
        return new Intent().setData(Uri.fromFile(writePicture(new File(activity.getCacheDir(), "picked_" + SystemClock.uptimeMillis() + ".jpg"))));
    }

    /** Picks "from gallery" in the photo choice that is showing and answers the gallery with a photo. */
    private static void pickFromGallery(Activity activity) throws Exception {
        AlertDialog choice = shown(AlertDialog.class);
        // Position 1 is the second entry of the photo choice, the gallery, picked by position
        // rather than by text.
        choice.getListView().performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // A one-element array lets the lambda store the Intent it polls for, since captured locals
        // must be effectively final.
        ShadowActivity.IntentForResult[] picked = new ShadowActivity.IntentForResult[1];
        // `getNextStartedActivityForResult` removes the Intent it returns, so each call sees the
        // next one. The loop keeps polling until the app has started the pick.
        waitFor(() -> (picked[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_PICK, picked[0].intent.getAction());
        // Answers the pick with RESULT_OK and a file Uri, as the gallery would return it to the
        // screen.
        shadow.receiveResult(picked[0].intent, Activity.RESULT_OK, galleryPhoto(activity));
    }

    /** Puts the user (as the GPS reports) at the position. */
    private static void placeUserAt(Activity activity, String latlng) throws Exception {
        // Replaces Controller's private `locationTracker` on the shared instance with a tracker
        // whose `getLocation` always returns the given "lat,lng" text, so the app's distance check
        // uses that position.
        Field field = Controller.class.getDeclaredField("locationTracker");
        field.setAccessible(true);
        field.set(Controller.getInstance(), new LocationTracker(activity) {
            @Override
            public String getLocation() {
                return latlng;
            }
        });
    }

    @Test
    public void aVendorConfirmsTheJobThenTheSenderAndTheReceiverSign() throws Exception {
        // Job 7 needs three signatures in order: the driver's when the job is confirmed, the
        // sender's, then the receiver's. The button labels move along after each one is stored.
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        Button action = detail.findViewById(R.id.btnPacjobActivity);
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.confirm_job), action.getText().toString());

        tap(action);
        sign(null);
        settle(() -> job(7).has("pac_jobcol_SignatureDriverDate"));
        // The driver's signature is kept under the job's `_signatures` map with key DRIVER, while
        // the sender's and receiver's are kept on zones 13 and 14.
        png(str(obj(job(7), "_signatures"), "DRIVER"));
        assertEquals(detail.getString(R.string.title_signature_sender), signature.getText().toString());
        assertNotEquals("-", text(detail, R.id.pacjobSigNatureDriverDate));

        tap(signature);
        sign(null);
        settle(() -> job(7).has("pac_jobcol_SignatureSenderDate"));
        png(str(zone(7, 13), "_signature_path"));
        // Status 2 means the sender has signed and the goods are waiting for delivery, the same
        // value `signedBySender` sets.
        assertEquals(2, job(7).get("pac_job_status").getAsInt());
        assertEquals(detail.getString(R.string.title_signature_receiver), signature.getText().toString());
        assertNotEquals("-", text(detail, R.id.pacjobSigNatureSenderDate));

        tap(signature);
        sign("Somchai Jaidee");
        settle(() -> job(7).has("pac_jobcol_SignatureReceiverDate"));
        assertEquals("Somchai Jaidee", str(job(7), "pac_jobcol_SignatureReceiverName"));
        png(str(zone(7, 14), "_signature_path"));
        assertNotEquals("-", text(detail, R.id.pacjobSigNatureReceiverDate));
        // The job asks for its delivery to be closed (CONFIRM_CLOSING after delivery) before it is finished.
        assertEquals(View.GONE, signature.getVisibility());
        assertEquals(detail.getString(R.string.title_pacjob_close_shipping), action.getText().toString());
    }

    @Test
    public void farFromTheDeliveryPointTheSignerIsCautionedAndMayMoveThePointToHere() throws Exception {
        // Starting from the sender-signed state makes the next signature the receiver's, the one
        // checked against the delivery point's distance.
        signedBySender(job(7));
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        // Bangkok DC, about 13 km from the delivery point.
        placeUserAt(detail, "13.7563,100.5018");

        tap(detail.findViewById(R.id.btnPacJobSignature));
        AlertDialog caution = shown(AlertDialog.class);
        // The caution text starts with the caution title and names the receiver taken from the
        // job, so both are checked.
        assertTrue(message(caution), message(caution).startsWith(detail.getString(R.string.title_caution)));
        assertTrue(message(caution), message(caution).contains("Somsri Rakdee"));
        press(caution, DialogInterface.BUTTON_POSITIVE);

        // The positive button of the caution leads to a second dialog asking to move the point.
        // `assertNotEquals` makes sure this is a new dialog, not the caution still showing.
        AlertDialog move = shown(AlertDialog.class);
        assertNotEquals(caution, move);
        press(move, DialogInterface.BUTTON_POSITIVE);
        // Accepting the move stores the user's position as zone 14's point, in the same "lat,lng"
        // form the tracker reports.
        settle(() -> "13.7563,100.5018".equals(str(zone(7, 14), "zone_point")));
        AlertDialog updated = shown(AlertDialog.class);
        assertEquals(detail.getString(R.string.alert_location_updated), message(updated));
        press(updated, DialogInterface.BUTTON_POSITIVE);

        sign("Somsri Rakdee");
        settle(() -> job(7).has("pac_jobcol_SignatureReceiverDate"));
        // The receiver's signature records the position the user signed at, here the same one the
        // point was moved to.
        assertEquals("13.7563,100.5018", str(job(7), "_signature_latlng_receiver"));
    }

    @Test
    public void theHubSignsForProductsTheDriverBringsBackOnceTheyAreScanned() throws Exception {
        // Job 2 was refused at delivery and is on its way back to the hub (status 3).
        JsonObject job = job(2);
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-05-01 08:00:00");
        job.addProperty("pac_jobcol_SignatureSenderDate", "2024-05-01 09:00:00");
        // Status 3 together with both signature dates puts the job on the return list as refused
        // and going back to the hub.
        job.addProperty("pac_job_status", 3);
        PacJobDetailActivity detail = openReturnJob("TO00002");
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_scan_return_hub), signature.getText().toString());

        // Marking every product as received stands for the products having been scanned back at
        // the hub. The refresh then reloads the job so the button switches to the hub's signature.
        for (int i = 0; i < arr(job, "pac_job_product").size(); i++) {
            arr(job, "pac_job_product").get(i).getAsJsonObject().addProperty("product_customer_receive_time", "2024-05-01 17:00:00");
        }
        tap(detail.findViewById(R.id.btnToolbarRefresh));
        settle(() -> detail.getString(R.string.title_signature_hub_receive_return).contentEquals(signature.getText()));

        tap(signature);
        sign("Prasert DC Staff");
        settle(() -> job.has("pac_jobcol_SignatureReceiverDate"));
        // After the hub signs, status becomes 4 and the job's receiver name and date hold the hub
        // staff's entry.
        assertEquals(4, job.get("pac_job_status").getAsInt());
        assertEquals("Prasert DC Staff", str(job, "pac_jobcol_SignatureReceiverName"));
        png(str(obj(job, "_signatures"), "RECEIVER"));
        assertEquals(View.GONE, signature.getVisibility());
    }

    @Test
    public void afterTheSendersSignatureTheCustomerRatesTheService() throws Exception {
        JsonObject job = job(7);
        // With only the driver's date set, the next signature is the sender's.
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-05-01 08:00:00");
        JsonObject satisfaction = new JsonObject();
        satisfaction.addProperty("id", 9);
        satisfaction.addProperty("pac_id", 7);
        // An active SATISFACTION option flagged AFTER_DELIVERY makes the rating dialog appear
        // after the sender signs.
        satisfaction.addProperty("config_key", "SATISFACTION");
        satisfaction.addProperty("config_flag", "AFTER_DELIVERY");
        satisfaction.addProperty("config_status", 1);
        arr(job, "pac_job_option").add(satisfaction);
        PacJobDetailActivity detail = openJob("vendor", "TO00007");

        tap(detail.findViewById(R.id.btnPacJobSignature));
        sign(null);
        Dialog rating = shownWith(R.id.ratingBar);
        // The rating dialog comes after the sender's signature has been stored, not before.
        assertTrue(job.has("pac_jobcol_SignatureSenderDate"));
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        tap(rating.findViewById(R.id.btnConfirm));

        // One option value is written per rating, tied to option 9 and to zone 13. The value is
        // the star count as text, here "4" from the four stars set.
        settle(() -> arr(job, "pac_job_option_value").size() == 1);
        JsonObject value = arr(job, "pac_job_option_value").get(0).getAsJsonObject();
        assertEquals(9, value.get("option_id").getAsInt());
        assertEquals(13, value.get("zone_id").getAsInt());
        assertEquals("4", str(value, "option_value"));
        assertEquals(detail.getString(R.string.alert_thank_you_for_evaluate), message(shown(AlertDialog.class)));
    }

    @Test
    public void aCodJobWantsItsScansThenItsPaymentBeforeTheReceiverSigns() throws Exception {
        JsonObject job = job(7);
        // Mode 2 is the COD mode that adds a payment step before the receiver's signature.
        job.addProperty("pac_job_mode", 2);
        signedBySender(job);
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_scan_shipping), signature.getText().toString());

        // One product with a receive time is enough to move the button from scanning to payment
        // once the job is refreshed.
        arr(job, "pac_job_product").get(0).getAsJsonObject().addProperty("product_customer_receive_time", "2024-05-01 15:00:00");
        tap(detail.findViewById(R.id.btnToolbarRefresh));
        settle(() -> detail.getString(R.string.title_save_payment_paid).contentEquals(signature.getText()));

        tap(signature);
        Dialog payment = shown(Dialog.class);
        Button save = payment.findViewById(R.id.btnSave);
        // Saving with nothing filled in reports the missing payment type first. After the type is
        // chosen, it reports the missing proof photo, so the two checks run in that order.
        tap(save);
        assertEquals(detail.getString(R.string.alert_please_select_payment_type), message(shown(AlertDialog.class)));
        ((RadioButton) payment.findViewById(R.id.rdoPaymentTypeTransfer)).setChecked(true);
        tap(save);
        assertEquals(detail.getString(R.string.alert_please_take_photo_proof_of_payment), message(shown(AlertDialog.class)));

        tap(payment.findViewById(R.id.imvPaymentPhoto));
        pickFromGallery(detail);
        ((EditText) payment.findViewById(R.id.edtPaymentRemark)).setText("Transfer ref 0042");
        tap(save);
        settle(() -> job.getAsJsonObject("pac_job_payment").has("payment_paid_proof_attach"));
        JsonObject paid = job.getAsJsonObject("pac_job_payment");
        // Choosing the transfer radio stores payment type 2, and a saved payment has paid status
        // 1.
        assertEquals(2, paid.get("payment_paid_type").getAsInt());
        assertEquals(1, paid.get("payment_paid_status").getAsInt());
        assertEquals("Transfer ref 0042", str(paid, "payment_paid_remark"));
        assertPicture(40, 30, str(paid, "payment_paid_proof_attach"));

        AlertDialog saved = shown(AlertDialog.class);
        assertEquals(detail.getString(R.string.save_successfully), message(saved));
        press(saved, DialogInterface.BUTTON_POSITIVE);
        // Confirming the saved message reloads the job, and only then does the button ask for the
        // receiver's signature.
        settle(() -> detail.getString(R.string.title_signature_receiver).contentEquals(signature.getText()));
        assertEquals(detail.getString(R.string.payment_paid_status_paid), text(detail, R.id.pacjobPaymentPaidStatus));
    }

    @Test
    public void aDriverReturnsProductsToTheHubWithPhotosAndTheHubsSignature() throws Exception {
        // Job 1 could not be delivered and goes back to the hub the next day (status 5).
        JsonObject job = job(1);
        job.addProperty("pac_jobcol_SignatureDriverDate", "2024-05-01 08:00:00");
        job.addProperty("pac_jobcol_SignatureSenderDate", "2024-05-01 09:00:00");
        // Status 5 with both signature dates puts job 1 on the return list as due back at the hub.
        job.addProperty("pac_job_status", 5);
        PacJobDetailActivity detail = openReturnJob("TO00001");
        Button signature = detail.findViewById(R.id.btnPacJobSignature);
        assertEquals(detail.getString(R.string.title_return_product_to_hub), signature.getText().toString());

        tap(signature);
        Dialog returnHub = shown(Dialog.class);
        Button save = returnHub.findViewById(R.id.btnSave);
        // The return dialog checks for a photo before it checks for a signature. Each missing item
        // stops the save with its own message.
        tap(save);
        assertEquals(detail.getString(R.string.alert_please_take_photo_return_hub), message(shown(AlertDialog.class)));
        tap(returnHub.findViewById(R.id.btnAddPhoto));
        pickFromGallery(detail);
        waitFor(() -> photos(returnHub.findViewById(R.id.photoContainer)) == 1);
        tap(save);
        assertEquals(detail.getString(R.string.alert_please_input_signature), message(shown(AlertDialog.class)));

        tap(returnHub.findViewById(R.id.btnAddSignature));
        sign(null);
        // The signature time text is filled in once a signature has been drawn in the dialog.
        assertNotEquals("", ((TextView) returnHub.findViewById(R.id.txtSignatureTime)).getText().toString());
        tap(save);
        // Saving the return stores status 4, the same status the hub's signature leads to in the
        // refused-job test.
        settle(() -> job.get("pac_job_status").getAsInt() == 4);
        png(str(obj(job, "_signatures"), "RETURN_HUB"));
        JsonArray attachments = arr(job, "pac_job_attachment");
        assertEquals(1, attachments.size());
        JsonObject photo = attachments.get(0).getAsJsonObject();
        // The return photo is stored as a job attachment of type 6, under the pac job image folder
        // with the name the server gave it.
        assertEquals(6, photo.get("type").getAsInt());
        assertPicture(40, 30, "src/images/pacjob/" + str(photo, "name"));

        press(shown(AlertDialog.class), DialogInterface.BUTTON_POSITIVE);
        // Confirming the result message refreshes the screen: the signature button hides and the
        // return photo shows in the returned-documents area.
        settle(() -> signature.getVisibility() == View.GONE);
        assertEquals(1, photos(detail.findViewById(R.id.photoReturnDocContainer)));
        // The picture picked stays in the gallery.
        assertEquals(1, detail.getCacheDir().list((folder, name) -> name.startsWith("picked_")).length);
    }

    @Test
    public void signatureDatesAndSignedZonesOpenTheSignaturesTheServerKeeps() throws Exception {
        // Job 7 as a multi-destination job: its zones are signed one by one.
        job(7).addProperty("pac_job_type", 1);
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        tap(detail.findViewById(R.id.btnPacjobActivity));
        sign(null);
        settle(() -> job(7).has("pac_jobcol_SignatureDriverDate"));
        // Tapping a signature date opens the stored signature in an image dialog, which is closed
        // before the next step.
        tap(detail.findViewById(R.id.pacjobSigNatureDriverDate));
        Dialog image = shownWith(R.id.imageView);
        assertLoaded(image);
        tap(image.findViewById(R.id.btnClose));

        tap(detail.findViewById(R.id.btnPacJobSignature));
        sign(null);
        settle(() -> zone(7, 13).has("zone_signature_date"));
        // Row 0 is zone 13, which the sender has just signed, and its menu offers the signature.
        tap(zoneRow(detail, 0));
        chooseSignature();
        image = shownWith(R.id.imageView);
        assertLoaded(image);
        assertTrue(((TextView) image.findViewById(R.id.imageName)).getText().toString().startsWith(detail.getString(R.string.title_signature_time)));
        tap(image.findViewById(R.id.btnClose));

        // A signed zone whose signature the server does not hold shows the server's answer.
        zone(7, 14).addProperty("zone_signature_date", "2024-05-01 15:00:00");
        tap(detail.findViewById(R.id.btnToolbarRefresh));
        // An always-true condition makes `settle` wait only for the refresh's progress dialog to
        // go.
        settle(() -> true);
        tap(zoneRow(detail, 1));
        chooseSignature();
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("ERROR_SIGNATURE_NOT_FOUND", message(shown(AlertDialog.class)));
    }

    private static View zoneRow(PacJobDetailActivity detail, int position) {
        RecyclerView zones = detail.findViewById(R.id.pacJobLocationList);
        // Row positions match child indexes only while the list has not scrolled, which holds for
        // these two-zone lists.
        waitFor(() -> zones.getChildCount() > position);
        return zones.getChildAt(position);
    }

    /** Picks the signature in the zone menu that is showing. */
    private static void chooseSignature() {
        AlertDialog menu = shown(AlertDialog.class);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // The menu's entries are compared with the signature string resource, so the entry is
            // found whatever its position in the menu.
            if (menu.getContext().getString(R.string.signature_dialog_title).equals(menu.getListView().getItemAtPosition(i))) {
                menu.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no signature in the zone menu");
    }

    /** Glide shows the file the server serves at root + path: a bitmap (no resource id), not a drawable of the app. */
    private static void assertLoaded(Dialog image) {
        ImageView view = image.findViewById(R.id.imageView);
        // A drawable built from a resource id has an id above zero, so a bitmap loaded from the
        // server's bytes is told apart from the app's placeholder drawables.
        waitFor(() -> view.getDrawable() != null && Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() <= 0);
    }

    @Test
    public void theDriverAndTheGasStationStaffEachSignTheOilTicketOnce() throws Exception {
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        View oilTicket = detail.findViewById(R.id.btnPacJobOilTicket);
        assertEquals(View.VISIBLE, oilTicket.getVisibility());
        tap(oilTicket);
        AlertDialog ticketDialog = shown(AlertDialog.class);
        // Job 7 holds one oil ticket, OT0001, and the dialog shows its number.
        assertEquals("OT0001", ((TextView) ticketDialog.findViewById(R.id.ticketNo)).getText().toString());
        JsonObject ticket = arr(job(7), "pac_job_oil_ticket").get(0).getAsJsonObject();

        tap(ticketDialog.findViewById(R.id.btnSignatureDriver));
        sign(null);
        settle(() -> ticket.has("ticket_signature_driver_date"));
        png(str(ticket, "_signature_driver_path"));
        assertEquals(View.GONE, ticketDialog.findViewById(R.id.btnSignatureDriver).getVisibility());
        // The ticket stays at status 0 after only the driver's signature. It moves to 1 once the
        // gas station staff also sign.
        assertEquals(0, ticket.get("ticket_status").getAsInt());

        tap(ticketDialog.findViewById(R.id.btnSignatureGasStationStaff));
        sign(null);
        settle(() -> ticket.has("ticket_signature_issuer_date"));
        png(str(ticket, "_signature_issuer_path"));
        assertEquals(1, ticket.get("ticket_status").getAsInt());
        // Each signature button hides once its signature is stored, so each side can sign only
        // once.
        assertEquals(View.GONE, ticketDialog.findViewById(R.id.btnSignatureGasStationStaff).getVisibility());

        // The signed date opens the ticket's signature.
        tap(ticketDialog.findViewById(R.id.ticketSignatureDriverDate));
        assertLoaded(shownWith(R.id.imageView));
    }

    /**
     * PdfRenderer's native part does not run here: the document opens with no page to draw, so the
     * viewer's own code runs up to the rendering of pages.
     */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            // Zero pages lets the viewer finish opening without drawing any page.
            return 0;
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = ShadowPdfRenderer.class)
    public void theJobDocumentOpensInThePdfViewer() throws Exception {
        PacJobDetailActivity detail = openJob("vendor", "TO00007");
        // The document button starts the PDF viewer with the URL of the job's card file on the
        // stub server.
        tap(detail.findViewById(R.id.btnToolbarViewDoc));
        Intent next = nextStarted(detail);
        String url = next.getStringExtra(RemotePDFViewerActivity.BUNDLE_KEY_URL);
        assertEquals("http://localhost:8808/src/file/jobcard_7.pdf", url);
        byte[] pdf = server.getFile("src/file/jobcard_7.pdf");
        // ISO-8859-1 maps each byte to one char, so the PDF header and the order number can be
        // found in the raw bytes.
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF-1.4"));
        assertTrue(new String(pdf, "ISO-8859-1").contains("TO00007"));

        RemotePDFViewerActivity viewer = open(next);
        // The viewer saves the download under the file's name in its cache folder, and it is
        // compared byte for byte with what the server serves.
        File downloaded = new File(viewer.getCacheDir(), "jobcard_7.pdf");
        LinearLayout pages = viewer.findViewById(R.id.pdfViewPagerLayout);
        settle(() -> pages.getChildCount() == 1);
        assertArrayEquals(pdf, Files.readAllBytes(downloaded.toPath()));
        assertEquals(detail.getString(R.string.title_pac_job), text(viewer, R.id.toolbarTitle));
        // No AlertDialog is showing at the end, so opening the document raised no error message.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
