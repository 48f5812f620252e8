package dev.ttx.pacjob;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import dev.ttx.AppTest;
import dev.ttx.SplashScreenActivity;
import dev.ttx.common.util.DialogUtils;

import java.time.Duration;

import static dev.ttx.stubserver.StubServer.arr;
import static dev.ttx.stubserver.StubServer.find;

/**
 * The pac job screens as their users reach them: logged in through the login screen, routed by
 * the launcher. The device's location comes from the platform's GPS provider, which the tests set
 * through Robolectric's ShadowLocationManager.
 */
@Config(shadows = PacJobScreens.FusedLocation.class)
public abstract class PacJobScreens extends AppTest {

    /** The fused location provider of Play services (LocationServices.FusedLocationApi) answers with the GPS provider's last fix. */
    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class FusedLocation {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    /** The device is at lat,lng, with the app allowed to read its location. */
    protected static void gps(double lat, double lng) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).simulateLocation(location);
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
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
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
}
