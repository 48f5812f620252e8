/*
 * Robolectric tests run the app's location tracker, its GPS prompt, the location uploader service
 * and the job-zone notifier service. They use the PlayServicesLocation shadows in place of Play
 * services and the StubServer's in-memory database in place of the back end. Before each test,
 * device() resets the fake fused provider, grants both location permissions and turns GPS on. Each
 * test then logs a user in through home() and checks results in two places: the last location the
 * app keeps in shared preferences, and the per-vehicle track array on the stub server. started()
 * consumes Robolectric's queue of started services, so every call sees only starts that later
 * calls will not see again.
 */
package dev.ttx;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import dev.ttx.common.Controller;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.service.app.LocationTrackUploaderService;
import dev.ttx.service.app.PacJobSendLocationService;
import dev.ttx.stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The location tracker and the GPS prompt, the location upload, the job-zone notifier. */
@Config(shadows = {PlayServicesLocation.ShadowBuilder.class, PlayServicesLocation.ShadowFusedLocationApi.class,
        PlayServicesLocation.ShadowSettingsApi.class},
        instrumentedPackages = {"com.google.android.gms.common.api", "com.google.android.gms.internal.location"})
public class LocationTest extends AppTest {

    // Application context, set again before each test; gps() and the service checks read system
    // services through it.
    private Context app;
    private ShadowApplication shadowApp;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // The shadow is used to grant permissions and to read the queue of started services.
        shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clears positions and pending settings results left by an earlier test, so each test
        // starts with an empty fake provider.
        PlayServicesLocation.reset();
        // The user allowed the location permission that the app asks for.
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With GPS on, the tracker starts without the settings prompt; only the first test turns
        // it off.
        gps(true);
    }

    // Only flips the GPS provider flag in the shadow LocationManager and sends no broadcast, so
    // callers follow it with PROVIDERS_CHANGED_ACTION themselves.
    private void gps(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    // logIn returns the intent the login screen starts; opening it gives the splash screen, and
    // the activity the splash starts next is opened and returned as the home screen.
    private static Activity home(String username) throws Exception {
        return open(nextStarted(open(logIn(username))));
    }

    /** The next start of the service that the app asked for, skipping others. */
    private Intent started(Class<?> service) {
        // Non-matching intents are dropped while searching, so a later call cannot find them
        // either.
        Intent intent;
        do {
            intent = shadowApp.getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        // Null once the queue runs out without a match, which the tests use to assert that no
        // uploader was started.
        return intent;
    }

    // Finds the vehicle with that object_id in the stub's "vehicles" array and returns its
    // "_track" points; the tests read 102 after "ttxdriver" logs in and 101 after "driver".
    private JsonArray track(int objectId) {
        return StubServer.arr(StubServer.find(StubServer.arr(server.db, "vehicles"), "object_id", objectId), "_track");
    }

    // Stored as "lat,lng" text, so moveTo(13.75, 100.5) is expected to leave "13.75,100.5".
    private static String lastLocation() {
        return SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
    }

    @Test
    public void theTrackerStoresEachFixAndAsksToTurnTheGpsOn() throws Exception {
        Activity trips = home("driver");
        PlayServicesLocation.moveTo(13.75, 100.5);
        // Polls until the tracker has handled the fix and written it to preferences.
        waitFor(() -> "13.75,100.5".equals(lastLocation()));

        // GPS off: the platform's broadcast reaches GpsReceiver, Play services' settings check
        // asks for its dialog and the tracker opens it for the screen in front.
        gps(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // A one-element array lets the lambda below store the intent it finds, because a lambda
        // cannot assign a local variable.
        ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
        // Polls until the trips screen, which is in front, has started an activity for a result.
        waitFor(() -> (prompt[0] = Shadows.shadowOf(trips).getNextStartedActivityForResult()) != null);
        assertEquals(PlayServicesLocation.ACTION_RESOLUTION, prompt[0].intent.getAction());
        // The request code the test expects the tracker to use when it opens the resolution.
        assertEquals(1000, prompt[0].requestCode);

        // GPS on again: the tracker stores the fused provider's position at once.
        PlayServicesLocation.position(13.76, 100.51);
        gps(true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        waitFor(() -> "13.76,100.51".equals(lastLocation()));
    }

    @Test
    public void theUploaderSendsThePositionAndAgainWhenControllerTriggersIt() throws Exception {
        Activity trips = home("ttxdriver");
        PlayServicesLocation.moveTo(13.86, 100.512);
        waitFor(() -> "13.86,100.512".equals(lastLocation()));

        // A TTX vendor driver allowed to receive jobs gets the uploader in the foreground.
        Controller.getInstance().checkLocationTrackUploaderServiceAllowedAndStarted();
        Intent start = started(LocationTrackUploaderService.class);
        // getBooleanExtra falls back to false, so the assertion fails whether the flag is false or
        // missing.
        assertTrue(start.getBooleanExtra("IS_FOREGROUND_SERVICE", false));
        // Builds the uploader from the exact intent the app issued and runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        ServiceController<LocationTrackUploaderService> uploader =
                Robolectric.buildService(LocationTrackUploaderService.class, start).create().startCommand(0, 1);
        assertNotNull(Shadows.shadowOf(uploader.get()).getLastForegroundNotification());
        // Exactly one point proves the first start uploaded once.
        waitFor(() -> track(102).size() == 1);
        assertEquals("13.86,100.512", StubServer.str(track(102).get(0).getAsJsonObject(), "latlng"));

        // While it runs, Controller's check makes it upload at once through its receiver.
        PlayServicesLocation.moveTo(13.87, 100.52);
        // The shadow ActivityManager is told the uploader is running, so Controller's check takes
        // its already-running path and does not make a new foreground start.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationTrackUploaderService.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Controller.getInstance().checkLocationTrackUploaderServiceAllowedAndStarted();
        Intent trigger = started(LocationTrackUploaderService.class);
        // The same service instance receives the trigger as its second start command, with start
        // id 2.
        uploader.withIntent(trigger).startCommand(0, 2);
        waitFor(() -> track(102).size() == 2);
        JsonObject last = track(102).get(1).getAsJsonObject();
        assertEquals("13.87,100.52", StubServer.str(last, "latlng"));
        // The "call" field separates this upload from the notifier's "notificationZoneByJob"
        // points.
        assertEquals("updateDeviceLocation", StubServer.str(last, "call"));
        uploader.destroy();
    }

    @Test
    public void theUploaderRunsInTheForegroundOnlyWhenTheRulesSay() throws Exception {
        home("driver");
        // WORK_TIME_IN expects a foreground start, a break start expects no start at all, and
        // WORK_TIME_OUT expects a start without the foreground flag.
        Controller.getInstance().triggerLocationTrackUploaderByWorkTime(OfficeWorkTimeType.WORK_TIME_IN);
        assertTrue(started(LocationTrackUploaderService.class).getBooleanExtra("IS_FOREGROUND_SERVICE", false));
        Controller.getInstance().triggerLocationTrackUploaderByWorkTime(OfficeWorkTimeType.WORK_TIME_BREAK_START);
        assertNull(started(LocationTrackUploaderService.class));
        Controller.getInstance().triggerLocationTrackUploaderByWorkTime(OfficeWorkTimeType.WORK_TIME_OUT);
        assertFalse(started(LocationTrackUploaderService.class).getBooleanExtra("IS_FOREGROUND_SERVICE", false));

        // A TTX vendor driver not allowed to receive jobs gets no uploader.
        home("ttxdriver");
        // The flag is turned off after the second login, so the check below reads it as not
        // allowed.
        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB", false);
        Controller.getInstance().checkLocationTrackUploaderServiceAllowedAndStarted();
        // Null here also covers any uploader start queued by the second login, since started()
        // scans the whole queue.
        assertNull(started(LocationTrackUploaderService.class));
    }

    @Test
    public void theNotifierSendsThePositionToTheJobZonesForTheSession() throws Exception {
        // Set before login so the notifier's own tracker can read a position once it connects.
        PlayServicesLocation.position(13.7570, 100.5025);
        home("driver");
        Intent start = started(PacJobSendLocationService.class);
        ServiceController<PacJobSendLocationService> notifier =
                Robolectric.buildService(PacJobSendLocationService.class, start).create().startCommand(0, 1);
        // Its own tracker connects to Play services on the main thread's next turn, so the first
        // tick, at once on the timer's thread, may find no position yet. The next start of the app
        // starts it again and it ticks at once.
        waitFor(() -> true);
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent opens the splash screen again, which issues a new start for the
        // notifier.
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        notifier.withIntent(started(PacJobSendLocationService.class)).startCommand(0, 2);
        waitFor(() -> track(101).size() > 0);
        // The newest point is read because the first tick may or may not have uploaded one.
        JsonObject point = track(101).get(track(101).size() - 1).getAsJsonObject();
        // 13.7570 prints as "13.757", so this is the position set at the top of the test.
        assertEquals("13.757,100.5025", StubServer.str(point, "latlng"));
        assertEquals("notificationZoneByJob", StubServer.str(point, "call"));
        notifier.destroy();
    }
}
