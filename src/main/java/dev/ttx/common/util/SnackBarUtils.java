/*
 * Shows Material snackbars on an activity's content view in three styles: accent-coloured,
 * error-red with a trailing " !", and accent-coloured with an "ACTION" button. Each show method
 * stores its new snackbar in one static field. dissmissSnackBar and isSnackShown act on that
 * field, so they only reach the most recently shown snackbar.
 */
package dev.ttx.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import dev.ttx.R;

public class SnackBarUtils {
    /**
     * Replaced on every show call and never reset to null, so after a dismissal isSnackShown
     * relies on the snackbar's own isShown().
     */
    private static Snackbar snack = null;

    public static void showSnackBar(Activity activity, String message) {
        showSnackBar(activity, message, Snackbar.LENGTH_LONG);
    }

    public static void showSnackBar(Activity activity, String message, int duration) {
        snack = Snackbar.make(activity.findViewById(android.R.id.content), message, duration);
        snack.show();

        View view = snack.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));

        // R.id.snackbar_text is the snackbar's message view, which all three methods style the
        // same way.
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        // Only this method sets a text size, converted through AppUtils from 6; the error and
        // action variants keep the default size.
        tv.setTextSize(AppUtils.convertSizeToDP(activity, 6.0F));
        tv.setTextColor(Color.WHITE);
    }

    public static void showErrorSnackBar(Activity activity, String message) {
        snack = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snack.show();

        View view = snack.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.red_dark));

        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextColor(Color.WHITE);
        // Reads back the message that make() already set and appends " !", so "Upload failed"
        // becomes "Upload failed !".
        tv.setText(tv.getText().toString() + " !");
    }

    public static void showSnackBarWithOnClick(Activity activity, String text, View.OnClickListener onClickListener) {
        snack = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);

        // A click on the action button calls the listener, and the Snackbar then dismisses itself.
        snack.setAction("ACTION", onClickListener);
        snack.show();

        View view = snack.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));

        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextColor(Color.WHITE);
    }

    public static void dissmissSnackBar() {
        if (snack != null)
            snack.dismiss();
    }

    /**
     * Returns false when no snackbar has been shown yet.
     */
    public static boolean isSnackShown() {
        if (snack != null)
            return snack.isShown();
        else
            return false;
    }
}
