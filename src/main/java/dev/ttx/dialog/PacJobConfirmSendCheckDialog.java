/*
 * Confirmation dialog fragment that shows the job's receiver name and total item count before the
 * job is sent. The job arrives as a Parceler-wrapped argument under "PACJOB" and is unwrapped and
 * displayed in onActivityCreated, once the views have been found. Cancel dismisses the fragment,
 * while confirm only hands the dialog and job to the listener, which has to dismiss it itself.
 * Neither the back key nor an outside touch closes the dialog.
 */
package dev.ttx.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dev.ttx.R;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobCustomer;
import dev.ttx.api.model.PacJobProduct;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;

import org.parceler.Parcels;

public class PacJobConfirmSendCheckDialog extends DialogFragment
{
    private PacJob pacJob;
    private Listener listener;

    private TextView txtPacJobReceiverName;
    private TextView txtPacJobProductTotal;

    private Button btnCancel;
    private Button btnConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Non-cancelable is set both on the fragment here and on its dialog in onActivityCreated.
        this.setCancelable(false);

        View contentView = inflater.inflate(R.layout.dialog_pacjob_confirm_send_check, container, false);

        txtPacJobReceiverName = (TextView) contentView.findViewById(R.id.txtPacJobReceiverName);
        txtPacJobProductTotal = (TextView) contentView.findViewById(R.id.txtPacJobProductTotal);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v)
            {
                PacJobConfirmSendCheckDialog.this.dismiss();
            }
        });

        // Confirm does not dismiss the dialog; the listener receives it for that, and with no
        // listener set the button does nothing.
        btnConfirm.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View confirmView)
            {
                if (listener != null)
                {
                    // The job passed on is null when no arguments were supplied.
                    listener.onConfirmed(getDialog(), pacJob);
                }
            }
        });


        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Reads the arguments here, after onCreateView, so the text views already exist.
        this.initialData();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null)
            {
                // Full screen width with content height, applied in onStart once the dialog's
                // window is available.
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        }
    }

    private void initialData()
    {
        Bundle args = getArguments();
        if (BeanUtils.isNotEmpty(args))
        {
            // The key must match the one the caller used when putting the wrapped job into the
            // arguments.
            this.pacJob = Parcels.unwrap(args.getParcelable("PACJOB"));

            displayData();
        }
    }

    private void displayData()
    {
        if (pacJob != null)
        {
            // Sums each product's amount. A non-null product whose amount does not parse counts as
            // one, and a null entry counts as zero. For amounts "3", "x" and "2" the total is 6.
            int productAmount = 0;
            if (pacJob.getPacjobProductList() != null && pacJob.getPacjobProductList().size() > 0)
            {
                // Calculate Total EA
                for (PacJobProduct product : pacJob.getPacjobProductList())
                {
                    if (product != null)
                    {
                        try
                        {
                            productAmount += Integer.parseInt(product.getProductAmount());
                        }
                        catch (Exception e)
                        {
                            productAmount++;
                        }
                    }
                }
            }
            // Shown as the total followed by a space and the unit string; an empty or missing
            // product list shows 0.
            txtPacJobProductTotal.setText(String.format("%1$s " + getString(R.string.title_ea), productAmount));

            if (BeanUtils.isNotEmpty(pacJob.getPacjobCustomer()))
            {
                PacJobCustomer customer = pacJob.getPacjobCustomer();
                // First and last names are joined by a single space only when both are present;
                // either one alone is shown as is, and neither gives "-".
                StringBuilder strReceiverName = new StringBuilder();
                if (BeanUtils.isNotEmpty(customer.getCustomerFirstName()))
                {
                    strReceiverName.append(customer.getCustomerFirstName());
                }
                if (BeanUtils.isNotEmpty(customer.getCustomerLastName()))
                {
                    if (strReceiverName.length() > 0)
                    {
                        strReceiverName.append(" ");
                    }
                    strReceiverName.append(customer.getCustomerLastName());
                }

                txtPacJobReceiverName.setText(strReceiverName.length() > 0 ? strReceiverName.toString() : "-");
            }
            else
            {
                txtPacJobReceiverName.setText("-");
            }
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        void onConfirmed(Dialog dialog, PacJob pacJob);
    }
}
