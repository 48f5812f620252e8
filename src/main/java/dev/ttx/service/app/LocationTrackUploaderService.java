/*
 * Uploads the device location for logged-in driver or vendor users. onStartCommand promotes the
 * service to the foreground with an ongoing notification when the IS_FOREGROUND_SERVICE extra is
 * true, then setupService either creates a Timer that calls processService immediately and every
 * 60 seconds, or, when a timer already exists, calls processService once directly. processService
 * takes the location from the Controller's shared LocationTracker, falls back to the LAST_LOCATION
 * preference, and sends it with updateDeviceLocation for the user's object id. onDestroy cancels
 * the timer.
 */
package dev.ttx.service.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import dev.ttx.R;
import dev.ttx.SplashScreenActivity;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Controller;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class LocationTrackUploaderService extends Service {
    /**
     * Timer period in milliseconds: 60 * 1000 = 60000.
     */
    private static final int SERVICE_INTERVAL = 60 * 1000; // 60seconds
    public static final String CHANNEL_ID = "LocationTrackUploaderService";
    public static String TAG = "[SERVICE][LocationTrackUploaderService]- ";
    /**
     * The same id is passed on every startForeground call, so repeated calls reuse one
     * notification slot.
     */
    private static final int NOTIFICATION_ID = 5717861;
    /**
     * Null until onCreate first runs; set to the newest created service.
     */
    static LocationTrackUploaderService instance;
    private LocationTracker locationTracker;
    private Notification notification;
    public static LocationTrackUploaderService getInstance() {
        return instance;
    }
    private Timer timer;
    private TimerTask timerTask;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.logI(TAG + "onCreate.");
        // Receiver registration is delegated to Controller each time the service is created.
        tryRegisterReceiver();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent throws here and is caught below, which also skips setupService for
            // that start.
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                boolean isFS = bundle.getBoolean("IS_FOREGROUND_SERVICE" , false);
                if(isFS) {
                    startForegroundWithNoti(this);
                }
            }
            setupService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // another start request arrives.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        stopTimerTask();
        super.onDestroy();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void setupService() {
        if(UserManager.getInstance().isLoggedIn()) {
            if(UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                // A null timer marks the first start; later starts fall through to a single direct
                // upload instead of a second schedule.
                if(timer == null) {
                    stopTimerTask();
                    //set a new Timer
                    timer = new Timer();

                    //initialize the TimerTask's job
                    initialGPSTracker();
                    // The tracker is set up before the task exists so the first tick, which runs
                    // at delay 0, can already read a location.
                    initializeTimerTask();

                    //schedule the timer, to wake up every 60 seconds
                    timer.schedule(timerTask, 0, SERVICE_INTERVAL);
                }
                else {
                    // Runs on the thread that delivered onStartCommand, outside the timer's
                    // schedule, so each extra start adds one upload.
                    processService();
                }
            }
        }


    }
    /**
     * Creates the task that uploads the current location on each timer tick.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                processService();
            }
        };
    }
    /**
     * Without fine location permission the tracker stays null, and processService calls this again
     * on each tick until permission is granted.
     */
    public void initialGPSTracker() {
        int permissionCheck_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck_FINE_LOCATION == PackageManager.PERMISSION_GRANTED) {
            if(locationTracker == null) {
                // Uses the Controller's shared tracker; setContext is called only on later
                // invocations once a tracker is already held.
                locationTracker = Controller.getInstance().getLocationTracker();
            }
            else {
                locationTracker.setContext(this);
            }
        }
    }
    private void processService() {
        // Every later check, including login and role, is repeated on each tick because the user
        // can change while the timer runs.
        if(AppUtils.isInternetAvailable(this)) {
            if (UserManager.getInstance().isLoggedIn()) {
                if (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                    if(locationTracker == null) {
                        initialGPSTracker();
                    }
                    if(locationTracker != null) {
                        String ll = locationTracker.getLocation();
                        // Fall back to the last stored location
                        if(TextUtils.isEmpty(ll)) {
                            // Read through the SharedPreferenceUtils singleton, unlike the
                            // receiver that builds its own instance.
                            ll = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.LAST_LOCATION");
                        }
                        if(!TextUtils.isEmpty(ll)) {
                            int objId = UserManager.getInstance().getObjectId();
                            // An object id of -1 is treated as no device to update, so nothing is
                            // sent.
                            if(objId != -1) {
                                Call<ObjectResponse> callSendLocation = ApiRequester.getService().updateDeviceLocation(objId, ll);
                                AppUtils.logI(TAG + "[updateDeviceLocation] Sending Data [LOCATION => " + ll + "]");
                                // The callbacks only log, so a failed upload is not retried until
                                // the next tick sends a fresh location.
                                ApiRequester.Request(callSendLocation, null, new ResponseAsyncListener<Boolean>() {
                                    @Override
                                    public void OnSuccess(Boolean Result) {
                                        AppUtils.logI(TAG + "[updateDeviceLocation] Sent OK ");
                                    }

                                    @Override
                                    public void OnError(String errorString) {
                                        AppUtils.logI(TAG + "[updateDeviceLocation] ERROR => " + errorString);
                                    }

                                    @Override
                                    public void OnFailure(String message, Throwable t) {
                                        AppUtils.logI(TAG + "[updateDeviceLocation] FAIL => " + message);
                                    }
                                });
                            }

                        }
                    }
                }
            }
        }
    }
    /**
     * Cancelling discards all scheduled runs, and clearing the field lets setupService create a
     * new timer on the next start.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
            AppUtils.logI(TAG + "stopTimerTask.");
        }
    }
    /**
     * The notification is built once and reused, so its title reflects the user's role at the time
     * of the first foreground start.
     */
    private 	void startForegroundWithNoti( Service service) {
        if (notification == null) {
            String notificationContentTile = "";
            // The first title is used only for users who are both drivers and TTX vendor users;
            // everyone else gets the second title.
            if(UserManager.getInstance().isDriver() && UserManager.getInstance().isTTXVendorUser()) {
                notificationContentTile = getString(R.string.title_location_track_uploader_service_title);
            }
            else {
                notificationContentTile = getString(R.string.title_location_track_uploader_service_title_2);
            }
            String notificationContentText = getString(R.string.title_location_track_uploader_service_text);
            createNotificationChannel();
            Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
            // Tapping the notification opens SplashScreenActivity; request code 0 and flags 0 are
            // used.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(notificationContentTile)
                    .setContentText(notificationContentText)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(false)
                    .build();
            // Ongoing and no-clear flags keep the notification from being swiped away while the
            // service runs in the foreground.
            notification.flags |= Notification.FLAG_ONGOING_EVENT |
                    Notification.FLAG_NO_CLEAR;
        }
        service.startForeground(NOTIFICATION_ID, notification);
    }
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                CharSequence name = CHANNEL_ID;
                // The outer check admits API 23 and later, but the channel itself is created only
                // on API 26 and later, where NotificationChannel exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // The channel name is the same string as its id; on API 26 and later, the
                    // channel's default importance governs instead of the builder's low priority.
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    private void tryRegisterReceiver() {
        Controller.getInstance().tryRegisterReceiver();
    }
}
