/*
 * Logs in the project-2 driver account, whose launcher route opens the work-time list, and works
 * on yesterday's row. The tests enter a document number and parcel quantities in a custom-data
 * dialog, clock in and out, and add and delete photos. The @Before method places the device,
 * installs the camera, and keeps the activity and its list in fields that every helper reads. Each
 * check reads the stub server's work-time row for the day, so results are verified where the app
 * stored them. The row view is looked up again after every change, since a RecyclerView can
 * recycle the view that showed the day.
 */
package dev.ttx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import dev.ttx.dialog.InputCustomDataDialog;
import dev.ttx.fragment.PhotoSliderDialogFragment;
import dev.ttx.stubserver.StubServer;

import static dev.ttx.WorkTimeTest.alert;
import static dev.ttx.WorkTimeTest.choose;
import static dev.ttx.WorkTimeTest.day;
import static dev.ttx.WorkTimeTest.dialogOf;
import static dev.ttx.WorkTimeTest.saveEditor;
import static dev.ttx.WorkTimeTest.text;
import static dev.ttx.WorkTimeTest.workTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A project-2 driver clocks in, records the day's
 * work data and photos.
 */
@Config(shadows = {PlayServicesLocation.ShadowBuilder.class, PlayServicesLocation.ShadowFusedLocationApi.class,
        PlayServicesLocation.ShadowSettingsApi.class},
        instrumentedPackages = {"com.google.android.gms.common.api", "com.google.android.gms.internal.location"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkTimeDataTest extends AppTest {
    private OfficeWorkTimeActivity workTime;
    private RecyclerView list;

    @Before
    public void startAsTheProjectDriver() throws Exception {
        // These coordinates differ from WorkTimeTest's default; the editor shows them as
        // "Nonthaburi Hub".
        WorkTimeTest.deviceAt(13.8622, 100.5146);
        installCamera();
        // The login activity starts the next screen, and that screen is opened as the work-time
        // activity.
        workTime = open(nextStarted(open(logIn("lazada"))));
        list = workTime.findViewById(R.id.work_time_list);
    }

    private View yesterday() {
        return WorkTimeTest.row(list, day(-1));
    }

    private JsonObject data() {
        JsonArray dataList = StubServer.arr(workTime(server, "lazada", day(-1)), "data_list");
        // Gives the first entry of yesterday's data_list on the server, or null while that list is
        // empty.
        return dataList.size() == 0 ? null : dataList.get(0).getAsJsonObject();
    }

    /** Taps the row's edit button, enters the value and saves. */
    private Dialog enter(int button, String value) {
        // The dialog is returned without waiting for it to close, so a caller can answer a refusal
        // and type again into the same dialog, as the sent-quantity step does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        yesterday().findViewById(button).performClick();
        Dialog input = dialogOf(workTime, InputCustomDataDialog.class);
        ((TextView) input.findViewById(R.id.edtCustomData)).setText(value);
        input.findViewById(R.id.btnSave).performClick();
        return input;
    }

    @Test
    public void theDriverClocksInStraightFromTheCreateButton() throws Exception {
        // Waits for yesterday's row, so the list has loaded before the toolbar is used.
        yesterday();
        // No clock-in or overtime choice list is answered here: for this account the create button
        // leads straight to the editor.
        workTime.findViewById(R.id.btnToolbarCreateWorkTime).performClick();
        saveEditor(workTime, "Nonthaburi Hub");
        assertNotNull(StubServer.str(workTime(server, "lazada", day(0)), "time_in"));
        // After clocking in, today's row shows the received-quantity edit button.
        assertEquals(View.VISIBLE, WorkTimeTest.row(list, day(0)).findViewById(R.id.btnEditParcelReceiveQty).getVisibility());
        assertTrue(WorkTimeTest.nextService().getBooleanExtra("IS_FOREGROUND_SERVICE", false));
    }

    @Test
    public void theDriverRecordsTheDaysWorkDataBeforeClockingOut() throws Exception {
        String sent = workTime.getString(R.string.title_parcel_send_quantity);
        String received = workTime.getString(R.string.title_parcel_receive_quantity);
        // Each step refuses until an earlier value is entered: clocking out names the sent
        // quantity, and the sent quantity names the received one.
        yesterday().findViewById(R.id.btnWorkTimeAction).performClick();
        alert(workTime.getString(R.string.error_please_input_data_before, sent)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        yesterday().findViewById(R.id.btnEditParcelSendQty).performClick();
        alert(workTime.getString(R.string.error_please_input_data_before, received)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The test relies on each entry reaching the server by the time its dialog closes, so the
        // server is read only after that wait.
        Dialog docNo = enter(R.id.btnEditDocJobNo, "RT00042");
        waitFor(() -> !docNo.isShowing());
        assertEquals("RT00042", StubServer.str(data(), "doc_job_no"));
        waitFor(() -> text(yesterday(), R.id.wtDataDocNo).equals("RT00042"));

        Dialog receivedQty = enter(R.id.btnEditParcelReceiveQty, "10");
        waitFor(() -> !receivedQty.isShowing());
        assertEquals(10, StubServer.num(data(), "parcel_receive_qty"));

        // More parcels sent than received is refused, and the dialog stays for another value.
        Dialog sentQty = enter(R.id.btnEditParcelSendQty, "12");
        // 12 is more than the 10 received, so it is refused and the server keeps 0; the same
        // dialog then takes 9, which is accepted.
        alert(workTime.getString(R.string.alert_parcel_sent_more_than_parcel_received)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, StubServer.num(data(), "parcel_sent_qty"));
        ((TextView) sentQty.findViewById(R.id.edtCustomData)).setText("9");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        sentQty.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !sentQty.isShowing());
        assertEquals(9, StubServer.num(data(), "parcel_sent_qty"));
        waitFor(() -> text(yesterday(), R.id.wtDataSentQuantity).startsWith("9"));

        yesterday().findViewById(R.id.btnWorkTimeAction).performClick();
        saveEditor(workTime, "Nonthaburi Hub");
        assertNotNull(StubServer.str(workTime(server, "lazada", day(-1)), "time_out"));
        // Once the day is clocked out, the data edit buttons are hidden.
        waitFor(() -> yesterday().findViewById(R.id.btnEditDocJobNo).getVisibility() == View.GONE);
    }

    @Test
    public void theDriverAddsPhotosFromCameraAndGalleryViewsAndDeletesOne() throws Exception {
        // In the photo source list, item 0 is the camera and item 1 is the gallery.
        yesterday().findViewById(R.id.btnAddPhoto).performClick();
        choose(0);
        takePicture(workTime);
        waitFor(() -> StubServer.arr(workTime(server, "lazada", day(-1)), "attach_list").size() == 1);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        yesterday().findViewById(R.id.btnAddPhoto).performClick();
        choose(1);
        // The gallery choice starts an ACTION_PICK for a result, which the test answers with a
        // file Uri to a picture it wrote itself.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(workTime).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = writePicture(new File(workTime.getCacheDir(), "gallery.jpg"));
        Shadows.shadowOf(workTime).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> StubServer.arr(workTime(server, "lazada", day(-1)), "attach_list").size() == 2);
        JsonArray attaches = StubServer.arr(workTime(server, "lazada", day(-1)), "attach_list");
        String first = StubServer.str(attaches.get(0).getAsJsonObject(), "path");
        String second = StubServer.str(attaches.get(1).getAsJsonObject(), "path");
        // Camera pictures are 24 by 18 and the written gallery file is 40 by 30, so the sizes show
        // which attach is which.
        assertPicture(24, 18, first);
        assertPicture(40, 30, second);

        // The row shows both photos (after its add button); the first opens the slider, where it is deleted.
        waitFor(() -> ((ViewGroup) yesterday().findViewById(R.id.photoContainer)).getChildCount() == 3);
        ((ViewGroup) yesterday().findViewById(R.id.photoContainer)).getChildAt(1).performClick();
        // The container holds the add button first and then the two photos, so the child tapped
        // above at index 1 is the first photo, which the slider shows as 1 / 2.
        Dialog slider = dialogOf(workTime, PhotoSliderDialogFragment.class);
        assertEquals("1 / 2", ((TextView) slider.findViewById(R.id.lbl_count)).getText().toString());
        slider.findViewById(R.id.btnSliderPhotoDelete).performClick();
        alert(workTime.getString(R.string.confirm_delete_photo)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> StubServer.arr(workTime(server, "lazada", day(-1)), "attach_list").size() == 1);
        // Deleting the first photo leaves the gallery picture as the only attach, and the row
        // drops to the add button plus one photo.
        assertEquals(second, StubServer.str(StubServer.arr(workTime(server, "lazada", day(-1)), "attach_list").get(0).getAsJsonObject(), "path"));
        waitFor(() -> ((ViewGroup) yesterday().findViewById(R.id.photoContainer)).getChildCount() == 2);
    }
}
