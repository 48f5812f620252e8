/*
 * Sends the device location every 60 seconds to sendLocationForNotificationZoneByJob for logged-in
 * drivers or vendors, with a role flag of 1 for vendors and 0 otherwise. Each onStartCommand
 * rebuilds the Timer through setupService, and processService runs on the timer thread using a
 * LocationTracker this service creates itself once fine location permission is granted. onDestroy
 * cancels the timer and sends the "dev.ttx.PacJobSendLocationRestartSensor" broadcast, and
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package dev.ttx.service.app;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.util.AppUtils;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class PacJobSendLocationService extends Service {
    private static final int SERVICE_INTERVAL = 60 * 1000; // 60seconds
    private LocationTracker locationTracker;
    private Timer timer;
    private TimerTask timerTask;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppUtils.logI("[SERVICE] PacJobSendLocationService : started.");

        setupService();

        // START_STICKY makes the system recreate the service after killing it, which runs
        // setupService again.
        return START_STICKY;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logI("[SERVICE] PacJobSendLocationService : destroyed !");

        // The broadcast carries only its action and no extras.
        Intent broadcastIntent = new Intent("dev.ttx.PacJobSendLocationRestartSensor");
        stopTimerTask();
        sendBroadcast(broadcastIntent);
    }
    private void setupService() {
        if(UserManager.getInstance().isLoggedIn()) {
            if(UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                    // Unlike LocationTrackUploaderService, every start cancels any running timer
                    // and builds a new one, so timers never stack and each start triggers an
                    // immediate send at delay 0.
                    stopTimerTask();
                    //set a new Timer
                    timer = new Timer();

                    //initialize the TimerTask's job
                    initialGPSTracker();
                    // The tracker is prepared before the task is created and scheduled so the
                    // first tick can use it.
                    initializeTimerTask();

                    //schedule the timer, to wake up every 60 seconds
                    timer.schedule(timerTask, 0, SERVICE_INTERVAL);
            }
        }
    }
    /**
     * Creates the task that sends the current location on each timer tick.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's background thread every SERVICE_INTERVAL milliseconds.
                processService();
            }
        };
    }
    public void initialGPSTracker() {
        int permissionCheck_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck_FINE_LOCATION == PackageManager.PERMISSION_GRANTED) {
            if(locationTracker == null) {
                // This service owns its own tracker, created with itself as context, rather than
                // the Controller's shared one.
                locationTracker = new LocationTracker(this);
            }
            else {
                locationTracker.setContext(this);
            }
        }
    }
    private void processService() {
        if(AppUtils.isInternetAvailable(this)) {
            if (UserManager.getInstance().isLoggedIn()) {
                if (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                    try {
                        if (locationTracker == null) {
                            initialGPSTracker();
                        }
                        if (locationTracker != null) {
                            String ll = locationTracker.getLocation();
                            // There is no fallback to a stored location here, so a tick with an
                            // empty location sends nothing.
                            if (!TextUtils.isEmpty(ll)) {
                                int objId = UserManager.getInstance().getObjectId();
                                if (objId != -1) {
                                    // The role flag is 1 for vendors and 0 for drivers who are not
                                    // vendors, e.g. a user who is both counts as a vendor.
                                    int userRole = UserManager.getInstance().isVendor() ? 1 : 0;
                                    Call<ObjectResponse> callSendLocation = ApiRequester.getService().sendLocationForNotificationZoneByJob(objId, userRole, ll);
                                    AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] Sending Data [LOCATION => " + ll + "]");
                                    ApiRequester.Request(callSendLocation, null, new ResponseAsyncListener<Boolean>() {
                                        @Override
                                        public void OnSuccess(Boolean Result) {
                                            AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] Sent OK ");
                                        }

                                        @Override
                                        public void OnError(String errorString) {
                                            AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] ERROR => " + errorString);
                                        }

                                        @Override
                                        public void OnFailure(String message, Throwable t) {
                                            AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] FAIL => " + message);
                                        }
                                    });
                                }

                            }
                        }
                    }
                    catch (Exception ex) {
                        // Catching here matters because an exception escaping TimerTask.run would
                        // end the Timer thread and stop all later ticks.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        }
        else {
            // Without internet the tick only logs; the timer keeps running and the next tick
            // checks again.
            AppUtils.logI("[SERVICE][PacJobSendLocationService] [sendLocationForNotificationZoneByJob] ERROR => Internet Not Available");
        }
    }
    /**
     * Safe to call repeatedly; it does nothing once the timer is null.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
