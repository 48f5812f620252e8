package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.firebase.provider.FirebaseInitProvider;

import dev.ttx.common.AppConstant;
import dev.ttx.manager.DbQueriesManager;
import dev.ttx.plugin.signature.SignatureDialog;
import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: starts the server replacement on the port that app.properties names,
 * from its seed file, before each test, and lets the main looper and the app's background work
 * run until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowMedia.class)
public abstract class AppTest {
    protected StubServer server;

    static {
        // As on a device: Retrofit hands its callbacks to the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        // The app keeps its folders in constants made once per class loader, which the tests
        // share: each test's external storage is that same folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstant.DIR_EXTERNAL));
        // The app's database lives in that folder too, opened by a singleton: each test starts
        // with neither.
        Field queries = DbQueriesManager.class.getDeclaredField("instance");
        queries.setAccessible(true);
        queries.set(null, null);
        File[] databases = new File(AppConstant.DIR_APP_DB).listFiles();
        for (int i = 0; databases != null && i < databases.length; i++) {
            databases[i].delete();
        }
        // The platform creates the manifest's providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "dev.ttx.firebaseinitprovider");
        server = new StubServer("stubs/server/seed.json");
        server.start(8808);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A camera app on the device that takes the capture Intent; camera and storage permissions granted. */
    protected static void installCamera() {
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a small JPEG picture (40 x 30) to the file. */
    protected static File writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the camera Intent that the activity started: the camera app writes its picture. */
    protected static void takePicture(Activity activity) throws Exception {
        // Started activities are recorded app-wide: skip those started before the camera.
        ShadowActivity.IntentForResult capture;
        do {
            capture = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        writePicture(new File(AppConstant.DIR_APP_TMP, "temp.jpeg"));
        Shadows.shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    /** Draws a stroke from (10, 10) to (60, 40) on the signature pad that is showing and accepts. */
    protected static void sign() {
        sign(null);
    }

    /** Draws a stroke on the signature pad that is showing, types the name if given, and accepts. */
    protected static void sign(String name) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignatureDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.sigDialogPad);
        waitFor(() -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.sigDialogName)).setText(name);
        }
        dialog.findViewById(R.id.sigDialogBtnAccept).performClick();
    }

    /**
     * The media store decodes the picture picked, as the platform does (Robolectric's hands back
     * a blank 100 x 100 picture under native graphics).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The picture the server keeps at the path, decoded as the device decodes it. */
    private Bitmap received(String path) {
        byte[] bytes = server.getFile(path);
        assertNotNull(path, bytes);
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(path, picture);
        return picture;
    }

    /** Asserts that the server keeps at the path a picture of the size: the photo taken, as the app scaled it. */
    protected void assertPicture(int width, int height, String path) {
        Bitmap picture = received(path);
        assertEquals(path, width + " x " + height, picture.getWidth() + " x " + picture.getHeight());
    }

    /** Asserts that the server keeps at the path the signature drawn: black on the stroke at (x, y), clear at (0, 0). */
    protected void assertSigned(int x, int y, String path) {
        Bitmap picture = received(path);
        assertEquals(path, Color.BLACK, picture.getPixel(x, y));
        assertEquals(path, Color.TRANSPARENT, picture.getPixel(0, 0));
    }

    /**
     * Logs the user of the seed data in through the login screen and returns the Intent of the
     * screen the app opens next (its launcher, which routes to the user's home screen).
     */
    protected static Intent logIn(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText("1234");
        login.findViewById(R.id.btnLogin).performClick();
        return nextStarted(login);
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, for 20 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the activity starts another one, and returns that Intent. */
    protected static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The row view at the position, once the list shows that many rows. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the activity that the Intent names, as the app started it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }
}
