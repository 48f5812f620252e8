/*
 * Lists the oil tickets of one job in an alert dialog and reports the tapped ticket to a caller
 * callback. show() does not open the list when the job or its ticket list is missing or empty, and
 * shows an error alert instead. Otherwise the dialog and its adapter are built once and reused on
 * later calls. Tapping a row passes the job and that ticket to the callback, then dismisses the
 * list.
 */
package dev.ttx.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.R;
import dev.ttx.adapter.OilTicketChoiceAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobOilTicket;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

public class OilTicketListDialog
{
    private AppCompatActivity activity;
    private AlertDialog alertDialog;

    private PacJob pacJob;
    private OnOilTicketSelected onOilTicketSelected;

    private OilTicketChoiceAdapter oilTicketChoiceAdapter;
    private ListView choiceList;

    public OilTicketListDialog(AppCompatActivity activity, PacJob pacJob, OnOilTicketSelected onOilTicketSelected)
    {
        this.activity = activity;
        this.pacJob = pacJob;
        this.onOilTicketSelected = onOilTicketSelected;
    }

    private void initialDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_choice_list, null);
        initInstance(contentView);
        builder.setView(contentView);
        // The close button cancels the dialog, whereas a row tap uses dismiss().
        builder.setPositiveButton(activity.getString(R.string.close), new DialogUtils.OnOneClickListener()
        {
            @Override
            public void onOneClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        alertDialog = builder.create();
        alertDialog.setTitle(activity.getString(R.string.title_oil_ticket_list));
    }

    private void initInstance(View contentView)
    {
        choiceList = (ListView) contentView.findViewById(R.id.choiceList);

        // The adapter is built from the job's ticket list once, on the first successful show().
        oilTicketChoiceAdapter = new OilTicketChoiceAdapter(activity, pacJob.getPacjobOilTicketList());
        choiceList.setAdapter(oilTicketChoiceAdapter);

        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id)
            {
                // The callback is optional; the list still closes when none was given.
                if (onOilTicketSelected != null)
                {
                    onOilTicketSelected.onSelected(pacJob, oilTicketChoiceAdapter.getItem(position));
                }
                if (alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public void show()
    {
        // Three guards must pass: a job, a ticket list, and at least one entry in it. For example,
        // a job whose list has no entries gets the not-found alert.
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobOilTicketList()) && pacJob.getPacjobOilTicketList().size() > 0)
        {
            if (alertDialog == null)
            {
                initialDialog();
            }
            alertDialog.show();
        }
        else
        {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_oil_ticket_list_not_found));
        }
    }

    public void dismiss()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    public void cancel()
    {
        if (alertDialog != null)
        {
            alertDialog.cancel();
        }
    }

    public interface OnOilTicketSelected
    {
        void onSelected(PacJob pacJob, PacJobOilTicket oilTicket);
    }

}
