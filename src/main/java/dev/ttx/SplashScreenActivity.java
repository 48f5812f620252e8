/*
 * Shows the launch screen, asks Google Play for an in-app update, and then routes the user onward.
 * In onPostCreate it queries update info. An immediate or in-progress developer-triggered update
 * starts the Play update flow, whose outcome returns through onActivityResult. Any other answer, a
 * failed query, or an accepted update leads to checkAuthenticationSession. That method reads the
 * stored token and opens the right home screen, or clears the logged-in leftovers and opens login.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import dev.ttx.async.DeleteFireBaseInstanceAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.Controller;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;
import dev.ttx.service.app.PacJobSendLocationService;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashScreenActivity extends AppCompatActivity {

    private PermissionManager permissionManager;
    private AppUpdateManager appUpdateManager;
    private AppUpdateInfo appUpdateInfo;
    /**
     * Ties startUpdateFlowForResult to the matching branch in onActivityResult; the two must stay
     * equal.
     */
    private static final int REQUEST_CODE_APP_UPDATE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        permissionManager = new PermissionManager(this);
        appUpdateManager = AppUpdateManagerFactory.create(this);
    }

    @Override
    protected void onResume() {
        // The app directory is prepared only once storage permission is already granted, and this
        // is rechecked on each resume, so it also happens after the user grants it and returns.
        if (permissionManager.isStoragePermissionGranted()) {
            Controller.initialAppDirectory();
        }
        super.onResume();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so appUpdateManager already exists when the update query is made.
        checkAppUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionManager, which handles the requests this activity
        // starts; the super call is only a fallback if the manager was never created.
        if (permissionManager != null) {
            this.permissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_APP_UPDATE:
                // The update is of type IMMEDIATE, so cancelling or failing it blocks the app: the
                // dialog's single button closes the activity instead of continuing to routing.
                if (resultCode != RESULT_OK) {
                    DialogUtils.showAlertDialog(this, null, getString(R.string.error_cannot_update_app), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    // Reached only after an accepted update, continuing to the same routing as
                    // when no update was needed.
                    checkAuthenticationSession();
                }
                break;
        }
    }

    private void checkAuthenticationSession() {
        // The handler is bound to the calling thread's looper; both delayed runnables below run
        // there and start activities that clear this one.
        Handler handler = new Handler();
        if (BeanUtils.isNotEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ttx.AUTHEN_TOKEN"))) {
            // The job-zone notifier runs for the session (logout stops it); it serves drivers and
            // vendors only.
            AppUtils.startService(this, PacJobSendLocationService.class);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Routing order matters: the checker role wins over any saved mode, so a
                    // checker whose saved mode is APP_MODE_LINE_HAUL still lands on
                    // CheckerScanReceiveActivity.
                    int savedAppMode = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ttx.CURRENT_MODE");
                    if (UserManager.getInstance().isChecker()) {
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, CheckerScanReceiveActivity.class, null);
                    } else if (savedAppMode == AppConstant.APP_MODE_LINE_HAUL) {
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, LineHaulActivity.class, null);
                    } else if (savedAppMode == AppConstant.APP_MODE_PACJOB_TRIP) {
                        // All three user checks must hold for OfficeWorkTimeActivity; any other
                        // PacJob trip user gets PacJobTripActivity.
                        if (UserManager.getInstance().isOwnerTTX() && UserManager.getInstance().isUserForProjectLazada() && UserManager.getInstance().isDriver()) {
                            AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, OfficeWorkTimeActivity.class, null);
                        } else {
                            AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, PacJobTripActivity.class, null);
                        }
                    } else {
                        // Any other stored mode value, including whatever getIntPreferences
                        // returns when none was saved, falls back to PacJobActivity.
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, PacJobActivity.class, null);
                    }
                }
            }, 300);

        } else {
            // Logged-out path: the Firebase instance deletion runs on the shared thread pool and
            // is not awaited before login opens.
            new DeleteFireBaseInstanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets the launcher icon badge to zero, since a logged-out user has no
                    // unread items to show.
                    ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);
                    AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, LoginActivity.class, null);
                }
            }, 1000);
        }
    }

    private void checkAppUpdate() {
        // The update query, and therefore the routing that follows from it, starts only above API
        // level KITKAT_WATCH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfoResult) {
                    appUpdateInfo = appUpdateInfoResult;
                    // An immediate update needs both an available update and IMMEDIATE allowed; an
                    // update that allows only the flexible type falls through to routing.
                    if (appUpdateInfoResult.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfoResult.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        requestAppUpDate(appUpdateInfoResult);
                    } else if (appUpdateInfoResult.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // A developer-triggered update that is already running is resumed without
                        // rechecking the allowed type.
                        requestAppUpDate(appUpdateInfoResult);
                    } else {
                        checkAuthenticationSession();
                    }
                }
            });
            // A failed query, such as when Play services cannot answer, must not block the user,
            // so it goes straight to routing.
            appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    checkAuthenticationSession();
                }
            });
        }
    }

    private void requestAppUpDate(AppUpdateInfo appUpdateInfo) {
        try {
            // Play shows its own update UI; the result arrives in onActivityResult under
            // REQUEST_CODE_APP_UPDATE.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_CODE_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flow cannot be launched, the user gets the same dialog as a declined update,
            // and the activity closes.
            DialogUtils.showAlertDialog(this, null, getString(R.string.error_cannot_update_app), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }
}
