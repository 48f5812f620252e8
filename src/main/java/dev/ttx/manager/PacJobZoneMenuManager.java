/*
 * Builds and shows a per-zone action menu for a job: directions to the zone, vehicle weight
 * pictures, the zone's signature image and the driver's remark. The constructor works out the
 * job's status, fills the label list and a label-to-action map, and then builds one list dialog;
 * showMenuList only shows that dialog. A click finds the action through its label, closes the
 * menu, and then launches maps, opens a dialog, or makes an API request whose callbacks show the
 * result. Saving a remark replaces the held job with the server's copy and reports it through the
 * listener set by setOnPacJobDataChangedListener.
 */
package dev.ttx.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.api.model.SignaturePath;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.dialog.InputRemarkDialog;
import dev.ttx.dialog.VehicleWeightPictureDialog;
import dev.ttx.dialog.ViewImageDialog;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class PacJobZoneMenuManager {

    /**
     * Menu labels in display order; the dialog's adapter is built over this list, so a click
     * position indexes straight into it.
     */
    List<String> items = new ArrayList<>();
    /**
     * Maps each shown label to a fixed action id (0 directions, 1 weight pictures, 2 signature, 3
     * driver remark), so a label keeps its action whichever optional entries were left out; labels
     * are the keys, so each must differ from the others.
     */
    Map<String, Integer> itemsMatching = new HashMap<>();

    private PacJob pacJob;
    private PacJobZone pacJobZone;
    private PacJobStatusCode pacJobStatusCode;
    private AlertDialog choiceDialog;
    private AppCompatActivity activity;

    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public PacJobZoneMenuManager(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
        this.activity = activity;
        this.pacJob = pacJob;
        this.pacJobZone = pacJobZone;
        // The status is only derived when a job is given; otherwise it stays null, and
        // prepareMenuList builds no dialog in that case anyway.
        if (this.pacJob != null) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
        // Runs after the field initializers, so onItemClickListener already exists when it is
        // handed to the dialog builder.
        prepareMenuList();
    }

    /**
     * Fills items and itemsMatching and creates choiceDialog only when both the job and the zone
     * are present; otherwise choiceDialog stays null. A hub user gets no entries at all, which
     * leaves an empty dialog that showMenuList will not show.
     */
    private void prepareMenuList() {
        if (this.pacJob != null && this.pacJobZone != null) {
            if(!UserManager.getInstance().isHubUser()){
                this.items.add(activity.getString(R.string.title_watch_direction));
                this.itemsMatching.put(activity.getString(R.string.title_watch_direction), 0);
                this.items.add(activity.getString(R.string.title_vehicle_weight_picture));
                this.itemsMatching.put(activity.getString(R.string.title_vehicle_weight_picture), 1);
                // The signature entry is offered only for a multi-destination job whose zone
                // already has a signature date.
                if (this.pacJob.isMultiDest() && BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
                    this.items.add(activity.getString(R.string.signature_dialog_title));
                    this.itemsMatching.put(activity.getString(R.string.signature_dialog_title), 2);
                }
                // A driver may edit the remark only while the job is not finished, closed,
                // cancelled or waiting for the hub.
                if (UserManager.getInstance().isDriver() && pacJobStatusCode != PacJobStatusCode.FINISHED
                        && pacJobStatusCode != PacJobStatusCode.CLOSED && pacJobStatusCode != PacJobStatusCode.CANCELLED
                        && pacJobStatusCode != PacJobStatusCode.WAIT_TO_HUB) {
                    this.items.add(activity.getString(R.string.title_input_driver_remark));
                    this.itemsMatching.put(activity.getString(R.string.title_input_driver_remark), 3);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, this.items), this.onItemClickListener);
            this.choiceDialog = builder.create();
        }
    }

    public void showMenuList() {
        // Covers both the case where no dialog was built (missing job or zone) and the hub-user
        // case where the list is empty.
        if (this.choiceDialog != null && this.items.size() > 0) {
            this.choiceDialog.show();
        }
    }

    private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int position) {

            // Example: for a driver on a single-destination job, items is [directions, weight
            // picture, remark]; tapping position 2 gives the remark label, which maps to action 3.
            String selectedItem = items.get(position);
            int choiceId = itemsMatching.get(selectedItem);
            // The menu is closed before the chosen action opens its own dialog or screen.
            dialogInterface.dismiss();
            switch (choiceId) {
                case 0: {
                    // Directions need both a location tracker and the zone's point; if either is
                    // missing, the same cannot-get-target-location alert is shown.
                    LocationTracker locationTracker = BaseActivity.getLocationTracker();
                    if (BeanUtils.isNotNull(locationTracker)) {
                        if (BeanUtils.isNotNull(pacJobZone) && BeanUtils.isNotEmpty(pacJobZone.getZonePoint())) {
                            GoogleMapManager.launchGoogleMapAppWithDirection(activity, locationTracker.getLocation(), pacJobZone.getZonePoint());
                        } else {
                            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_get_target_location));
                        }
                    } else {
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_get_target_location));
                    }
                    break;
                }
                case 1: {
                    Bundle bundle = new Bundle();
                    // The job and zone go to the dialog as Parceler-wrapped arguments under the
                    // keys "PACJOB" and "PACJOB_ZONE". The listener is read from the field at
                    // click time, so it must be set before this entry is picked for the dialog to
                    // report changes.
                    bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                    bundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    VehicleWeightPictureDialog vehicleWeightPictureDialog = new VehicleWeightPictureDialog();
                    vehicleWeightPictureDialog.setArguments(bundle);
                    vehicleWeightPictureDialog.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
                    vehicleWeightPictureDialog.show(ft, getClass().getSimpleName());
                    break;
                }
                case 2: {
                    // Checks the signature date again, since it is the condition under which the
                    // entry was added. The signature path is fetched by job id and zone id, and
                    // each of the three callbacks closes the progress dialog.
                    if (BeanUtils.isNotEmpty(pacJobZone.getZoneSignatureDate())) {
                        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
                        ApiRequester.Request(ApiRequester.getService().getSignaturePathByZoneId(pacJobZone.getPacId(), pacJobZone.getZoneId()), SignaturePath.class, new ResponseAsyncListener<SignaturePath>() {
                            @Override
                            public void OnSuccess(SignaturePath object) {
                                DialogUtils.dismissProgressDialog();
                                if (BeanUtils.isNotNull(object) && !TextUtils.isEmpty(object.getPath())) {
                                    String filePath = object.getPath();
                                    // The image address is the configured server prefix followed
                                    // by the returned relative path; the caption gives the zone's
                                    // signature time as day/month/year hours:minutes.
                                    String filename = HttpManager.getInstance().getServer() + filePath;
                                    String signatureForMessage = activity.getString(R.string.title_signature_time) + ": " + DateUtils.formatDate(pacJobZone.getZoneSignatureDate(), "dd/MM/yyyy HH:mm");
                                    ViewImageDialog viewImageDialog = new ViewImageDialog(activity, filename, signatureForMessage);
                                    viewImageDialog.show();
                                } else {
                                    // A success reply with no path is handled like a failure and
                                    // shows the cannot-get-image alert.
                                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_image_please_try_again));
                                }
                            }

                            @Override
                            public void OnError(String errorMessage) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                            }

                            @Override
                            public void OnFailure(String errorMessage, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                            }
                        });
                    }
                    break;
                }
                case 3: {
                    // Opens the remark editor, filled in with the zone's current remark when it
                    // has one; confirming it goes to inputRemarkCallback.
                    if (pacJobZone != null) {
                        InputRemarkDialog inputRemarkDialog = new InputRemarkDialog(activity, inputRemarkCallback);
                        inputRemarkDialog.setInputRemarkTitle(activity.getString(R.string.title_input_driver_remark));
                        if (!TextUtils.isEmpty(pacJobZone.getZoneDriverRemark())) {
                            inputRemarkDialog.setExistRemark(pacJobZone.getZoneDriverRemark());
                        }
                        inputRemarkDialog.show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The weight-picture dialog and a successful remark save both read this field when they run,
     * so the listener may be set at any time after construction.
     */
    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Handles the remark editor's result: confirming sends the remark for this job and zone to the
     * server and keeps a progress dialog up until a callback closes it.
     */
    private InputRemarkDialog.InputRemarkCallback inputRemarkCallback = new InputRemarkDialog.InputRemarkCallback() {

        @Override
        public void onConfirmed(final String remark) {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.loading), false);
            ApiRequester.Request(ApiRequester.getService().savePacJobZoneDriverRemark(pacJob.getPacId(), pacJobZone.getZoneId(), remark), PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(PacJob object) {
                    DialogUtils.dismissProgressDialog();
                    pacJobZone.setZoneDriverRemark(remark);
                    // The held job is replaced by the one the server returns and is passed to the
                    // listener; the menu entries built in the constructor are not rebuilt from it.
                    pacJob = object;
                    if (onPacJobDataChangedListener != null) {
                        onPacJobDataChangedListener.onPacJobChanged(object);
                    }
                }

                @Override
                public void OnError(String errorMessage) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                }

                @Override
                public void OnFailure(String errorMessage, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                }
            });
            // Sets the zone's remark as soon as the request is sent, without waiting for the
            // reply; OnSuccess later sets the same value again.
            if (pacJobZone != null) {
                pacJobZone.setZoneDriverRemark(remark);
            }
        }

        @Override
        public void onCancel() {

        }
    };
}
