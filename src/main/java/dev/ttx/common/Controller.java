/*
 * Application subclass that holds the process-wide instance and initialises helper utilities at
 * startup. It owns a shared location tracker and decides how the location-track uploader service
 * runs. The service mode depends on login state, driver role, vendor settings and a saved
 * "working" flag. triggerLocationTrackUploaderByWorkTime sets that flag and then restarts the
 * service. A service that is already running is sent a broadcast instead of being started again.
 */
package dev.ttx.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.common.util.NumberUtils;
import dev.ttx.common.util.PropertiesUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.gpstracker.LocationTracker;
import dev.ttx.receiver.LocationTrackUploaderReceiver;
import dev.ttx.service.app.LocationTrackUploaderService;

import java.io.File;
import java.util.Properties;

import net.time4j.android.ApplicationStarter;

public class Controller extends Application {
    public static final String TAG = "Controller";

    private static final String APP_PACKAGE = "dev.ttx";

    private static Controller mInstance;
    /**
     * A separate copy of app.properties from the static one that AppProperties loads.
     */
    private Properties properties;
    private LocationTracker locationTracker;
    private LocationTrackUploaderReceiver locationTrackUploaderReceiver;

    @Override
    public void onCreate() {
        // The instance is assigned first, so getInstance returns non-null to any code that runs
        // during the rest of onCreate.
        mInstance = this;
        Contextor.getInstance().init(this);
        SharedPreferenceUtils.init(this, APP_PACKAGE);
        // get dimension of device screen
        AppUtils.calculateScreenDimension(mInstance);
        // init
        DateUtils.initial(mInstance);
        NumberUtils.initial(mInstance);
        ApplicationStarter.initialize(this, true);
        // read app.properties
        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(),
                "app.properties");
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }

    public static synchronized Controller getInstance() {
        return mInstance;
    }

    /**
     * The first call creates the tracker; later calls rebind the same tracker to the new activity,
     * so one tracker is shared across activities.
     */
    public synchronized void initLocationTracker(AppCompatActivity activity) {
        if (locationTracker == null) {
            locationTracker = new LocationTracker(activity);
        } else {
            locationTracker.setActivity(activity);
        }
    }

    /**
     * Null until initLocationTracker has been called; UploadSignatureAsyncTask checks for this.
     */
    public LocationTracker getLocationTracker() {
        return locationTracker;
    }

    public static void initialAppDirectory() {
        try {
            // ROOT
            FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            // TMP
            FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            // DB
            FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
            // NO MEDIA
            if (new File(AppConstant.DIR_APP_TMP).exists()) {
                // The .nomedia file is created only if the tmp directory exists; any exception in
                // this method is printed and swallowed.
                FilesUtils.createFile(".nomedia", AppConstant.DIR_APP_TMP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeFireBase() {
        FirebaseMessaging.getInstance().subscribeToTopic("TEST_THGPS_NOTIFY");
        Log.e(TAG, "SUBSCRIBE TO : TEST_THGPS_NOTIFY");
    }

    //----------------------------------------------------BACKGROUND SERVICE---------------------------------------------// 

    public void checkLocationTrackUploaderServiceAllowedAndStarted() {
        // When the service is not running and a logged-in driver is present, vendor users get a
        // foreground service only if they may receive jobs or belong to the Lazada project. Other
        // drivers get a foreground service when the working flag is set, and a plain service
        // otherwise. Users who are not logged in or are not drivers get nothing.
        UserManager userManager = UserManager.getInstance();
        boolean isServiceRunning = AppUtils.isServiceRunning(this, LocationTrackUploaderService.class);
        if (!isServiceRunning) {
            if (userManager.isLoggedIn() && userManager.isDriver()) {
                // case of service is not running and user is TTX vendor user
                if (userManager.isTTXVendorUser()) {
                    // if vendor user allow receive job or user is Lazada
                    if (userManager.isTTXVendorUserAllowReceiveJob() || userManager.isUserForProjectLazada()) {
                        Bundle extras = new Bundle();
                        // The same extras are used in the non-vendor working branch below.
                        extras.putBoolean("IS_FOREGROUND_SERVICE", true);
                        AppUtils.startForegroundService(this, LocationTrackUploaderService.class, extras);
                    }
                    // else, vendor user is not allow receive job > do nothing
                } else {
                    // if user is working (work time in or ot started)
                    if (SharedPreferenceUtils.getInstance()
                            .getBooleanPreferences("dev.ttx.IS_WORKING_BY_WORK_TIME_IN_OR_OT")) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("IS_FOREGROUND_SERVICE", true);
                        AppUtils.startForegroundService(this, LocationTrackUploaderService.class, extras);
                    } else {
                        // else, user is not work > start background service normally
                        AppUtils.startService(this, LocationTrackUploaderService.class);
                    }
                }
            }
        } else {
            // if service is running then trigger uploading location track
            if (userManager.isLoggedIn() && userManager.isDriver()) {
                // A running service is not restarted; this broadcast goes to the receiver
                // registered in tryRegisterReceiver.
                sendBroadcast(new Intent(LocationTrackUploaderReceiver.ACTION_FILTER_NAME));
            }
        }
    }

    public void stopLocationTrackUploaderService() {
        try {
            boolean isServiceRunning = AppUtils.isServiceRunning(this, LocationTrackUploaderService.class);
            if (isServiceRunning) {
                AppUtils.stopService(this, LocationTrackUploaderService.class);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void triggerLocationTrackUploaderByWorkTime(OfficeWorkTimeType workTimeType) {
        // Stopping before the check matters: while the service is still running, the check would
        // only broadcast, and the service would keep running in its old mode. For example,
        // WORK_TIME_IN sets the flag to true, so a non-vendor driver is restarted in foreground
        // mode.
        if (workTimeType == OfficeWorkTimeType.WORK_TIME_IN || workTimeType == OfficeWorkTimeType.WORK_TIME_OT_START) {
            SharedPreferenceUtils.getInstance()
                    .setBooleanPreferences("dev.ttx.IS_WORKING_BY_WORK_TIME_IN_OR_OT", true);
            stopLocationTrackUploaderService();
            checkLocationTrackUploaderServiceAllowedAndStarted();
        } else if (workTimeType != OfficeWorkTimeType.WORK_TIME_BREAK_START
                && workTimeType != OfficeWorkTimeType.WORK_TIME_BREAK_END) {
            // breaks leave the service as it is
            SharedPreferenceUtils.getInstance()
                    .setBooleanPreferences("dev.ttx.IS_WORKING_BY_WORK_TIME_IN_OR_OT", false);
            // Any type other than the two break types, including null, clears the flag and
            // restarts the service in its non-working mode.
            stopLocationTrackUploaderService();
            checkLocationTrackUploaderServiceAllowedAndStarted();
        }
    }

    public void tryRegisterReceiver() {
        // A single receiver instance is created once and reused for every registration attempt;
        // registration exceptions are ignored.
        if (locationTrackUploaderReceiver == null) {
            locationTrackUploaderReceiver = new LocationTrackUploaderReceiver();
        }
        try {
            registerReceiver(locationTrackUploaderReceiver,
                    new IntentFilter(LocationTrackUploaderReceiver.ACTION_FILTER_NAME));
        } catch (Exception e) {
            // ignore registration failures
        }
    }
}
