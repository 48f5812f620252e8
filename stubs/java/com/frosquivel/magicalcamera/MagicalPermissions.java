// Stand-in for the MagicalCamera library (com.frosquivel.magicalcamera), which Maven Central does not serve.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action that needs a runtime permission: at once when it is granted, otherwise after the
 * user grants it. The request also asks for the not yet granted permissions given to the
 * constructor. The activity hands the answer back through permissionResult.
 */
public class MagicalPermissions {

    private static final int REQUEST_PERMISSIONS = 7301;

    private final Activity activity;
    private final String[] permissions;
    private Runnable pendingAction;
    private String pendingPermission;

    public MagicalPermissions(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void askPermissions(Runnable action, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        pendingAction = action;
        pendingPermission = permission;
        List<String> asked = new ArrayList<>();
        asked.add(permission);
        for (String other : permissions) {
            if (!other.equals(permission) && ContextCompat.checkSelfPermission(activity, other) != PackageManager.PERMISSION_GRANTED) {
                asked.add(other);
            }
        }
        ActivityCompat.requestPermissions(activity, asked.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || pendingAction == null) {
            return;
        }
        Runnable action = pendingAction;
        pendingAction = null;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(pendingPermission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                action.run();
                return;
            }
        }
    }
}
