/*
 * Runs line hauls through their whole life for two logins. "dchub" creates a haul, assigns its hub
 * and driver, then scans and signs the pickup. "hub" ticks the products it receives, then signs.
 * Static helpers force a RecyclerView layout to reach its rows, wait for dialogs, press dialog
 * buttons and pass results between activities. Several tests first edit the line_hauls entries in
 * server.db to start from a later step. Each step is then checked twice: by the status text of the
 * haul's list row and by the fields stored on the stub.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Line hauls, for a DC user (pickup side) and a hub user (receive side). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineHaulTest extends AppTest {

    /** Logs the user in and opens the home screen the launcher routes to. */
    static Activity home(String username) throws Exception {
        // logIn returns an Intent for the splash screen. The screen the splash starts next is
        // opened and returned as the home screen.
        SplashScreenActivity splash = open(logIn(username));
        return open(nextStarted(splash));
    }

    /** Chooses the side-menu entry with the given title and opens the screen it starts. */
    static <T extends Activity> T fromMenu(Activity screen, int title) throws Exception {
        // The first menu entry whose text equals the string resource is clicked. When no entry
        // matches, an AssertionError names the title.
        ListView menu = screen.findViewById(R.id.menuList);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (screen.getString(title).equals(((Menu) menu.getAdapter().getItem(i)).getMenuText())) {
                menu.performItemClick(null, i, i);
                return open(nextStarted(screen));
            }
        }
        throw new AssertionError(screen.getString(title));
    }

    /** The shown row whose text view `id` reads `text`, or null. */
    static View row(RecyclerView list, int id, String text) {
        // RecyclerView creates rows only on layout, so the list is measured and laid out at 480 by
        // 20000 pixels first. The tall height lets every fixture row be bound, and only rows laid
        // out this way are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of view `id` in the shown rows. */
    static List<String> texts(RecyclerView list, int id) {
        // Called only to force the layout. The returned match is ignored.
        row(list, id, "");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** True when the latest dialog shows and its message reads `message`, with no progress dialog up. */
    static boolean alert(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns false while any progress dialog shows, so a caller polling this does not match a
        // message under a loading spinner.
        if (dialog == null || !dialog.isShowing() || DialogUtils.isProgressDialogVisible()) {
            return false;
        }
        TextView text = dialog.findViewById(android.R.id.message);
        TextView subject = dialog.findViewById(R.id.txtMessageSubject);
        // && binds tighter than ||, so the result is true when either the standard message view or
        // the custom subject view reads the text.
        return text != null && message.equals(text.getText().toString())
                || subject != null && message.equals(subject.getText().toString());
    }

    /** Waits for a shown dialog holding view `id`. */
    static Dialog dialogWith(int id) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null && !DialogUtils.isProgressDialogVisible();
        });
        // The dialog found by the wait is still the latest one and is returned.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void press(int which) {
        // Handles both the androidx and the platform AlertDialog. Any other kind of dialog throws
        // a ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // String.equals matches only items that are Strings with the same characters. A
            // spinner whose adapter holds other objects always ends in an AssertionError.
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** Types a barcode into a remote-scanner field and presses Enter. */
    static void type(EditText field, String barcode) {
        field.setText(barcode);
        // An ENTER key-down after setting the text is what submits the barcode in the
        // remote-scanner field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void grantCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Returns the first line_hauls entry whose doc_no equals docNo, or null. An entry without
     * doc_no makes getAsString throw.
     */
    private JsonObject lineHaul(String docNo) {
        for (JsonElement e : server.db.getAsJsonArray("line_hauls")) {
            if (docNo.equals(e.getAsJsonObject().get("doc_no").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Waits until the screen starts another one for a result, and returns that Intent. */
    static Intent startedForResult(Activity screen) {
        // A one-element array carries the Intent out of the lambda, because locals the lambda
        // captures must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
            next[0] = started == null ? null : started.intent;
            return next[0] != null;
        });
        return next[0];
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // The Intent passed in is the one originally started, which lets receiveResult match the
        // pending request. The code and data are whatever the finished screen set as its result.
        Shadows.shadowOf(to).receiveResult(started, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    static String status(RecyclerView list, String docNo) {
        // Throws a NullPointerException when no shown row has that doc number.
        return ((TextView) row(list, R.id.lhDocNo, docNo).findViewById(R.id.lhStatus)).getText().toString();
    }

    static void tapAction(RecyclerView list, String docNo) {
        row(list, R.id.lhDocNo, docNo).findViewById(R.id.btnLHActivity).performClick();
    }

    private static JsonObject product(JsonObject lh, String barcode) {
        for (JsonElement e : lh.getAsJsonArray("products")) {
            if (barcode.equals(e.getAsJsonObject().get("product_barcode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void browseAndFilterByStatus() throws Exception {
        // The DC user sees both seeded hauls, and LH00002 waits for a hub.
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        waitFor(() -> texts(list, R.id.lhDocNo).size() == 2);
        assertTrue(texts(list, R.id.lhDocNo).contains("LH00001"));
        assertEquals(screen.getString(R.string.line_haul_status_wait_assign_hub),
                ((TextView) row(list, R.id.lhDocNo, "LH00002").findViewById(R.id.lhStatus)).getText().toString());

        screen.findViewById(R.id.btnToolbarFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The status spinner is matched by the status's display text.
        select(filter.findViewById(R.id.statusListSpinner), screen.getString(R.string.line_haul_status_wait_assign_hub));
        filter.findViewById(R.id.btnClose).performClick();
        waitFor(() -> texts(list, R.id.lhDocNo).size() == 1);
        assertEquals("LH00002", texts(list, R.id.lhDocNo).get(0));
        // The chosen filter is kept in shared preferences under its code, WAIT_ASSIGN_HUB, not its
        // display text.
        assertEquals("WAIT_ASSIGN_HUB", SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.FILTER_LINE_HAUL_STATUS"));
    }

    @Test
    public void aHubUserSeesTheLineHaulsOfItsHubAndCannotCreate() throws Exception {
        LineHaulActivity screen = fromMenu(home("hub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        // The hub login lists only LH00001, the haul of its own hub.
        waitFor(() -> texts(list, R.id.lhDocNo).size() == 1);
        assertEquals("LH00001", texts(list, R.id.lhDocNo).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.btnToolbarCreate).getVisibility());
        // picking up is the DC's step
        assertEquals(View.GONE, row(list, R.id.lhDocNo, "LH00001").findViewById(R.id.btnLHActivity).getVisibility());
    }

    @Test
    public void createFromScannedBarcodesAcceptingTheWarning() throws Exception {
        grantCamera();
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        screen.findViewById(R.id.btnToolbarCreate).performClick();
        Intent started = startedForResult(screen);
        LineHaulCreateActivity create = open(started);
        // The hub and driver spinners are set below, so the screen's loading must finish first.
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        create.findViewById(R.id.btnScannerMode).performClick();
        EditText barcode = create.findViewById(R.id.edtBarcode);
        type(barcode, "8850001000042");
        type(barcode, "8850001000066");
        // Each typed barcode adds one product, so two scans give a total of 2.
        assertEquals("2", text(create, R.id.lhProductTotal));
        select(create.findViewById(R.id.spnHubSelect), "Nonthaburi Hub");
        select(create.findViewById(R.id.spnDriverSelect), "4กง-9012");
        create.findViewById(R.id.btnAction).performClick();

        // the job of the second product has one more product: the server warns first
        waitFor(() -> alert(create.getString(R.string.error_and_confirm_found_product_not_scan)));
        // Until the warning is confirmed, the server has not stored the haul.
        assertNull(lineHaul("LH00003"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(create.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        returnResult(create, screen, started);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        // With the result returned, the list reloads with the third haul.
        waitFor(() -> texts(list, R.id.lhDocNo).size() == 3);

        // The new haul is entry 2 of line_hauls. Nonthaburi Hub is stored as hub_id 2, the chosen
        // driver as object_id 103, and the products in scan order.
        JsonObject lh = server.db.getAsJsonArray("line_hauls").get(2).getAsJsonObject();
        assertEquals(2, lh.get("hub_id").getAsInt());
        assertEquals(103, lh.get("object_id").getAsInt());
        assertEquals(2, lh.getAsJsonArray("products").size());
        assertEquals("8850001000066", lh.getAsJsonArray("products").get(1).getAsJsonObject().get("product_barcode").getAsString());
    }

    @Test
    public void createNeedsAHubAndKnownBarcodes() throws Exception {
        grantCamera();
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        screen.findViewById(R.id.btnToolbarCreate).performClick();
        LineHaulCreateActivity create = open(startedForResult(screen));
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        create.findViewById(R.id.btnScannerMode).performClick();
        // 8850009999999 is a barcode the stub does not know.
        type(create.findViewById(R.id.edtBarcode), "8850009999999");
        create.findViewById(R.id.btnAction).performClick();
        // The missing hub is reported straight away, with no wait. The check therefore runs before
        // any request is sent.
        assertTrue(alert(create.getString(R.string.alert_select_destination_hub)));
        press(DialogInterface.BUTTON_POSITIVE);

        select(create.findViewById(R.id.spnHubSelect), "Nonthaburi Hub");
        // The shadow clock moves past one second before this second tap on btnAction.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        create.findViewById(R.id.btnAction).performClick();
        waitFor(() -> alert(create.getString(R.string.error_scanned_product_not_found_in_system)));
        ListView barcodes = ShadowDialog.getLatestDialog().findViewById(R.id.lvMessage);
        // The error dialog lists the unknown barcode. The line_hauls array still holds its two
        // seeded hauls, and the create screen stays open.
        assertEquals("8850009999999", barcodes.getAdapter().getItem(0));
        assertEquals(2, server.db.getAsJsonArray("line_hauls").size());
        assertFalse(create.isFinishing());
    }

    @Test
    public void assignHubThenDriver() throws Exception {
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        waitFor(() -> row(list, R.id.lhDocNo, "LH00002") != null);
        // The same action button opens the hub dialog while the haul waits for a hub.
        tapAction(list, "LH00002");
        Dialog hubs = dialogWith(R.id.spnHubSelect);
        select(hubs.findViewById(R.id.spnHubSelect), "Chiang Mai Hub");
        hubs.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> alert(screen.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Chiang Mai Hub is stored as hub_id 3. The status moves to waiting for a driver, and the
        // row shows the new hub name.
        assertEquals(3, lineHaul("LH00002").get("hub_id").getAsInt());
        assertEquals(screen.getString(R.string.pacjob_status_wait_assign_driver), status(list, "LH00002"));
        assertEquals("Chiang Mai Hub", ((TextView) row(list, R.id.lhDocNo, "LH00002").findViewById(R.id.lhHubName)).getText().toString());

        // Tapped again in the new status, the action opens the driver dialog instead.
        tapAction(list, "LH00002");
        Dialog drivers = dialogWith(R.id.spnDriverSelect);
        select(drivers.findViewById(R.id.spnDriverSelect), "71-4455");
        drivers.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> alert(screen.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Driver 71-4455 is stored as object_id 104, and the haul moves on to the pickup check.
        assertEquals(104, lineHaul("LH00002").get("object_id").getAsInt());
        assertEquals(screen.getString(R.string.line_haul_status_wait_pickup_check), status(list, "LH00002"));
    }

    @Test
    public void scanTheLastProductForPickup() throws Exception {
        grantCamera();
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        waitFor(() -> row(list, R.id.lhDocNo, "LH00001") != null);
        tapAction(list, "LH00001");
        Intent started = startedForResult(screen);
        LineHaulProductScannerActivity scanner = open(started);
        // handleResult is fed a ZXing Result as if the camera had read a CODE_128 barcode. The raw
        // bytes and the result points are left null.
        scanner.handleResult(new Result("8850001000127", null, null, BarcodeFormat.CODE_128));
        scanner.findViewById(R.id.btnAction).performClick();
        waitFor(() -> alert(scanner.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(scanner.isFinishing());
        // The save stamps product_pickup_scan_time on the scanned product in the stub.
        assertTrue(product(lineHaul("LH00001"), "8850001000127").has("product_pickup_scan_time"));

        returnResult(scanner, screen, started);
        // Once the scanner's result is back, the row waits for the pickup signature.
        assertEquals(screen.getString(R.string.line_haul_status_wait_pickup_signtaure), status(list, "LH00001"));
    }

    @Test
    public void signThePickupAndReportAProblem() throws Exception {
        // With its pickup scan time preset, LH00001's action leads straight to the signature
        // instead of the scanner.
        product(lineHaul("LH00001"), "8850001000127").addProperty("product_pickup_scan_time", "2020-01-01 08:00:00");
        LineHaulActivity screen = fromMenu(home("dchub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        waitFor(() -> row(list, R.id.lhDocNo, "LH00001") != null);
        tapAction(list, "LH00001");
        sign();
        waitFor(() -> alert(screen.getString(R.string.confirm_input_line_haul_problem)));
        // This lh object is read before the problem is saved and checked after it, so the later
        // assertions rely on the stub updating this same object.
        JsonObject lh = lineHaul("LH00001");
        assertTrue(lh.has("signature_date_pickup"));
        // The stored pickup signature is checked against a 35 by 25 size.
        assertSigned(35, 25, lh.get("_signature_pickup_path").getAsString());
        assertEquals(screen.getString(R.string.line_haul_status_wait_receive_check), status(list, "LH00001"));

        // Yes to the problem question opens the problem dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        Dialog problem = dialogWith(R.id.edtProblem);
        ((EditText) problem.findViewById(R.id.edtProblem)).setText("Flat tyre");
        ((EditText) problem.findViewById(R.id.edtRemark)).setText("Two hours late");
        problem.findViewById(R.id.chkIsLate).performClick();
        problem.findViewById(R.id.btnSave).performClick();
        waitFor(() -> alert(screen.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Flat tyre", lh.get("problem").getAsString());
        assertTrue(lh.get("late").getAsBoolean());
        View row = row(list, R.id.lhDocNo, "LH00001");
        assertEquals("Flat tyre", ((TextView) row.findViewById(R.id.lhProblem)).getText().toString());
        // The problem text appears on the row, and the late box makes the too-late marker visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tooLateContainer).getVisibility());
    }

    /** The receiving hub ticks the products on the check list, signs, and views the signature. */
    @Test
    public void receiveByCheckListAndSignature() throws Exception {
        grantCamera();
        JsonObject lh = lineHaul("LH00001");
        // The fixture is set to a pickup that is scanned and signed, so the hub user's action
        // opens the receiving scanner.
        product(lh, "8850001000127").addProperty("product_pickup_scan_time", "2020-01-01 08:00:00");
        lh.addProperty("signature_date_pickup", "2020-01-01 08:10:00");
        LineHaulActivity screen = fromMenu(home("hub"), R.string.title_line_haul_list);
        RecyclerView list = screen.findViewById(R.id.line_haul_list);
        waitFor(() -> row(list, R.id.lhDocNo, "LH00001") != null);
        tapAction(list, "LH00001");
        Intent started = startedForResult(screen);
        LineHaulProductScannerActivity scanner = open(started);
        scanner.findViewById(R.id.btnCheckList).performClick();
        // The scanner's check-list button ends it with a result. Handing that result back makes
        // the list screen start the check list.
        returnResult(scanner, screen, started);
        Intent checkListIntent = startedForResult(screen);
        LineHaulProductCheckListActivity checkList = open(checkListIntent);
        ((CheckBox) checkList.findViewById(R.id.chkSelectAllProduct)).setChecked(true);
        // Save is pressed only after the progress dialog has gone.
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        checkList.findViewById(R.id.btnAction).performClick();
        waitFor(() -> alert(checkList.getString(R.string.save_successfully)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Select-all gives both products of LH00001 a receive scan time.
        assertTrue(product(lh, "8850001000110").has("product_receive_scan_time"));
        assertTrue(product(lh, "8850001000127").has("product_receive_scan_time"));
        returnResult(checkList, screen, checkListIntent);
        assertEquals(screen.getString(R.string.line_haul_status_wait_receive_signature), status(list, "LH00001"));

        tapAction(list, "LH00001");
        sign();
        // Signing the receipt moves the haul to finished.
        waitFor(() -> screen.getString(R.string.pacjob_status_finished).equals(status(list, "LH00001")));
        assertTrue(lh.has("signature_date_receive"));
        // a problem is asked only after the pickup signature
        assertFalse(alert(screen.getString(R.string.confirm_input_line_haul_problem)));

        // The detail, and the signature seen from it
        row(list, R.id.lhDocNo, "LH00001").findViewById(R.id.btnLHDetail).performClick();
        // The detail screen shows the haul's doc number, and tapping the receive signature date
        // shows the signature in an image dialog.
        LineHaulDetailActivity detail = open(startedForResult(screen));
        assertEquals("LH00001", text(detail, R.id.lhDocNo));
        detail.findViewById(R.id.lhSignatureReceiveDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imageView) != null && !DialogUtils.isProgressDialogVisible());
        assertSigned(35, 25, lh.get("_signature_receive_path").getAsString());
    }

    @Test
    public void aPushOpensTheDetailByItsId() throws Exception {
        // Logs in and reaches the home screen before the push Intent is opened.
        home("dchub");
        // The action, package and extras make up the notification Intent. The haul id is passed as
        // the string "2".
        Intent push = new Intent("OPEN_LINE_HAUL_DETAIL").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("FROM_NOTIFICATION", "Y").putExtra("LINE_HAUL_ID", "2").putExtra("TYPE", "3");
        // The package manager resolves the action to the activity that handles it, and the Intent
        // is made explicit to that class. A null resolve would throw here.
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        push.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        LineHaulDetailActivity detail = open(push);
        // The detail loads LH00002 from the id alone and shows its status and its single product.
        waitFor(() -> "LH00002".equals(text(detail, R.id.lhDocNo)));
        assertEquals(detail.getString(R.string.line_haul_status_wait_assign_hub), text(detail, R.id.lhStatus));
        assertEquals("1", text(detail, R.id.lhProductTotal));
    }
}
