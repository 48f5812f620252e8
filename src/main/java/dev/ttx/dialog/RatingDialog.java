/*
 * Shows a modal dialog with a title and a rating bar, and hands the chosen rating to an
 * OnRatingConfirmed callback when confirm is tapped. The dialog is built in the constructor and
 * can be closed neither by back nor by an outside touch, so within the dialog the confirm button
 * is its only exit.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class RatingDialog {

    private AppCompatActivity activity;

    private AlertDialog alertDialog;

    private RatingBar ratingBar;
    private TextView ratingTitle;
    private Button btnConfirm;

    private OnRatingConfirmed onRatingConfirmed;


    public RatingDialog(AppCompatActivity activity, OnRatingConfirmed onRatingConfirmed) {
        this.activity = activity;
        this.onRatingConfirmed = onRatingConfirmed;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);

        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_rating, null);
        initInstance(dialogView);
        alertDialogBuilder.setView(dialogView);

        this.alertDialog = alertDialogBuilder.create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setCancelable(false);
    }

    private void initInstance(View rootView) {

        ratingTitle = rootView.findViewById(R.id.ratingTitle);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The dialog closes first; then the callback gets the rating cast to int, which
                // drops the fraction, so 3.5 stars reports 3, and 0 is reported if no rating bar
                // was found.
                dismiss();
                if ( onRatingConfirmed != null ) {
                    int rating = 0;
                    if (ratingBar != null) {
                        rating = (int)ratingBar.getRating();
                    }
                    onRatingConfirmed.onConfirm(rating);
                }
            }
        });

    }

    /**
     * Works at any time after construction because the views already exist; it does nothing if the
     * title view was not found.
     */
    public void setRatingTitle(String title){
        if ( ratingTitle != null ) {
            ratingTitle.setText(title);
        }
    }

    /**
     * No null check is needed here, since the constructor creates the dialog before returning.
     */
    public void show(){
        alertDialog.show();
    }

    public void dismiss() {
        if ( alertDialog != null ) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if ( alertDialog != null ) {
            alertDialog.cancel();
        }
    }

    public interface OnRatingConfirmed {
        void onConfirm(int rating);
    }

}
