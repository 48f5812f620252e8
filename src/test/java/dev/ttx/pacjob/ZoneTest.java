/*
 * Covers a driver's actions on the shipping zone of job 2, opened from the return list through
 * ReturnJobTest.returnList. shippingZone reads the zone's JSON from the server's database, where
 * the tests look for a stored remark or a new attachment. Both actions start from the shipping
 * zone's menu button, and choose picks the entry by its text. The picture test calls installCamera
 * before the job opens, answers the camera Intent with answerCamera, and checks the saved image
 * file with assertPicture. Native graphics mode makes Robolectric use real Android graphics for
 * the bitmaps.
 */
package dev.ttx.pacjob;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import dev.ttx.PacJobDetailActivity;
import dev.ttx.R;
import dev.ttx.dialog.VehicleWeightPictureDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A driver's remark and the vehicle weight pictures of a job's zone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneTest extends PacJobScreens {

    /** The job a driver takes back to the hub, opened from the return list; zone 4 is its shipping zone. */
    private PacJobDetailActivity returnJob() throws Exception {
        job(2).addProperty("pac_job_status", 3);
        return openJob(ReturnJobTest.returnList(), "TO00002");
    }

    private JsonObject shippingZone() {
        // The zone at index 1 of pac_job_zone is the shipping zone; its id is 4, which the
        // attachment test checks.
        return job(2).getAsJsonArray("pac_job_zone").get(1).getAsJsonObject();
    }

    @Test
    public void aDriverWritesARemarkForTheShippingZone() throws Exception {
        PacJobDetailActivity detail = returnJob();
        tap(detail.findViewById(R.id.btnMenuPacJobLocationShipping));
        choose(detail.getString(R.string.title_input_driver_remark));
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edtRemark)).setText("  Customer moved, no one at home  ");
        tap(input.findViewById(R.id.btnSave));
        // The save is asynchronous, so the code waits until the zone in the server's database
        // holds the remark field.
        waitFor(() -> shippingZone().has("zone_driver_remark"));

        assertEquals("Customer moved, no one at home", shippingZone().get("zone_driver_remark").getAsString());
        waitFor(() -> detail.findViewById(R.id.locationShippingDriverRemarkContainer).getVisibility() == View.VISIBLE);
        assertEquals("Customer moved, no one at home",
                ((TextView) detail.findViewById(R.id.pacjobLocationShippingDriverRemark)).getText().toString());
    }

    @Test
    public void aDriverAddsAVehicleWeightPictureToTheShippingZone() throws Exception {
        installCamera();
        PacJobDetailActivity detail = returnJob();
        tap(detail.findViewById(R.id.btnMenuPacJobLocationShipping));
        choose(detail.getString(R.string.title_vehicle_weight_picture));
        VehicleWeightPictureDialog pictures = null;
        // The picture dialog is a fragment, so it is found among the detail screen's fragments;
        // the last match wins, and none fails the assertion below.
        for (Fragment shown : detail.getSupportFragmentManager().getFragments()) {
            if (shown instanceof VehicleWeightPictureDialog) {
                pictures = (VehicleWeightPictureDialog) shown;
            }
        }
        assertNotNull(pictures);
        View view = pictures.getView();
        assertEquals(detail.getString(R.string.scr_title_weight_before_shipping),
                ((TextView) view.findViewById(R.id.weightPictureBeforeTitle)).getText().toString());
        tap(view.findViewById(R.id.weightPictureBtnAddBefore));
        choose(detail.getString(R.string.title_take_photo));
        // The camera Intent that the detail screen started is answered, and that answer produces
        // the picture.
        answerCamera(detail, nextStarted(detail));

        LinearLayout before = view.findViewById(R.id.weightPictureBeforeContainer);
        waitFor(() -> before.getChildCount() == 1);
        // Only the before-shipping container gets a picture, and the after container stays empty.
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.weightPictureAfterContainer)).getChildCount());
        JsonObject attach = job(2).getAsJsonArray("pac_job_attachment").get(0).getAsJsonObject();
        // The attachment is stored with type 3 and the shipping zone's id 4.
        assertEquals(3, attach.get("type").getAsInt());
        assertEquals(4, attach.get("zone_id").getAsInt());
        // The stored file is found under src/images/pacjob/ by the attachment's name and checked
        // with assertPicture using 19 and 14.
        assertPicture(19, 14, "src/images/pacjob/" + attach.get("name").getAsString());
    }
}
