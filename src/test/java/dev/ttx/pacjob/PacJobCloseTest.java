/*
 * Takes job 7 of the vendor's van through an obstacle report, confirming the delivery zone's
 * closing, and closing the job, all on the detail screen opened from the vendor's single list row.
 * job7 prepares the server's job before detail() opens the screens, so the detail screen loads the
 * prepared state; status reads the status label that is shown. Closing takes two taps on the same
 * action button. The first tap records the zone-closing option and moves the status to finished.
 * The second closes the job, either with no typing or, when the van has no mileage on the server,
 * through a mileage dialog.
 */
package dev.ttx.pacjob;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.PacJobActivity;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static dev.ttx.stubserver.StubServer.now;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The vendor's van delivers job 7 — obstacle, zone closing and closing the job, on its detail screen. */
public class PacJobCloseTest extends PacJobScreens {

    /** Job 7 picked up from the hub; delivered too when delivered is true (its zone closing then due). */
    private JsonObject job7(boolean delivered) {
        // The job is edited in place before any screen opens. Status 2 and the driver and sender
        // signature dates mark the pickup. The receiver date and zone 1's signature date are added
        // only when delivered is true.
        JsonObject job = job(7);
        job.addProperty("pac_jobcol_SignatureDriverDate", now());
        job.addProperty("pac_jobcol_SignatureSenderDate", now());
        job.addProperty("pac_job_status", 2);
        if (delivered) {
            job.addProperty("pac_jobcol_SignatureReceiverDate", now());
            arr(job, "pac_job_zone").get(1).getAsJsonObject().addProperty("zone_signature_date", now());
        }
        return job;
    }

    /** The detail screen of the vendor's job, opened from its row. */
    private PacJobDetailActivity detail() throws Exception {
        PacJobActivity screen = home("vendor");
        RecyclerView list = screen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list must hold exactly one row, the vendor's job, before its detail button is
        // tapped.
        tap(row(list, 0).findViewById(R.id.btnPacJobDetail));
        // The detail activity is built from the intent that the row's button started.
        return open(nextStarted(screen));
    }

    private static String status(PacJobDetailActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.pacjobStatus);
    }

    @Test
    public void aVendorReportsThatTheCustomerRefusedAndTakesTheGoodsBack() throws Exception {
        job7(false);
        PacJobDetailActivity detail = detail();
        assertEquals(detail.getString(R.string.pacjob_status_wait_shipping), status(detail));
        tap(detail.findViewById(R.id.btnPacJobObstacle));
        Dialog obstacle = ShadowDialog.getLatestDialog();
        ((Spinner) obstacle.findViewById(R.id.spnJobObstacleSelect)).setSelection(1);
        tap(obstacle.findViewById(R.id.btnSave));
        EditText remark = obstacle.findViewById(R.id.edtJobObstacleRemark);
        // The first save is refused with an error on the remark field while the remark is empty.
        assertNotNull(remark.getError());
        remark.setText("Refused at the door");
        ((CheckBox) obstacle.findViewById(R.id.chkReturnToSender)).setChecked(true);
        tap(obstacle.findViewById(R.id.btnSave));
        // The save asks for confirmation first; the success dialog comes after.
        confirm(dialogShown());
        assertEquals(detail.getString(R.string.save_successfully), message(dialogShown()));

        // The remark is stored as the first entry of pac_job_reject_and_return_value, alongside
        // the chosen reject_id.
        JsonObject value = arr(job(7), "pac_job_reject_remark_value").get(0).getAsJsonObject();
        assertEquals(2, value.get("reject_id").getAsInt());
        assertEquals("Refused at the door", value.get("value_remark").getAsString());
        assertEquals(1, job(7).get("pac_job_reject_and_return_to_sender").getAsInt());
        assertEquals(detail.getString(R.string.pacjob_status_wait_return_hub), status(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pacjobAsteriskContainer).getVisibility());
    }

    @Test
    public void aVendorConfirmsClosingTheDeliveryZoneThenClosesTheJob() throws Exception {
        job7(true);
        PacJobDetailActivity detail = detail();
        View action = detail.findViewById(R.id.btnPacjobActivity);
        assertEquals(detail.getString(R.string.title_pacjob_close_shipping), text(detail.getWindow().getDecorView(), R.id.btnPacjobActivity));
        tap(action);
        // The prompt is confirmed. The dialog that follows is only waited for, not answered,
        // before the server's job is read.
        confirm(dialogShown());
        dialogShown();
        JsonObject closing = arr(job(7), "pac_job_option_value").get(0).getAsJsonObject();
        // The closing is recorded against zone 14 with option 2, the same pair the next test adds
        // by hand.
        assertEquals(14, closing.get("zone_id").getAsInt());
        assertEquals(2, closing.get("option_id").getAsInt());
        waitFor(() -> status(detail).equals(detail.getString(R.string.pacjob_status_finished)));

        // The same button now reads close, so the second tap closes the job rather than the zone.
        assertEquals(detail.getString(R.string.title_pacjob_close), text(detail.getWindow().getDecorView(), R.id.btnPacjobActivity));
        tap(action);
        confirm(dialogShown());
        waitFor(() -> status(detail).equals(detail.getString(R.string.pacjob_status_closed)));
        assertEquals(98, job(7).get("pac_job_status").getAsInt());
        // Closing sets status 98 and stores a checkout mileage of 56012, with nothing typed.
        assertEquals("56012", job(7).get("pac_jobcol_milage_checkout").getAsString());
    }

    @Test
    public void withoutAMileageLogTheVendorTypesTheMileageToCloseTheJob() throws Exception {
        JsonObject job = job7(true);
        // The zone-closing option is added by hand, so the detail screen opens with the job
        // already finished and the first tap goes straight to closing.
        JsonObject closing = new JsonObject();
        closing.addProperty("option_id", 2);
        closing.addProperty("pac_id", 7);
        closing.addProperty("zone_id", 14);
        closing.addProperty("option_value", "1");
        arr(job, "pac_job_option_value").add(closing);
        // Without mileage on the van, closing brings up the mileage dialog found by the tag
        // PAC_JOB_BUTTON_MANAGER.
        van().remove("mileage");
        PacJobDetailActivity detail = detail();
        assertEquals(detail.getString(R.string.pacjob_status_finished), status(detail));
        tap(detail.findViewById(R.id.btnPacjobActivity));
        confirm(dialogShown());
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("PAC_JOB_BUTTON_MANAGER") != null);
        DialogFragment mileage = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PAC_JOB_BUTTON_MANAGER");
        assertNull(job(7).get("pac_jobcol_milage_checkout"));
        // A reading too long for the app is refused with a message, and nothing is saved.
        ((EditText) mileage.getDialog().findViewById(R.id.edtMileage)).setText("99999999999");
        tap(mileage.getDialog().findViewById(R.id.btnConfirm));
        AlertDialog invalid = dialogShown();
        assertEquals(detail.getString(R.string.alert_please_input_valid_mileage), message(invalid));
        // The alert is dismissed and the dialog stays open, so the next value is typed into the
        // same field.
        ok(invalid);
        assertNull(job(7).get("pac_jobcol_milage_checkout"));
        ((EditText) mileage.getDialog().findViewById(R.id.edtMileage)).setText("56100");
        tap(mileage.getDialog().findViewById(R.id.btnConfirm));
        waitFor(() -> status(detail).equals(detail.getString(R.string.pacjob_status_closed)));
        // The accepted reading is stored both as the job's checkout mileage and as the van's
        // mileage.
        assertEquals("56100", job(7).get("pac_jobcol_milage_checkout").getAsString());
        assertEquals(56100, van().get("mileage").getAsInt());
    }

    /** The vendor's van as the server holds it. */
    private JsonObject van() {
        // The van is the vehicle whose object_id is 103, the same value the hub user assigns to
        // job 3 in the action tests.
        return find(arr(server.db, "vehicles"), "object_id", 103);
    }
}
