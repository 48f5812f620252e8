/*
 * Drives the action, signature, back and detail buttons of a trip screen, choosing each button's
 * visibility, text and click handler from the trip's status code and the current user's roles. The
 * caller passes the activity and trip, registers whichever buttons the layout has, then calls
 * manipulate, which attaches all status-dependent listeners. Signature clicks open a
 * SignatureDialog, and the accepted bitmap is uploaded by UploadPacJobTripSignatureAsyncTask.
 * After a successful upload, users who are not TTX vendor users are asked for a mileage reading,
 * which is posted to the mileage endpoint. Results go back through OnUploadSignatureSuccess and
 * OnPacJobTripDataChangedListener, and the back button returns the current trip to the calling
 * screen.
 */
package dev.ttx.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import dev.ttx.PacJobTripDetailActivity;
import dev.ttx.PacJobTripDirectionMapActivity;
import dev.ttx.PacJobTripProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.async.UploadPacJobTripSignatureAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripSignatureType;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.dialog.InputMileageDialog;
import dev.ttx.dialog.InputRemarkDialog;
import dev.ttx.dialog.TripHubCheckDialog;
import dev.ttx.listeners.OnPacJobTripDataChangedListener;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

public class PacJobTripButtonManager {
    private Button btnAction;
    private Button btnSignature;
    private Button btnBack;
    private Button btnDetail;
    private PacJobTrip pacJobTrip;
    /**
     * Cached status derived from pacJobTrip; it is refreshed only when a non-empty trip is given,
     * and manipulate switches on it, so it must be set before manipulate runs.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    private UserManager userManager;
    private OnUploadSignatureSuccess onUpLoadSignatureSuccess;
    private OnPacJobTripDataChangedListener onPacJobTripDataChangedListener;

    private AppCompatActivity activity;
    /**
     * Shared dialog for the depart and return-to-hub signatures; manipulate sets its title to
     * match the button, and its accept listener uploads with tmpPacJobTripRemark.
     */
    private SignatureDialog signatureDialog;
    private OnAcceptPacJobTripSignatureListeners onAcceptPacJobTripSignatureListeners;
    /**
     * Remark attached to the next upload from the shared signature dialog; null means the
     * signature is sent without a remark.
     */
    private String tmpPacJobTripRemark;

    public PacJobTripButtonManager(AppCompatActivity activity, PacJobTrip pacJobTrip) {
        this.activity = activity;
        this.pacJobTrip = pacJobTrip;
        this.onAcceptPacJobTripSignatureListeners = new OnAcceptPacJobTripSignatureListeners();
        if (BeanUtils.isNotEmpty(pacJobTrip))
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
        // The bundle wraps the trip as it is at construction and is not rebuilt by setPacJobTrip,
        // but the accept listener reads the pacJobTrip field, so uploads always use the current
        // trip.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
        this.signatureDialog = new SignatureDialog(this.activity, this.onAcceptPacJobTripSignatureListeners, bundle);
        this.signatureDialog.setCanceledOnTouchOutside(false);
        this.signatureDialog.setSignatureNameEnabled(false);
        this.signatureDialog.setSignatureNameRequired(false);
        this.userManager = UserManager.getInstance();
    }

    public OnPacJobTripDataChangedListener getOnPacJobTripDataChangedListener() {
        return onPacJobTripDataChangedListener;
    }

    public void setOnPacJobTripDataChangedListener(OnPacJobTripDataChangedListener onPacJobTripDataChangedListener) {
        this.onPacJobTripDataChangedListener = onPacJobTripDataChangedListener;
    }

    /**
     * When the new trip is empty the previous status code is kept, so manipulate would still lay
     * out buttons for the old status.
     */
    public void setPacJobTrip(PacJobTrip pacJobTrip) {
        this.pacJobTrip = pacJobTrip;
        if (BeanUtils.isNotEmpty(pacJobTrip))
            pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
    }

    public PacJobTrip getPacJobTrip() {
        return pacJobTrip;
    }

    public Button getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(Button btnAction) {
        this.btnAction = btnAction;
    }

    public Button getBtnSignature() {
        return btnSignature;
    }

    public void setBtnSignature(Button btnSignature) {
        this.btnSignature = btnSignature;
    }

    /**
     * Registers the signature button together with the callback that later receives the trip once
     * a signature (and, if asked, the mileage) is saved.
     */
    public void setBtnSignature(Button btnSignature, OnUploadSignatureSuccess onUpLoadSignatureSuccess) {
        this.btnSignature = btnSignature;
        this.onUpLoadSignatureSuccess = onUpLoadSignatureSuccess;
    }

    public Button getBtnBack() {
        return btnBack;
    }

    public void setBtnBack(Button btnBack) {
        this.btnBack = btnBack;
    }

    public Button getBtnDetail() {
        return btnDetail;
    }

    public void setBtnDetail(Button btnDetail) {
        this.btnDetail = btnDetail;
    }

    public OnUploadSignatureSuccess getOnUpdloadSignatureSuccess() {
        return onUpLoadSignatureSuccess;
    }

    public void setOnUpdloadSignatureSuccess(OnUploadSignatureSuccess onUpLoadSignatureSuccess) {
        this.onUpLoadSignatureSuccess = onUpLoadSignatureSuccess;
    }

    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Returns whichever trip the manager currently holds, including one replaced through
            // setPacJobTrip, as an OK result before closing the screen.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            activity.setResult(AppCompatActivity.RESULT_OK, returnIntent);
            activity.finish();
        }
    };

    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            // Each launch uses its own request code (98 here, 86 for the map), so the hosting
            // activity can tell the results apart.
            AppUtils.startNewActivityWithResult(activity, PacJobTripDetailActivity.class, bundle, 98);
        }
    };

    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            // Opens the direction map for the trip; manipulate binds this to the action button in
            // every status that shows directions.
            AppUtils.startNewActivityWithResult(activity, PacJobTripDirectionMapActivity.class, bundle, 86);
        }
    };

    private OnOneClickListener onClickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {

            // Because && binds tighter than ||, this is WAIT_START_TRIP, or (no working job and
            // status WAIT_END_BACK_HUB or WAIT_END_TRIP). Example: WAIT_END_TRIP with two working
            // jobs, or WORKING with any count, falls to the remark branch below; WAIT_START_TRIP
            // always signs at once.
            if (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_START_TRIP || !DataUtils.isPacJobTripHasWorkingJob(pacJobTrip) && (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_END_BACK_HUB || pacJobTripStatusCode == PacJobTripStatusCode.WAIT_END_TRIP)) {
                tmpPacJobTripRemark = null;
                signatureDialog.show();
            } else {
                // Unfinished jobs remain: confirm and require a remark before signing
                int messageResId = !userManager.isTTXVendorUser() ? R.string.confirm_back_to_hub_with_unfinished_pac_job : R.string.confirm_end_trip_with_unfinished_pac_job;
                // Non-TTX-vendor users see the back-to-hub wording and TTX vendor users the
                // end-trip wording; the count of working jobs fills the message's placeholder,
                // e.g. 2 jobs gives the text with "2".
                String message = String.format(activity.getString(messageResId), Integer.toString(DataUtils.countPacJobTripWorkingJob(pacJobTrip)));
                DialogUtils.showConfirmDialog(activity, null, message, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        new InputRemarkDialog(activity, new InputRemarkDialog.InputRemarkCallback() {
                            @Override
                            public void onConfirmed(String remark) {
                                // An empty remark does not open the signature dialog, so signing
                                // with unfinished jobs always carries a non-empty remark.
                                if (!TextUtils.isEmpty(remark)) {
                                    // The immediate-sign branch above clears this field, so the
                                    // remark is sent only with the signing it was entered for.
                                    tmpPacJobTripRemark = remark;
                                    signatureDialog.show();
                                } else {
                                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_please_input_remark));
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    // Cancelling only closes the confirmation; no remark is stored and nothing is
                    // uploaded.
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));
            }
        }
    };

    private OnOneClickListener onClickPickup = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            // Pickup and scan-receive launch the same scanner with the same request code 97, so
            // their results cannot be told apart by code.
            AppUtils.startNewActivityWithResult(activity, PacJobTripProductScannerActivity.class, bundle, 97);
        }
    };

    private OnOneClickListener onClickScanReceive = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            AppUtils.startNewActivityWithResult(activity, PacJobTripProductScannerActivity.class, bundle, 97);

        }
    };

    private OnOneClickListener onClickSenderSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            // A new dialog is built on each click, unlike the shared one, and its upload passes a
            // null remark, so tmpPacJobTripRemark never reaches sender signatures.
            SignatureDialog signatureDialog = new SignatureDialog(activity, new OnAcceptSignatureListeners() {
                @Override
                public void onAccept(Bitmap signatureBitmap, String signatureName, Bundle bundle) {
                    new UploadPacJobTripSignatureAsyncTask(activity, pacJobTrip, signatureBitmap, null, uploadSignatureListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }, bundle);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            // The title is the generic signature title followed by the sender label, marking whose
            // signature is taken.
            signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.sender));
            signatureDialog.show();
        }
    };

    private OnOneClickListener onClickHubCheck = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            TripHubCheckDialog tripHubCheckDialog = new TripHubCheckDialog();
            tripHubCheckDialog.setListener(new TripHubCheckDialog.Listener() {
                @Override
                public void onSaved(PacJobTrip mPacJobTrip) {
                    // The saved trip is only forwarded; this manager's own trip and status stay
                    // unchanged until setPacJobTrip and manipulate are called again.
                    if (onPacJobTripDataChangedListener != null)
                        onPacJobTripDataChangedListener.onChanged(mPacJobTrip);
                }
            });

            tripHubCheckDialog.setArguments(bundle);
            // The dialog reads the trip from its arguments, so they are set before show.
            tripHubCheckDialog.show(activity.getSupportFragmentManager(), "TRIP_HUB_CHECKER");
        }
    };

    private OnOneClickListener onClickConFirmTrip = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB_TRIP", Parcels.wrap(pacJobTrip));
            // Same flow as the sender signature but titled for the driver; it is reached only from
            // the WAIT_CONFIRM layout, where only drivers see the button.
            SignatureDialog signatureDialog = new SignatureDialog(activity, new OnAcceptSignatureListeners() {
                @Override
                public void onAccept(Bitmap signatureBitmap, String signatureName, Bundle bundle) {
                    new UploadPacJobTripSignatureAsyncTask(activity, pacJobTrip, signatureBitmap, null, uploadSignatureListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }, bundle);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + (activity.getString(R.string.driver)));
            signatureDialog.show();
        }
    };

    /**
     * Call after the buttons and trip are set; it can be called again after setPacJobTrip to
     * redraw for a new status, since each branch sets visibility and listeners afresh. Any button
     * left null is skipped.
     */
    public void manipulate() {

        if (btnBack != null) {
            btnBack.setOnClickListener(onClickBackListeners);
        }
        if (btnDetail != null) {
            btnDetail.setOnClickListener(onClickDetailListeners);
        }
        // Users who are neither PAC job users nor vendors get only back and detail: the action
        // button is cleared and hidden, and returning here leaves the signature and detail buttons
        // as they were.
        if (!userManager.isPacJobUser() && !userManager.isVendor()) {
            if (btnAction != null) {
                btnAction.setText(null);
                btnAction.setVisibility(View.GONE);
            }
            return;
        }
        // A null status code here makes the switch throw a NullPointerException, so the trip given
        // to the constructor or setPacJobTrip must have yielded a status.
        switch (pacJobTripStatusCode) {
            // Closed or already checked trips offer no action or signature; detail visibility is
            // left unchanged.
            case FINISHED:
            case INACTIVE:
            case CHECKED:
                if (btnAction != null) {
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                break;
            // Active trip states show directions and the detail button; the signature button
            // reflects whether the trip is about to leave or return.
            case WORKING:
            case WAIT_END_TRIP:
            case WAIT_START_TRIP:
            case WAIT_END_BACK_HUB:
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(onClickAction);
                    btnAction.setText(activity.getString(R.string.title_watch_direction));
                }
                if (btnSignature != null) {
                    // Only drivers, driver vendors and vendors may sign in these states; other
                    // users have the signature button hidden.
                    if (userManager.isDriver() || userManager.isDriverVendor() || userManager.isVendor()) {
                        btnSignature.setVisibility(View.VISIBLE);
                        // Departure signature: opening the shared dialog from here skips the
                        // unfinished-job prompt, because onClickSignature lets WAIT_START_TRIP
                        // through at once.
                        if (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_START_TRIP) {
                            btnSignature.setText(activity.getString(R.string.title_signature_go_out_hub));
                            signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_go_out_hub));
                            btnSignature.setOnClickListener(onClickSignature);
                        } else if (pacJobTripStatusCode == PacJobTripStatusCode.WAIT_END_BACK_HUB || pacJobTripStatusCode == PacJobTripStatusCode.WAIT_END_TRIP || pacJobTripStatusCode == PacJobTripStatusCode.WORKING) {
                            if (userManager.isTTXVendorUser()) {
                                btnSignature.setText(activity.getString(R.string.title_signature_end_trip));
                                signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_end_trip));
                            } else {
                                btnSignature.setText(activity.getString(R.string.title_signature_go_back_hub));
                                signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_go_back_hub));
                            }
                            btnSignature.setOnClickListener(onClickSignature);
                        }
                    } else
                        btnSignature.setVisibility(View.GONE);
                }
                if (btnDetail != null) {
                    btnDetail.setVisibility(View.VISIBLE);
                }
                break;
            case WAIT_PICKUP:
                // Only hub users can scan products into the car; for anyone else the signature
                // button is hidden.
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(onClickAction);
                    btnAction.setText(activity.getString(R.string.title_watch_direction));
                }
                if (btnSignature != null) {
                    if (userManager.isHubUser()) {
                        btnSignature.setVisibility(View.VISIBLE);
                        btnSignature.setText(activity.getString(R.string.title_scan_pick_up_to_car));
                        btnSignature.setOnClickListener(onClickPickup);
                    } else
                        btnSignature.setVisibility(View.GONE);
                }
                break;
            // The signature button either asks for a receive scan or for the sender's signature,
            // depending on the user, the trip's job mode and how much has been scanned.
            case WAIT_RECEIVE:
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(onClickAction);
                    btnAction.setText(activity.getString(R.string.title_watch_direction));
                }
                if (btnSignature != null) {
                    if (userManager.isDriver() || userManager.isDriverVendor() || userManager.isVendor()) {
                        btnSignature.setVisibility(View.VISIBLE);
                        // Scanning is required only for drivers or driver vendors on trips whose
                        // jobs have vendor-send-to-hub mode with receive-at-vendor condition; a
                        // plain vendor goes straight to the sender signature.
                        if ((userManager.isDriver() || userManager.isDriverVendor()) && DataUtils.isPacJobInTripHasJobModeVendorSendToHubAndConditionReceiveAtVendor(pacJobTrip)) {
                            // For the C2CL owner business type a single scanned product is enough.
                            // Example: three products, one scanned, shows the sender signature;
                            // none scanned shows scan receive.
                            if (DataUtils.isPacJobInTripHasOwnerBusinessTypeC2CL(pacJobTrip)) {
                                if (!DataUtils.isPacJobInTripHasLeastOneProductScanned(pacJobTrip)) {
                                    btnSignature.setOnClickListener(onClickScanReceive);
                                    btnSignature.setText(activity.getString(R.string.title_scan_receive));
                                } else {
                                    btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                    btnSignature.setOnClickListener(onClickSenderSignature);
                                }
                            } else {
                                // Other business types need every product of WAIT_RECEIVE jobs
                                // scanned. Example: three products, two scanned, still shows scan
                                // receive until the third is done.
                                if (!DataUtils.isAllPacJobInTripProductsScanned(pacJobTrip, PacJobStatusCode.WAIT_RECEIVE)) {
                                    btnSignature.setOnClickListener(onClickScanReceive);
                                    btnSignature.setText(activity.getString(R.string.title_scan_receive));
                                } else {
                                    btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                    btnSignature.setOnClickListener(onClickSenderSignature);
                                }
                            }
                        } else {
                            btnSignature.setText(activity.getString(R.string.title_signature_sender));
                            btnSignature.setOnClickListener(onClickSenderSignature);
                        }
                    } else
                        btnSignature.setVisibility(View.GONE);
                }
                if (btnDetail != null) {
                    btnDetail.setVisibility(View.VISIBLE);
                }
                break;
            case WAIT_HUB_CHECK:
                // In hub check the signature button is hidden for everyone, and only drivers get
                // the check action; detail visibility is left unchanged.
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (userManager.isDriver()) {
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setText(activity.getString(R.string.title_check_2));
                        btnAction.setOnClickListener(onClickHubCheck);
                    }
                } else {
                    if (btnAction != null) {
                        btnAction.setVisibility(View.GONE);
                    }
                }
                break;
            case WAIT_CONFIRM:
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(onClickAction);
                    btnAction.setText(activity.getString(R.string.title_watch_direction));
                }
                if (btnSignature != null) {
                    // Only drivers confirm the job, by signing through onClickConFirmTrip; other
                    // users see only directions.
                    if (userManager.isDriver()) {
                        btnSignature.setVisibility(View.VISIBLE);
                        btnSignature.setText(activity.getString(R.string.confirm_job));
                        btnSignature.setOnClickListener(onClickConFirmTrip);
                    } else
                        btnSignature.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other status hides all three status-dependent buttons, including detail.
                if (btnAction != null) {
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnDetail != null) {
                    btnDetail.setVisibility(View.GONE);
                }
                break;
        }


    }

    /**
     * Shared by every signature dialog here, so the mileage step follows any successful upload,
     * whichever button started it.
     */
    private UploadPacJobTripSignatureAsyncTask.Listener uploadSignatureListener = new UploadPacJobTripSignatureAsyncTask.Listener() {
        @Override
        public void onUploaded(PacJobTrip mPacJobTrip, boolean isSuccess, String signatureType) {
            // For TTX vendor users, or when isSuccess is false, the mileage step is skipped: an
            // alert is shown and the callback gets the trip returned by the task.
            if (userManager.isTTXVendorUser() || !isSuccess) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                if (onUpLoadSignatureSuccess != null) {
                    onUpLoadSignatureSuccess.uploadSuccess(mPacJobTrip);
                }
            } else {
                // The dialog requires a mileage photo and has no cancel button, so a successful
                // upload for these users is followed by a mileage entry.
                InputMileageDialog inputMileageDialog = new InputMileageDialog();
                inputMileageDialog.setRequireMileagePhoto(true);
                inputMileageDialog.setShowCancelButton(false);
                PacJobTripSignatureType pacJobTripSignatureType = PacJobTripSignatureType.get(signatureType);
                // For END or RECEIVE signatures the reading is bounded from the trip's work start
                // mileage. Example: a start of 12000 passes a minimum of 12000 and a maximum
                // difference of 3000 to the dialog; other signature types get no bounds set here.
                if (pacJobTripSignatureType == PacJobTripSignatureType.END || pacJobTripSignatureType == PacJobTripSignatureType.RECEIVE) {
                    inputMileageDialog.setMileageMinimum(mPacJobTrip.getWorkStartMileage());
                    inputMileageDialog.setMaximumDifferenceFromMinimum(3000d);
                }
                inputMileageDialog.setInputMileageCallback(new OnMileageInputCallback(mPacJobTrip, pacJobTripSignatureType));
                inputMileageDialog.show(activity.getSupportFragmentManager(), "PAC_JOB_TRIP_BUTTON_MANAGER");
            }
        }
    };

    /**
     * Holds the trip and signature type from one upload so the mileage request is tied to that
     * signature, even if the manager's trip changes meanwhile.
     */
    class OnMileageInputCallback implements InputMileageDialog.InputMileageCallback {
        PacJobTrip pacJobTrip;
        PacJobTripSignatureType pacJobTripSignatureType;

        public OnMileageInputCallback(PacJobTrip pacJobTrip, PacJobTripSignatureType pacJobTripSignatureType) {
            this.pacJobTrip = pacJobTrip;
            this.pacJobTripSignatureType = pacJobTripSignatureType;
        }

        @Override
        public void onConfirm(Dialog dialog, int mileage, String mileagePhoto) {
            // The progress dialog is not cancellable, and each of the three response paths below
            // dismisses it.
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);

            okhttp3.RequestBody jobTripId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobTrip.getId()));
            okhttp3.RequestBody mileageRequestBody = ApiRequester.createRequestBodyParam(Integer.toString(mileage));
            // The signature type is sent as its string code from getType; a type that
            // PacJobTripSignatureType.get did not resolve would be null and throw here.
            okhttp3.RequestBody signatureType= ApiRequester.createRequestBodyParam(pacJobTripSignatureType.getType());

            MultipartBody.Part mileagePhotoPart = null;
            // The photo part is added only when the path is non-empty, the file exists and a
            // request body could be built; otherwise the request is sent with a null part.
            if (!TextUtils.isEmpty(mileagePhoto)) {
                try {
                    File mileageImageFile = new File(mileagePhoto);
                    if (mileageImageFile.exists()) {
                        okhttp3.RequestBody mileagePhotoRequestBody = ApiRequester.createRequestBodyImage(mileageImageFile);
                        if(mileagePhotoRequestBody != null){
                            mileagePhotoPart = ApiRequester.createFormData("mileage_photo", mileageImageFile.getName(), mileagePhotoRequestBody);
                        }
                    }
                } catch (Exception ex) {
                    // A failure while building the photo part is logged to Crashlytics and the
                    // mileage is still sent without the photo.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
            ApiRequester.Request(ApiRequester.getService().savePacJobTripMileage(jobTripId, mileageRequestBody, signatureType,mileagePhotoPart), PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
                @Override
                public void OnSuccess(PacJobTrip pacJobTrip) {
                    // The mileage dialog is closed only on success; on error or failure it stays
                    // open with its input so the user can submit again.
                    DialogUtils.dismissProgressDialog();
                    dialog.dismiss();
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                    try {
                        // The local photo is deleted after it has been saved; a failed delete is
                        // ignored so it cannot block the success callback.
                        FilesUtils.checkExistFileAndDelete(activity, FilesUtils.getFile(mileagePhoto));
                    } catch (Exception ignored) {

                    }
                    if (onUpLoadSignatureSuccess != null) {
                        // This pacJobTrip is the server response, shadowing the captured field, so
                        // listeners receive the updated trip.
                        onUpLoadSignatureSuccess.uploadSuccess(pacJobTrip);
                    }
                }

                @Override
                public void OnError(String messages) {
                    DialogUtils.dismissProgressDialog();
                    // Server errors and transport failures are handled the same way: the message
                    // is shown under an error title.
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), messages);
                }

                @Override
                public void OnFailure(String messages, Throwable t) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), messages);
                }
            });
        }
    }

    private class OnAcceptPacJobTripSignatureListeners implements OnAcceptSignatureListeners {

        @Override
        public void onAccept(Bitmap signatureBitmap, String signatureName, Bundle bundle) {
            // Uploads with the current trip and whatever remark onClickSignature stored, which is
            // null for the direct-sign case.
            new UploadPacJobTripSignatureAsyncTask(activity, pacJobTrip, signatureBitmap, tmpPacJobTripRemark, uploadSignatureListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Implemented by the screen to receive the trip after a signature, and the mileage when one is
     * asked for, has been saved.
     */
    public interface OnUploadSignatureSuccess {

        void uploadSuccess(PacJobTrip pacJobTrip);
    }
}
