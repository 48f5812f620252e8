/*
 * Drives the vendor driver's profile screen, opened from the home menu under Robolectric, and then
 * checks the registration record held by the stub server. The private helpers read and set the
 * form's fields by view id through the one activity kept in the profile field, so the test opens
 * that activity before calling any of them. Saving is a toolbar tap, then a confirmation, then a
 * result alert. The test then compares the stored registration field by field, including one field
 * that is changed on the server side while the form is being edited.
 */
package dev.ttx;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dev.ttx.stubserver.StubServer;

import static dev.ttx.WorkTimeTest.alert;
import static dev.ttx.WorkTimeTest.choose;
import static dev.ttx.WorkTimeTest.home;
import static dev.ttx.WorkTimeTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A TTX vendor driver views and edits the four tabs of the profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendorProfileTest extends AppTest {
    /**
     * Set once the profile activity is open; every helper below looks its views up in this
     * activity.
     */
    private DriverUserTtxVendorProfileActivity profile;

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /**
     * Polls until the spinner's adapter exists and holds an item equal to the text, then selects
     * that position; the null check covers a spinner whose choices are not filled yet, and an item
     * that is not an equal String never matches.
     */
    private void select(int id, String text) {
        waitFor(() -> {
            Spinner spinner = profile.findViewById(id);
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (text.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * String.valueOf turns an empty selection into "null" instead of throwing.
     */
    private String selected(int id) {
        return String.valueOf(((Spinner) profile.findViewById(id)).getSelectedItem());
    }

    /**
     * Moves the shadow clock two seconds ahead before the save tap, then accepts the save prompt
     * with its positive button; the caller deals with whichever alert follows.
     */
    private void save() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        profile.findViewById(R.id.btnToolbarSave).performClick();
        alert(profile.getString(R.string.confirm_save_data)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVendorDriverEditsTheProfileAndOnlyTheChangesAreSaved() throws Exception {
        installCamera();
        profile = open(menu(home("ttxdriver"), R.string.title_personal_info));
        // The form fills asynchronously, so the first field is awaited before the others are read
        // at once.
        waitFor(() -> text(R.id.edtRegFirstName).equals("Anan"));
        assertEquals("0812345678", text(R.id.edtRegMobileNumber));
        assertEquals("01/05/1990", text(R.id.edtRegBirthDate));
        assertEquals("Pickup (4 wheels)", selected(R.id.spnRegVehicleType));
        assertEquals("3ขค", text(R.id.edtRegVehicleNumberFront));
        waitFor(() -> "Mueang Nonthaburi".equals(selected(R.id.spnRegWorkDistrict)));
        assertEquals("Nonthaburi", selected(R.id.spnRegWorkProvince));
        assertEquals("Kasikorn Bank", selected(R.id.spnRegBank));

        // Saving with nothing changed sends nothing.
        save();
        // With nothing edited, the save is answered by the no-change alert; dismissing it leaves
        // the form open for the edits below.
        alert(profile.getString(R.string.error_no_data_change)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Meanwhile the office corrects the last name; the app sends only what the driver changed.
        JsonObject registration = StubServer.find(StubServer.arr(server.db, "registrations"), "id", 1);
        // The server's row is changed directly, outside the app; if the app sent the whole form,
        // it would overwrite this with the value it loaded.
        registration.addProperty("last_name", "Vendor-Driver");
        type(R.id.edtRegFirstName, "Anand");
        type(R.id.edtRegVehicleColor, "Silver");
        // Tapping the photo opens a source list, and item 0 takes a new camera picture.
        profile.findViewById(R.id.imvPhotoVehicleFront).performClick();
        choose(0);
        takePicture(profile);
        select(R.id.spnRegWorkDistrict, "Pak Kret");
        select(R.id.spnRegBank, "Siam Commercial Bank");
        type(R.id.edtRegBankAccountNumber, "9876543210");
        save();
        alert(profile.getString(R.string.save_successfully)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful save closes the activity, so the server is read only after it finishes.
        waitFor(() -> profile.isFinishing());

        assertEquals("Anand", StubServer.str(registration, "first_name"));
        assertEquals("Vendor-Driver", StubServer.str(registration, "last_name"));
        assertEquals("Silver", StubServer.str(registration, "vehicle_color"));
        // The stored plate number joins the front part shown on the form and its second part with
        // a hyphen.
        assertEquals("3ขค-5678", StubServer.str(registration, "vehicle_number"));
        // The district is stored as a number, not as the name chosen in the spinner.
        assertEquals(6, StubServer.num(registration, "work_district"));
        assertEquals("014", StubServer.str(registration, "bank_code"));
        assertEquals("Siam Commercial Bank", StubServer.str(registration, "bank_name"));
        assertEquals("9876543210", StubServer.str(registration, "bank_account_number"));
        // The new camera picture is checked at 24 by 18 pixels and must have a path different from
        // the one it replaced, while the face photo was not touched and keeps its old path.
        assertPicture(24, 18, StubServer.str(registration, "photo_vehicle_front"));
        assertNotEquals("src/images/registration/face1.png", StubServer.str(registration, "photo_vehicle_front"));
        assertEquals("src/images/registration/face1.png", StubServer.str(registration, "photo_face"));
    }
}
