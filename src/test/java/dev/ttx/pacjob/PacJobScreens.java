package dev.ttx.pacjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.ttx.AppTest;
import dev.ttx.PlayServicesLocation;
import dev.ttx.R;
import dev.ttx.SplashScreenActivity;
import dev.ttx.common.AppConstant;
import dev.ttx.common.util.DialogUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
/**
 * The pac job screens as their users reach them: logged in through the login screen, routed by
 * the launcher. The device's location comes from Play services' fused provider, as the
 * PlayServicesLocation stand-in knows it.
 */
@Config(shadows = {PlayServicesLocation.ShadowBuilder.class, PlayServicesLocation.ShadowFusedLocationApi.class,
        PlayServicesLocation.ShadowSettingsApi.class},
        instrumentedPackages = {"com.google.android.gms.common.api", "com.google.android.gms.internal.location"})
public abstract class PacJobScreens extends AppTest {

    @Before
    public void noPosition() {
        PlayServicesLocation.reset();
    }

    /** The device is at lat,lng, with the app allowed to read its location. */
    protected static void gps(double lat, double lng) {
        PlayServicesLocation.position(lat, lng);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs the user in and opens the home screen the launcher routes them to. */
    protected static <T extends Activity> T home(String username) throws Exception {
        SplashScreenActivity splash = open(logIn(username));
        return open(nextStarted(splash));
    }

    /** The row of the list at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(position);
        waitFor(() -> layout.findViewByPosition(position) != null);
        return layout.findViewByPosition(position);
    }

    /** A tap on the view, a while after the previous one (the app ignores a second tap within 1 s). */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        waitFor(() -> true);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The job as the server replacement holds it. */
    protected JsonObject job(int pacId) {
        return find(arr(server.db, "pac_jobs"), "pac_id", pacId);
    }

    /** Waits for a dialog other than the progress dialog and returns it. */
    protected static AlertDialog dialogShown() {
        waitFor(() -> !DialogUtils.isProgressDialogVisible() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the dialog's positive button. */
    protected static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The rows of a list laid out in a tall window, so every row of a short list is bound. */
    static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Waits for the job list of the screen, then taps the detail button of the job's row. */
    static <T extends Activity> T openJob(Activity listScreen, String transportOrderNo) throws Exception {
        RecyclerView list = listScreen.findViewById(R.id.pac_job_list);
        waitFor(() -> list.getAdapter() != null && row(list, transportOrderNo) != null);
        row(list, transportOrderNo).findViewById(R.id.btnPacJobDetail).performClick();
        T detail = open(nextStarted(listScreen));
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        return detail;
    }

    static View row(RecyclerView list, String transportOrderNo) {
        for (View row : rows(list)) {
            TextView no = row.findViewById(R.id.pacjobTransportOrderNo);
            if (no != null && transportOrderNo.contentEquals(no.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Taps a dialog button; the clock moves on first, as the app ignores a second tap within a second. */
    static void press(AlertDialog dialog, int which) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dialog.getButton(which).performClick();
        waitFor(() -> true);
    }

    static void ok(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an entry of the list dialog that shows last (photo choice, zone menu, photo menu). */
    static void choose(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Hands a decoded code to the scanner view the way its camera preview does: on the main
     * thread, through the library's own runnable, which takes the result handler off the view,
     * stops the preview and passes the Result on.
     */
    static void scan(Activity scanner, String code) throws Exception {
        ZXingScannerView view = scanner.findViewById(R.id.barcodeScanner);
        Constructor<?> camera = Class.forName("me.dm7.barcodescanner.zxing.ZXingScannerView$1")
                .getDeclaredConstructor(ZXingScannerView.class, Result.class);
        camera.setAccessible(true);
        Runnable delivery = (Runnable) camera.newInstance(view, new Result(code, null, null, BarcodeFormat.CODE_128));
        new Handler(Looper.getMainLooper()).post(delivery);
        waitFor(() -> true);
        // the activity resumes the preview (and takes results again) a second later
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitFor(() -> true);
    }

    /** The result an activity finished with, handed back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
    }

    protected JsonObject product(int pacId, String barcode) {
        for (com.google.gson.JsonElement e : job(pacId).getAsJsonArray("pac_job_product")) {
            if (barcode.equals(e.getAsJsonObject().get("product_barcode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + barcode);
    }

    /** A small JPEG picture. */
    static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * As the camera app does: writes the picture where the Intent asks (the app's FileProvider
     * Uri of a file under its "external" root, the shared storage), then answers OK.
     */
    static void answerCamera(Activity activity, Intent capture) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("dev.ttx.ptg.provider", output.getAuthority());
        assertEquals("external", output.getPathSegments().get(0));
        // the shared storage as the app saw it when it started (its folders are fixed then)
        File external = new File(AppConstant.DIR_APP_ROOT).getParentFile();
        File file = new File(external, output.getPath().substring("/external/".length()));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), picture());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * As the gallery does: answers the pick with a media store Uri, whose file the media store
     * names in its DATA column.
     */
    static void answerGallery(Activity activity, Intent pick) throws Exception {
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gallery_" + System.nanoTime() + ".jpg");
        Files.write(file.toPath(), picture());
        Uri picked = Robolectric.setupContentProvider(MediaStoreFiles.class, "media").insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        MediaStoreFiles.paths.put(picked, file.getAbsolutePath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The device's media store, as far as the app asks it: the file (DATA) of an image Uri. */
    public static class MediaStoreFiles extends ContentProvider {
        static final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (paths.containsKey(uri)) {
                cursor.addRow(new Object[]{paths.get(uri)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, paths.size() + 1);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
