/*
 * Shows a dialog with a current address and a break-point address, closed by an OK button that is
 * part of the layout. The constructor builds the dialog right away, so show() can be called
 * directly, and OK closes it through dissmiss().
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class CheckedInDialog {
    private Activity activity;
    private TextView currentAddress;
    private TextView breakPointAddress;

    private Button btnOk;

    private String txtCurrentAddress;
    private String txtBreakpointAddress;

    private AlertDialog alertDialog;

    public CheckedInDialog(Activity activity, String txtCurrentAddress, String txtBreakpointAddress) {
        this.activity = activity;
        this.txtCurrentAddress = txtCurrentAddress;
        this.txtBreakpointAddress = txtBreakpointAddress;
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_check_in, null);

        currentAddress = (TextView) view.findViewById(R.id.currentAddress);
        breakPointAddress = (TextView) view.findViewById(R.id.breakPointAddress);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        currentAddress.setText(txtCurrentAddress);
        breakPointAddress.setText(txtBreakpointAddress);

        // The OK button is a view inside the layout, not a builder button, so it has to close the
        // dialog itself.
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                dissmiss();
            }
        });

        builder.setView(view);
        alertDialog = builder.create();
        // Only outside touches are blocked. The builder's default cancelable setting is kept, so
        // the back key can still cancel.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * No null check is needed because the constructor always creates alertDialog.
     */
    public void show() {
        alertDialog.show();
    }

    public void dissmiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
