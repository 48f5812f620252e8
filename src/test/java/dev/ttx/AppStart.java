package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import dev.ttx.common.util.DialogUtils;

/**
 * The start (README, "Start"): runs the app from its launcher as the manifest declares it, against
 * the server replacement, logs in through the login screen as the user -Dttx.user names (password
 * -Dttx.password; a seeded user by default), follows the app to that user's home screen and saves
 * a PNG of each screen it opens in target/screens/&lt;user&gt;/NN-&lt;Activity&gt;.png. The device
 * is at -Dttx.position=lat,lng (the Bangkok DC hub of the seed by default).
 * Run: mvn -B test -Dtest=AppStart -Dttx.user=hub
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {PlayServicesLocation.ShadowBuilder.class, PlayServicesLocation.ShadowFusedLocationApi.class,
                PlayServicesLocation.ShadowSettingsApi.class},
        instrumentedPackages = {"com.google.android.gms.common.api", "com.google.android.gms.internal.location"})
public class AppStart extends AppTest {

    private File folder;
    private int screen;

    @Test
    public void start() throws Exception {
        String user = System.getProperty("ttx.user", "hub");
        String password = System.getProperty("ttx.password", "1234");
        folder = new File("target/screens/" + user);
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }

        // The device: its position (Play services' fused location), the GPS on and the location
        // permission allowed.
        String[] position = System.getProperty("ttx.position", "13.7563,100.5018").split(",");
        PlayServicesLocation.reset();
        PlayServicesLocation.position(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The launcher's Intent, as the home screen starts the app.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launcher);
        Activity login = show(nextStarted(splash));

        ((EditText) login.findViewById(R.id.fieldUsername)).setText(user);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = nextStarted(login);

        // After login the app starts over from its launcher, which routes to the user's home screen.
        Activity restarted = show(next);
        show(nextStarted(restarted));
        System.out.println("AppStart: " + user + " -> " + folder.getAbsolutePath());
    }

    /** Opens the activity the Intent names, lets its loading finish and saves a PNG of it. */
    private Activity show(Intent intent) throws Exception {
        Activity activity = open(intent);
        waitFor(() -> !DialogUtils.isProgressDialogVisible());
        // The app's other background work (an address lookup, say) gets two seconds to end.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(folder, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + file);
    }
}
