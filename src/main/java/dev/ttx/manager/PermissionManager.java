/*
 * Checks and requests the app's runtime permissions for an activity. checkRequiredPermission asks
 * for whichever of location, storage and phone state are missing. The activity must forward its
 * permission results to onRequestPermissionResult, which answers each denial with an alert that
 * either asks again or opens the app's settings page. The single-permission helpers and static
 * checks cover camera, location, storage and call permissions, and permissionDesc supplies the
 * text that explains each one in the alert.
 */
package dev.ttx.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dev.ttx.R;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    /**
     * Request code shared by most requests made here; onRequestPermissionResult only handles
     * results that carry this code, so requests made through the overloads that take another
     * requestCode are left to the caller.
     */
    public static final int REQUEST_PERMISSION_CODE = 998;

    /**
     * Permissions checked together by checkRequiredPermission and isAllPermissionGranted.
     */
    private final String[] requiredPermissionList = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Maps a permission name to the explanation appended to the denial alert; it also covers
     * camera and call permissions, which are not in the required list.
     */
    private final Map<String, String> permissionDesc = new HashMap<>();

    private AppCompatActivity activity;

    public PermissionManager(AppCompatActivity activity) {
        this.activity = activity;
        this.permissionDesc.put(Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.permission_require_location));
        this.permissionDesc.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.permission_require_storage));
        this.permissionDesc.put(Manifest.permission.CALL_PHONE, activity.getString(R.string.permission_require_call_phone));
        this.permissionDesc.put(Manifest.permission.CAMERA, activity.getString(R.string.permission_require_camera));
        this.permissionDesc.put(Manifest.permission.READ_PHONE_STATE, activity.getString(R.string.permission_require_phone_state));
    }

    /**
     * MARSHMALLOW or above we need to check permissions
     */
    public boolean checkRequiredPermission() {
        // Returns true when nothing needs requesting. Below Android 6.0 the list stays empty
        // because runtime permissions do not apply there, so the result is always true. On 6.0 and
        // above it is false whenever a request was started, and the outcome arrives later through
        // the activity's permission callback.
        List<String> needToRequestPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String perm : this.requiredPermissionList) {
                int result = ContextCompat.checkSelfPermission(this.activity, perm);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(perm);
                    needToRequestPermissions.add(perm);
                }
            }
            if (needToRequestPermissions.size() > 0) {
                // Example: if only storage is missing, permsArray is [WRITE_EXTERNAL_STORAGE] and
                // only that permission is requested.
                String[] permsArray = new String[needToRequestPermissions.size()];
                permsArray = needToRequestPermissions.toArray(permsArray);
                ActivityCompat.requestPermissions(this.activity, permsArray, REQUEST_PERMISSION_CODE);
            }
        }
        return needToRequestPermissions.size() == 0;
    }

    /**
     * Checks the same three permissions without requesting anything and stops at the first one
     * that is not granted.
     */
    public boolean isAllPermissionGranted() {
        for (String perm : this.requiredPermissionList) {
            int result = ContextCompat.checkSelfPermission(this.activity, perm);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGpsPermissionGranted() {
        return ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCallPhonePermissionGranted(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGpsPermissionGranted(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionGranted(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * These request methods use the activity passed in rather than the stored one, and the result
     * is delivered to that activity's permission callback.
     */
    public void requestGpsPermission(@NonNull Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_CODE);
    }

    public void requestCameraPermission(@NonNull Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
    }

    public void requestCameraPermission(@NonNull Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public void requestStoragePermission(@NonNull Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }


    /**
     * Pairs each permission with whether it was granted by index, so both arrays must be the same
     * length. Example: ["CAMERA", "ACCESS_FINE_LOCATION"] with [granted, denied] gives CAMERA true
     * and location false; a repeated name keeps its last result.
     */
    public Map<String, Boolean> mappingPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        Map<String, Boolean> result = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            int res = grantResults[i];
            result.put(permissions[i], res == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Make sure it's our own permission request
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults != null) {
            for (int i = 0; i < grantResults.length; i++) {
                //permission denied
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    final String perm = permissions[i];
                    final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, perm);
                    String msg = "";
                    // After a denial, the absence of a rationale usually means the system will not
                    // show its prompt again, so the message points to settings; otherwise the
                    // message states why this permission is needed.
                    if (!showRationale) {
                        msg = activity.getString(R.string.alert_permission_required_setting);
                    } else {
                        msg = activity.getString(R.string.alert_permission_required) + " " + this.permissionDesc.get(perm);
                    }
                    DialogUtils.showAlertDialog(activity,
                            null,
                            msg, new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // The button only acts on Android 6.0 and above. It either
                                    // opens this app's details screen in system settings or asks
                                    // again for just this permission with the same code, so that
                                    // answer comes back here too.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!showRationale) {
                                            //Go to app setting.
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                        } else {
                                            ActivityCompat.requestPermissions(activity, new String[]{perm}, REQUEST_PERMISSION_CODE);
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }


}
