package dev.ttx.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import dev.ttx.R;

/**
 * Alert, confirm and progress dialogs. The alert and confirm dialogs close only through their
 * buttons. There is one progress dialog for the whole app: showing a new one closes the one
 * before, and dismissProgressDialog closes whichever is shown.
 */
public class DialogUtils {
    private static ProgressDialog progressDialog;

    /**
     * A dialog button listener that passes a tap on to onOneClick only when the same listener has
     * not handled one within the last MIN_CLICK_INTERVAL ms.
     */
    public static abstract class OnOneClickListener implements DialogInterface.OnClickListener {
        private static final long MIN_CLICK_INTERVAL = 1000;

        private long lastClickTime = -MIN_CLICK_INTERVAL;

        public abstract void onOneClick(DialogInterface dialog, int which);

        @Override
        public void onClick(DialogInterface dialog, int which) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                return;
            }
            lastClickTime = now;
            onOneClick(dialog, which);
        }
    }

    /* Alert */

    /**
     * A null title shows the message alone. The OK button only closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialog(context, title, message, context.getString(R.string.ok), null);
    }

    public static void showAlertDialog(Context context, String title, String message, OnOneClickListener onClickOk) {
        showAlertDialog(context, title, message, context.getString(R.string.ok), onClickOk);
    }

    public static void showAlertDialog(Context context, String title, String message, String buttonText, OnOneClickListener onClickButton) {
        new AlertDialog.Builder(context, R.style.AppAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClickButton)
                .show();
    }

    /* Confirm */

    public static void showConfirmDialog(Context context, String message, OnOneClickListener onClickPositive, OnOneClickListener onClickNegative,
                                         String positiveText, String negativeText) {
        showConfirmDialog(context, null, message, onClickPositive, onClickNegative, positiveText, negativeText);
    }

    public static void showConfirmDialog(Context context, String title, String message, OnOneClickListener onClickPositive, OnOneClickListener onClickNegative,
                                         String positiveText, String negativeText) {
        new AlertDialog.Builder(context, R.style.AppAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, onClickPositive)
                .setNegativeButton(negativeText, onClickNegative)
                .show();
    }

    /* Progress */

    public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context, R.style.AppAlertDialog);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void setProgressDialogMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public static boolean isProgressDialogVisible() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
