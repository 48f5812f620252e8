/*
 * Walks a new driver through the registration wizard opened from the login screen's link, filling
 * each step's fields, spinners and photos. It then reads the stored registration back from the
 * server database. The @Before method opens the wizard and keeps the activity and its
 * StepperLayout in fields that every helper works on. Steps advance only through next(), and
 * next() and both photo helpers move the clock two seconds ahead before tapping. Photos come
 * either from the camera through takePicture or from a gallery pick answered with a written
 * picture file.
 */
package dev.ttx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import dev.ttx.common.util.DialogUtils;
import dev.ttx.stubserver.StubServer;

import static dev.ttx.WorkTimeTest.alert;
import static dev.ttx.WorkTimeTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A new driver registers from the login screen's link, without logging in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverRegistrationTest extends AppTest {
    private DriverRegistrationActivity registration;
    private StepperLayout stepper;

    @Before
    public void openFromTheLoginScreen() throws Exception {
        installCamera();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtDriverRegistration).performClick();
        // nextStarted takes the intent the link started from the login screen, and open builds the
        // registration activity from it.
        registration = open(nextStarted(login));
        stepper = registration.findViewById(R.id.stepperLayout);
    }

    private void next() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Taps child 1 of the stepper's second child, the control these tests use to move the
        // wizard forward.
        ViewGroup buttons = (ViewGroup) stepper.getChildAt(1);
        buttons.getChildAt(1).performClick();
    }

    private void type(int id, String text) {
        ((EditText) registration.findViewById(id)).setText(text);
    }

    /** Selects the spinner item with the text, once the spinner has it. */
    private void select(int id, String text) {
        waitFor(() -> {
            Spinner spinner = registration.findViewById(id);
            // The loop also ends while the adapter is still null. It then returns false so waitFor
            // tries again. Items are compared with equals against the text, and the first match is
            // selected.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (text.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    private void onStep(int position) {
        // Waits until the stepper reports the given 0-based position.
        waitFor(() -> stepper.getCurrentStepPosition() == position);
    }

    /** Taps the photo view and takes a picture with the camera. */
    private void photoFromCamera(int id) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        registration.findViewById(id).performClick();
        // Chooser item 0 is taken, and takePicture then answers the capture.
        choose(0);
        takePicture(registration);
    }

    /** Taps the photo view and picks a picture of the gallery. */
    private void photoFromGallery(int id) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        registration.findViewById(id).performClick();
        choose(1);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(registration).getNextStartedActivityForResult();
        // The pick must be an ACTION_PICK intent. It is answered with RESULT_OK and a file URI to
        // a picture written into the cache directory.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = writePicture(new File(registration.getCacheDir(), "gallery.jpg"));
        Shadows.shadowOf(registration).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void aNewDriverRegistersThroughEveryStep() throws Exception {
        // Step 1: an empty phone number does not go on; a registered one is refused by the server.
        next();
        alert(registration.getString(R.string.alert_please_input_mobile_phone_number)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(R.id.edtPhoneNumber, "0812345678");
        next();
        // 0812345678 is refused by the server, so the stepper stays at position 0.
        alert(registration.getString(R.string.error_this_mobile_phone_was_verified)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, stepper.getCurrentStepPosition());
        type(R.id.edtPhoneNumber, "0898765432");
        next();
        onStep(1);

        // Lazada is saved as project_id 2.
        select(R.id.spnRegProject, "Lazada");
        next();
        onStep(2);

        // Step 2: personal data; a required field left empty keeps the step.
        assertEquals("0898765432", ((TextView) registration.findViewById(R.id.edtRegMobileNumber)).getText().toString());
        select(R.id.spnRegInitialName, "Ms.");
        type(R.id.edtRegLastName, "Chaiyo");
        // The birth date is typed day/month/year as 05/03/1990 and is stored as 1990-03-05
        // 00:00:00.
        type(R.id.edtRegBirthDate, "05/03/1990");
        type(R.id.edtRegEmail, "pim@example.com");
        next();
        assertNotNull(((EditText) registration.findViewById(R.id.edtRegFirstName)).getError());
        assertEquals(2, stepper.getCurrentStepPosition());
        type(R.id.edtRegFirstName, "Pim");
        photoFromCamera(R.id.btnRegPhotoFace);
        photoFromGallery(R.id.btnRegPhotoCitizenCard);
        next();
        onStep(3);

        select(R.id.spnRegVehicleType, "Motorcycle");
        type(R.id.edtRegVehicleBrand, "Honda");
        type(R.id.edtRegVehicleModel, "Wave");
        type(R.id.edtRegVehicleColor, "Red");
        type(R.id.edtRegVehicleYear, "2019");
        type(R.id.edtRegVehicleNumberFront, "1กข");
        type(R.id.edtRegVehicleNumberEnd, "234");
        select(R.id.spnRegVehicleNumberProvince, "Nonthaburi");
        photoFromCamera(R.id.imvPhotoVehicleFront);
        photoFromCamera(R.id.imvPhotoVehicleRear);
        photoFromCamera(R.id.imvPhotoVehicleLeft);
        photoFromCamera(R.id.imvPhotoVehicleRight);
        next();
        onStep(4);

        select(R.id.spnRegWorkProvince, "Nonthaburi");
        select(R.id.spnRegWorkDistrict, "Pak Kret");
        next();
        onStep(5);

        select(R.id.spnRegBank, "Siam Commercial Bank");
        type(R.id.edtRegBankAccountNumber, "4445556667");
        photoFromCamera(R.id.imvRegBookBankPhoto);
        next();
        // Finishing the last step asks to confirm the save, and dismissing the following alert is
        // expected to finish the activity.
        alert(registration.getString(R.string.confirm_save_data)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        alert(registration.getString(R.string.alert_driver_registration_saved_wait_staff_call_back_or_check_your_email))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> registration.isFinishing());

        // The record is found by the mobile number from step 1. The chosen labels come back as
        // codes and ids: Motorcycle as MC, Pak Kret as work_district 6 and Siam Commercial Bank as
        // 014.
        JsonObject saved = StubServer.find(StubServer.arr(server.db, "registrations"), "tel_mobile", "0898765432");
        assertEquals(2, StubServer.num(saved, "project_id"));
        assertEquals("Pim", StubServer.str(saved, "first_name"));
        assertEquals("1990-03-05 00:00:00", StubServer.str(saved, "birth_date"));
        assertEquals("MC", StubServer.str(saved, "vehicle_type_code"));
        assertEquals(6, StubServer.num(saved, "work_district"));
        assertEquals("014", StubServer.str(saved, "bank_code"));
        for (String photo : new String[]{"photo_face", "photo_citizen_card", "photo_vehicle_front", "photo_vehicle_rear",
                "photo_vehicle_side_left", "photo_vehicle_side_right", "photo_book_bank"}) {
            // the citizen card as the gallery gave it, the camera's photos scaled to 60 %
            boolean picked = photo.equals("photo_citizen_card");
            assertPicture(picked ? 40 : 24, picked ? 30 : 18, StubServer.str(saved, photo));
        }
    }

    /** The screen turned while the phone check ran: its answer finds the step gone and is dropped. */
    @Test
    public void aPhoneCheckAnsweredAfterTheScreenTurnedIsDropped() throws Exception {
        type(R.id.edtPhoneNumber, "0812345678");
        // next() starts the phone check, and recreate() rebuilds the activity, both while this
        // thread holds the server object's monitor.
        synchronized (server) {
            next();
            registration.recreate();
        }
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        assertEquals(0, stepper.getCurrentStepPosition());
    }
}
