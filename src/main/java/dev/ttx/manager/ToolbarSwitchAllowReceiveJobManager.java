/*
 * Shows and drives a toolbar switch that lets a vendor user turn job receiving on or off. init
 * must be called after construction to find the switch in the given layout, show it only for
 * vendor users and set it to the stored state. Each toggle asks for confirmation and sends the new
 * state to the server. On success the state is stored in shared preferences and the location track
 * uploader is started or stopped; cancelling or any request error flips the switch back.
 */
package dev.ttx.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.Controller;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class ToolbarSwitchAllowReceiveJobManager {

    private UserManager userManager;
    private Activity activity;
    private View layoutView;
    private LinearLayout layoutTTXVendorUserAllowReceiveJob;
    private SwitchCompat swAllowReceiveJob;

    /**
     * Only stores its arguments; no view is touched until init runs.
     */
    public ToolbarSwitchAllowReceiveJobManager(@NonNull Activity activity,
                                               @NonNull View layoutView) {
        this.activity = activity;
        this.layoutView = layoutView;
        this.userManager = UserManager.getInstance();
    }

    public void init(){
        initInstance();
    }

    private void initInstance() {
        // Does nothing if the layout or either view is missing, so a layout without the switch
        // simply shows no toggle.
        if(layoutView != null) {
            //init view
            layoutTTXVendorUserAllowReceiveJob = (LinearLayout) layoutView.findViewById(R.id.layoutTTXVendorUserAllowReceiveJob);
            swAllowReceiveJob = (SwitchCompat) layoutView.findViewById(R.id.swAllowReceiveJob);

            if (layoutTTXVendorUserAllowReceiveJob != null && swAllowReceiveJob != null) {
                //init event
                if (this.userManager.isTTXVendorUser()) {
                    layoutTTXVendorUserAllowReceiveJob.setVisibility(View.VISIBLE);
                    swAllowReceiveJob.setVisibility(View.VISIBLE);
                    // The listener is removed before setChecked so that restoring the stored state
                    // does not open the confirmation dialog, and it is attached again afterwards
                    // so only user changes reach it.
                    swAllowReceiveJob.setOnCheckedChangeListener(null);
                    swAllowReceiveJob.setChecked(this.userManager.isTTXVendorUserAllowReceiveJob());
                    swAllowReceiveJob.setOnCheckedChangeListener(onTTXUserAllowReceiveJobChange);
                } else {
                    layoutTTXVendorUserAllowReceiveJob.setVisibility(View.GONE);
                    swAllowReceiveJob.setVisibility(View.GONE);
                    // For other users the switch is hidden and has no listener.
                    swAllowReceiveJob.setOnCheckedChangeListener(null);
                }
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener onTTXUserAllowReceiveJobChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            final String statusTxt = isChecked ? activity.getString(R.string.open) : activity.getString(R.string.close);
            // The open or close label is inserted into the confirmation, progress and saved
            // messages.
            String confirmationMessage = activity.getString(R.string.confirm_change_allow_receive_job, statusTxt);
            DialogUtils.showConfirmDialog(activity, confirmationMessage, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.title_saving_allow_receive_job_change, statusTxt), false);
                    // The server receives the new state for the current user's object id as 1 for
                    // on and 0 for off.
                    ApiRequester.Request(ApiRequester.getService().updateTTXUserAllowReceiveJobStatus(userManager.getObjectId(), isChecked ? 1 : 0), ObjectResponse.class, new ResponseAsyncListener<ObjectResponse>() {
                        @Override
                        public void OnSuccess(ObjectResponse object) {
                            DialogUtils.dismissProgressDialog();
                            // The preference is written only after the server accepts the change,
                            // so a failed request leaves the stored value as it was.
                            SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ttx.TTX_VENDOR_IS_ALLOW_RECEIVE_JOB", isChecked);
                            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.title_allow_receive_job_change_saved, statusTxt));
                            //start or stop location track uploader
                            if (isChecked) {
                                // Turning on starts the uploader only if the controller's check
                                // allows it; turning off stops it.
                                Controller.getInstance().checkLocationTrackUploaderServiceAllowedAndStarted();
                            } else {
                                Controller.getInstance().stopLocationTrackUploaderService();
                            }
                        }

                        @Override
                        public void OnError(String errorMessage) {
                            // Any error or failure puts the switch back to its previous position
                            // before the alert is shown.
                            revertSwitchCheck(buttonView, isChecked);
                            DialogUtils.dismissProgressDialog();
                            Log.e(getClass().getSimpleName(), errorMessage);
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                        }

                        @Override
                        public void OnFailure(String errorMessage, Throwable t) {
                            revertSwitchCheck(buttonView, isChecked);
                            DialogUtils.dismissProgressDialog();
                            Log.e(getClass().getSimpleName(), errorMessage);
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMessage);
                        }
                    });
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // Cancelling the confirmation also puts the switch back to its previous
                    // position.
                    revertSwitchCheck(buttonView, isChecked);
                    dialog.dismiss();
                }
            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
        }

        // Example: a user who switches on and then cancels gets setChecked(false). The listener is
        // detached around setChecked so the revert does not trigger a new confirmation, then
        // attached again for later toggles.
        private void revertSwitchCheck(CompoundButton buttonView, boolean isChecked) {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(onTTXUserAllowReceiveJobChange);
        }
    };
}
