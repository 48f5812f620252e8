/*
 * Lists a job's zones so the user can pick one location, and reports that zone to a callback. The
 * dialog is built lazily on the first show() and reused afterwards. That means the zone list,
 * optionally narrowed to zones without a signature date, is taken only once, at that first build.
 * Tapping a row passes the zone to the callback and closes the dialog. The Close button cancels it
 * without a choice.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import dev.ttx.R;
import dev.ttx.adapter.LocationChoiceAdapter;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationChoiceDialog {

    private AlertDialog alertDialog;

    private ListView choiceList;

    private Activity activity;
    private PacJob pacJob;
    private OnLocationSelected onLocationSelected;
    private LocationChoiceAdapter locationChoiceAdapter;
    /**
     * When true, only zones whose signature date is null are listed.
     */
    private boolean onlyNotSignatured = false;

    public LocationChoiceDialog(Activity activity, PacJob pacJob, OnLocationSelected onLocationSelected) {
        this(activity, pacJob, onLocationSelected, false);
    }

    public LocationChoiceDialog(Activity activity, PacJob pacJob, OnLocationSelected onLocationSelected, boolean onlyNotSignatured) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJob = pacJob;
        this.onLocationSelected = onLocationSelected;
        this.onlyNotSignatured = onlyNotSignatured;
    }

    /**
     * Called only from show() while no dialog exists, so the view and adapter are created once.
     */
    private void initialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        //set dialog message
        View view = inflater.inflate(R.layout.dialog_choice_list, null);
        initInstance(view);

        builder.setView(view);

        // set action
        builder.setPositiveButton(activity.getString(R.string.close),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        //create alert dialog
        alertDialog = builder.create();

        alertDialog.setTitle(activity.getString(R.string.title_select_location));
    }

    private void initInstance(View view) {
        choiceList = view.findViewById(R.id.choiceList);

        List<PacJobZone> pacJobZoneSource = new ArrayList<>();
        // A null job or a null or empty zone list leaves the source empty, so the dialog opens
        // with no rows.
        if (BeanUtils.isNotEmpty(pacJob) && BeanUtils.isNotEmpty(pacJob.getPacjobZone()) && pacJob.getPacjobZone().size() > 0) {

            if (onlyNotSignatured) {
                for (PacJobZone pacJobZone : pacJob.getPacjobZone()) {
                    if (BeanUtils.isNull(pacJobZone.getZoneSignatureDate())) {
                        pacJobZoneSource.add(pacJobZone);
                    }
                }
            } else {
                // Without filtering, the adapter gets the job's own zone list rather than a copy.
                pacJobZoneSource = pacJob.getPacjobZone();
            }

        }

        locationChoiceAdapter = new LocationChoiceAdapter(activity, pacJobZoneSource);
        choiceList.setAdapter(locationChoiceAdapter);

        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onLocationSelected != null) {
                    onLocationSelected.onSelected(locationChoiceAdapter.getItem(position));
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * The first call builds the dialog, and later calls reshow the same one without rereading the
     * job's zones.
     */
    public void show() {
        if (alertDialog == null) {
            initialDialog();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    public interface OnLocationSelected {
        void onSelected(PacJobZone pacJobZone);
    }
}
