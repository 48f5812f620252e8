/*
 * Sets up the action buttons of a job screen and handles their clicks. The host hands in an
 * activity, a PacJob, an optional trip and whichever Button views it has, then calls manipulate().
 * That call sets each button's visibility, text and click listener from the job status code and
 * the current user's roles. Each listener then opens a confirm dialog, a scanner or detail
 * activity, a picker, a map navigation or an API call, and reports results through the listener
 * interfaces the host registered. pacJob, pacJobStatusCode and pacJobTripStatusCode are read again
 * at click time, so the host must refresh them with the setters and call manipulate() again
 * whenever the job changes.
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

import dev.ttx.CheckerScanReceiveCreateActivity;
import dev.ttx.PacJobDetailActivity;
import dev.ttx.PacJobProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.CurrentAddress;
import dev.ttx.api.model.ObjectLocation;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobDirectionList;
import dev.ttx.api.model.PacJobOption;
import dev.ttx.api.model.PacJobRejectRemark;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.async.ClosePacJobZoneAsyncTask;
import dev.ttx.async.UploadSignatureAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.data.PacJobTripStatusCode;
import dev.ttx.data.SignatureType;
import dev.ttx.dialog.CODPaymentDialog;
import dev.ttx.dialog.CheckedInDialog;
import dev.ttx.dialog.InputMileageDialog;
import dev.ttx.dialog.JobObstacleDialog;
import dev.ttx.dialog.LocationChoiceDialog;
import dev.ttx.dialog.PacJobConfirmSendCheckDialog;
import dev.ttx.dialog.PacJobDriverSelectDialog;
import dev.ttx.dialog.ReturnHubDialog;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.plugin.googlemap.GoogleMapManager;
import dev.ttx.plugin.gpstracker.LocationTracker;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Owns no views: every Button field may stay null and manipulate() null-checks each one before
 * touching it, so a screen wires only the buttons it has. Listener fields are built once per
 * instance and reattached on every manipulate() call.
 */
public class PacJobButtonManager {
    /**
     * Host activity; used for strings, dialogs, fragment managers, starting activities for a
     * result and, on back, for finishing with a result.
     */
    private AppCompatActivity activity;
    private PacJob pacJob;
    /**
     * Derived from pacJob in the constructor and in setPacJob. Passing a null job leaves the
     * previous code in place rather than clearing it.
     */
    private PacJobStatusCode pacJobStatusCode;
    private PacJobTrip pacJobTrip;
    /**
     * Null means there is no trip. The WAIT_CONFIRM and WAIT_RETURN_HUB branches of manipulate()
     * read a null here as the "trip empty" case.
     */
    private PacJobTripStatusCode pacJobTripStatusCode;
    /**
     * Starts as an empty list so the detail activity and JobObstacleDialog always receive a list.
     * The field holds whatever list the setter last gave it.
     */
    private List<PacJobRejectRemark> pacJobRejectRemarkList;
    private Button btnBack;
    private Button btnDetail;
    private Button btnAction;
    private Button btnCheckIn;
    /**
     * Target of the check-in click. When it is null, the click shows an error alert, and in
     * WAIT_SHIPPING manipulate() hides the check-in button.
     */
    private PacJobDirectionList breakpointToCheckIn;
    private Button btnSignature;
    private Button btnJobObstacle;
    private Button btnCreateCheckerReceive;
    /**
     * One dialog is reused for every signature flow. The title, name-field flags and extra bundle
     * are set on it just before each show, so these settings carry over from the previous use
     * until they are changed.
     */
    private SignatureDialog signatureDialog;
    /**
     * Carries the zone being signed from the click that opened the dialog to the upload started
     * when the signature is accepted.
     */
    private OnAcceptPacJobSignatureListeners onAcceptPacJobSignatureListeners;
    private OnJobClosedSuccess onJobClosedSuccess;
    /**
     * Handed to UploadSignatureAsyncTask as the success callback; it may be null when only the
     * one-argument setBtnSignature was used.
     */
    private OnUploadSignatureSuccess onUpdloadSignatureSuccess;
    private OnCheckedInSuccess onCheckedInSuccess;
    private ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener;
    private OnPacJobDataChangedListener onPacJobDataChangedListener;
    /**
     * Cached singleton; some branches call UserManager.getInstance() directly instead, and both
     * read the same instance.
     */
    private UserManager userManager;

    /**
     * Builds the shared SignatureDialog once. Its bundle wraps the job passed here under "PACJOB",
     * and setPacJob later does not rebuild that bundle. A null job is allowed and leaves
     * pacJobStatusCode null until setPacJob supplies one.
     */
    public PacJobButtonManager(AppCompatActivity activity, PacJob pacJob) {
        pacJobRejectRemarkList = new ArrayList<PacJobRejectRemark>();
        this.activity = activity;
        this.pacJob = pacJob;
        this.onAcceptPacJobSignatureListeners = new OnAcceptPacJobSignatureListeners();
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
        Bundle bundle = new Bundle();
        // The bundle is made before the dialog so the dialog receives the job at construction
        // time.
        bundle.putParcelable("PACJOB", Parcels.wrap(this.pacJob));
        this.signatureDialog = new SignatureDialog(activity, this.onAcceptPacJobSignatureListeners, bundle);
        // Signing needs an explicit accept or cancel; a stray tap outside the dialog must not
        // dismiss it. The name field starts disabled and optional, and showSignatureDialog sets
        // both flags again on every show.
        this.signatureDialog.setCanceledOnTouchOutside(false);
        this.signatureDialog.setSignatureNameEnabled(false);
        this.signatureDialog.setSignatureNameRequired(false);
        this.userManager = UserManager.getInstance();
    }

    /**
     * Leaves the job and status code null, so setPacJob must be called before manipulate(), whose
     * main switch needs a status code.
     */
    public PacJobButtonManager(AppCompatActivity activity) {
        this(activity, null);
    }

    /**
     * Only refreshes the stored job and status code; the buttons keep their old state until
     * manipulate() is called again.
     */
    public void setPacJob(PacJob pacJob) {
        this.pacJob = pacJob;
        if (BeanUtils.isNotEmpty(this.pacJob)) {
            this.pacJobStatusCode = DataUtils.getPacJobStatusCode(pacJob);
        }
    }

    public PacJob getPacJob() {
        return pacJob;
    }

    public PacJobStatusCode getPacJobStatusCode() {
        return pacJobStatusCode;
    }

    public PacJobTrip getPacJobTrip() {
        return pacJobTrip;
    }

    /**
     * Always derives the trip status code from the trip given. Use setPacJobTripWithStatus to
     * force a code or to clear it.
     */
    public void setPacJobTrip(PacJobTrip pacJobTrip) {
        this.pacJobTrip = pacJobTrip;
        this.pacJobTripStatusCode = DataUtils.getPacJobTripStatusCode(pacJobTrip);
    }

    /**
     * An explicit status wins. A null status falls back to the one derived from the trip; without a
     * trip it stays null, which manipulate reads as no trip.
     */
    public void setPacJobTripWithStatus(PacJobTrip pacJobTrip, PacJobTripStatusCode status) {
        this.pacJobTrip = pacJobTrip;
        // Example: (trip, null) takes the code derived from the trip, (null, null) leaves it null,
        // and (anyTrip, WORKING) keeps WORKING whatever the trip says.
        this.pacJobTripStatusCode = status != null ? status : pacJobTrip != null ? DataUtils.getPacJobTripStatusCode(pacJobTrip) : null;
    }

    public Button getBtnAction() {
        return btnAction;
    }

    public void setBtnAction(Button btnAction) {
        this.btnAction = btnAction;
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

    public Button getBtnCheckIn() {
        return btnCheckIn;
    }

    public void setBtnCheckIn(Button btnCheckIn) {
        this.btnCheckIn = btnCheckIn;
    }

    /**
     * Sets the button and its check-in target together, so the check-in click and the
     * WAIT_SHIPPING visibility rule both see the breakpoint.
     */
    public void setBtnCheckIn(Button btnCheckIn, PacJobDirectionList breakpoint) {
        this.btnCheckIn = btnCheckIn;
        this.breakpointToCheckIn = breakpoint;
    }

    public Button getBtnSignature() {
        return btnSignature;
    }

    public void setBtnSignature(Button btnSignature) {
        this.btnSignature = btnSignature;
    }

    /**
     * Sets the button and the upload callback together; the callback reaches
     * UploadSignatureAsyncTask when a signature is accepted.
     */
    public void setBtnSignature(Button btnSignature, OnUploadSignatureSuccess uploadSignatureListener) {
        this.btnSignature = btnSignature;
        this.onUpdloadSignatureSuccess = uploadSignatureListener;
    }

    public Button getBtnJobObstacle() {
        return btnJobObstacle;
    }

    public void setBtnJobObstacle(Button btnJobObstacle) {
        this.btnJobObstacle = btnJobObstacle;
    }

    public Button getBtnCreateCheckerReceive() {
        return btnCreateCheckerReceive;
    }

    public void setBtnCreateCheckerReceive(Button btnCreateCheckerReceive) {
        this.btnCreateCheckerReceive = btnCreateCheckerReceive;
    }

    public void setOnJobClosedSuccess(OnJobClosedSuccess onJobClosedSuccess) {
        this.onJobClosedSuccess = onJobClosedSuccess;
    }

    /**
     * Returns the same callback that setBtnSignature(button, listener) and
     * setOnUpdloadSignatureSuccess store.
     */
    public OnUploadSignatureSuccess getOnUpdloadSignatureSucess() {
        return onUpdloadSignatureSuccess;
    }

    public void setOnUpdloadSignatureSuccess(OnUploadSignatureSuccess onUpdloadSignatureSuccess) {
        this.onUpdloadSignatureSuccess = onUpdloadSignatureSuccess;
    }

    public OnCheckedInSuccess getOnCheckedInSuccess() {
        return onCheckedInSuccess;
    }

    public void setOnCheckedInSuccess(OnCheckedInSuccess onCheckedInSuccess) {
        this.onCheckedInSuccess = onCheckedInSuccess;
    }

    public ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener getOnPacJobZoneClosedListener() {
        return onPacJobZoneClosedListener;
    }

    public void setOnPacJobZoneClosedListener(ClosePacJobZoneAsyncTask.OnPacJobZoneClosedListener onPacJobZoneClosedListener) {
        this.onPacJobZoneClosedListener = onPacJobZoneClosedListener;
    }

    public OnPacJobDataChangedListener getOnPacJobDataChangedListener() {
        return onPacJobDataChangedListener;
    }

    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    /**
     * Applies the button rules for the current job status and user roles. Back and detail are
     * wired first for every user. The role gate then either hides the action buttons or continues
     * into the switch on pacJobStatusCode, where each case sets visibility, text and listener.
     * Within a case, the signature, check-in and obstacle buttons decide on their own, so one
     * status can show several of them at once. Call it after every change to the job, trip,
     * breakpoint or callbacks.
     */
    public void manipulate() {
        // Back and detail work for every role and every status; only the default case below hides
        // detail.
        if (this.btnBack != null) {
            btnBack.setOnClickListener(onClickBackListeners);
        }
        if (this.btnDetail != null) {
            btnDetail.setOnClickListener(onClickDetailListeners);
        }
        // Users that are neither PacJob users nor vendors get no action buttons
        if (!userManager.isPacJobUser() && !userManager.isVendor()) {

            // The early return leaves btnCreateCheckerReceive and btnDetail in whatever state they
            // already had.
            if (btnAction != null) {
                btnAction.setText(null);
                btnAction.setVisibility(View.GONE);
            }
            if (btnSignature != null) {
                btnSignature.setVisibility(View.GONE);
            }
            if (btnCheckIn != null) {
                btnCheckIn.setVisibility(View.GONE);
            }
            if (btnJobObstacle != null) {
                btnJobObstacle.setVisibility(View.GONE);
            }
            return;
        }

        // Check-in gets its listener for every status, but each case below decides whether it is
        // visible, and one case swaps in a scan listener.
        if (btnCheckIn != null) {
            btnCheckIn.setOnClickListener(onCLickCheckIn);
        }
        // For isTTXVendorUser() users this button is left untouched. Otherwise it appears only for
        // transfer-between-vehicle jobs that have a trip, because its click reads the trip id and
        // number.
        if (btnCreateCheckerReceive != null && !userManager.isTTXVendorUser()) {
            if (pacJob.isTransferBetweenVehicleJob() && pacJobTrip != null) {
                btnCreateCheckerReceive.setVisibility(View.VISIBLE);
                btnCreateCheckerReceive.setOnClickListener(onClickCreateCheckerReceive);
            } else {
                btnCreateCheckerReceive.setVisibility(View.GONE);
            }
        }
        // Each case below must handle all four main buttons itself; a case that skips one leaves
        // it as an earlier call of manipulate() or the layout set it.
        switch (pacJobStatusCode) {
            case WAIT_RECEIVE:
            // Receive and shipping share one branch; the inner checks on pacJobStatusCode pick the
            // texts and scan directions for each.
            case WAIT_SHIPPING: {
                if (btnAction != null) {
                    btnAction.setVisibility(View.VISIBLE);
                    // Shipping users get a vehicle-location button. onClickAction tests
                    // isShipping() first, so for them the click never reaches the status switch.
                    if (userManager.isShipping()) {
                        btnAction.setOnClickListener(onClickAction);
                        btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                    } else if (UserManager.getInstance().isVendorSuplier()) {
                        btnAction.setVisibility(View.GONE);
                    } else {
                        // A multi-destination job opens a zone picker before navigating, because
                        // there is more than one target to choose from.
                        if (pacJob.isMultiDest()) {
                            btnAction.setOnClickListener(this.OnClickActionForMultiDest);
                            btnAction.setText(activity.getString(R.string.navigator));
                        } else {
                            btnAction.setOnClickListener(onClickAction);
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE) {
                                btnAction.setText(activity.getString(R.string.title_go_to_location_receive));
                            } else {
                                btnAction.setText(activity.getString(R.string.title_go_to_location_shipping));
                            }
                        }
                    }
                }


                // Shipping users and vendor suppliers never see the signature button here; all
                // other roles see it, and the inner switch picks its step.
                if (btnSignature != null) {
                    if (userManager.isShipping()) {
                        btnSignature.setVisibility(View.GONE);
                    } else if (UserManager.getInstance().isVendorSuplier()) {
                        btnSignature.setVisibility(View.GONE);
                    } else {
                        btnSignature.setVisibility(View.VISIBLE);

                        // The signature button walks through its steps in order: scan products
                        // first, then record a COD payment, then sign. Example: a WAIT_SHIPPING
                        // vendor-to-hub job that is not C2C_L, with all products scanned, COD, and
                        // a payment whose paid type is 0, shows "save payment paid". Once the
                        // payment has a non-zero paid type and a proof attachment, the next
                        // manipulate() shows the receiver signature instead.
                        switch (pacJobStatusCode) {
                            case WAIT_SHIPPING:

                                if (pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB) {
                                    // C2C_L jobs received at the vendor need only one scanned
                                    // product and have no separate scan step; until then the
                                    // button stays hidden.
                                    if (pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR && pacJob.getOwnerBusinessType() == PacJob.OWNER_BUSINESS_TYPE_C2C_L) {
                                        if (!DataUtils.hasLeastOneProductscanned(pacJob)) {
                                            btnSignature.setVisibility(View.GONE);
                                        } else {
                                            btnSignature.setOnClickListener(onClickSignature);
                                            btnSignature.setText(activity.getString(R.string.title_signature_receiver));
                                        }
                                    } else {
                                        if (!DataUtils.isAllProductScanned(pacJob)) {
                                            btnSignature.setOnClickListener(onClickScanShipping);
                                            btnSignature.setText(activity.getString(R.string.title_scan_shipping));
                                        } else {
                                            // With a null payment record the COD step is skipped
                                            // and the button goes straight to signing. The step
                                            // shows when either the paid type is 0 or the proof
                                            // attachment is empty.
                                            if(pacJob.isCOD() && (pacJob.getPacJobPayment() != null) &&
                                                    (pacJob.getPacJobPayment().getPaymentPaidType() == 0
                                                            || TextUtils.isEmpty(pacJob.getPacJobPayment().getPaymentPaidProofAttach()))){
                                                btnSignature.setOnClickListener(onClickSavePaymentPaid);
                                                btnSignature.setText(activity.getString(R.string.title_save_payment_paid));
                                            }else{
                                                btnSignature.setOnClickListener(onClickSignature);
                                                btnSignature.setText(activity.getString(R.string.title_signature_receiver));
                                            }
                                        }
                                    }

                                } else {
                                    btnSignature.setOnClickListener(onClickSignature);
                                    btnSignature.setText(activity.getString(R.string.title_signature_receiver));
                                }
                                break;
                            case WAIT_RECEIVE:
                                // Only drivers and driver vendors on vendor-to-hub jobs received
                                // at the vendor pass through the scan gate. Every other role signs
                                // for the sender directly.
                                if ((userManager.isDriver() || userManager.isDriverVendor())
                                        && pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB
                                        && pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR) {
                                    if (pacJob.getOwnerBusinessType() == PacJob.OWNER_BUSINESS_TYPE_C2C_L) {
                                        if (!DataUtils.hasLeastOneProductscanned(pacJob)) {
                                            btnSignature.setVisibility(View.GONE);
                                        } else {
                                            btnSignature.setOnClickListener(onClickSignature);
                                            btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                        }
                                    } else {
                                        if (!DataUtils.isAllProductScanned(pacJob)) {
                                            btnSignature.setOnClickListener(onClickScanReceive);
                                            btnSignature.setText(activity.getString(R.string.title_scan_receive));
                                        } else {
                                            btnSignature.setOnClickListener(onClickSignature);
                                            btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                        }
                                    }
                                } else {
                                    btnSignature.setOnClickListener(onClickSignature);
                                    btnSignature.setText(activity.getString(R.string.title_signature_sender));
                                }


                                break;
                        }

                    }
                }

                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.VISIBLE);
                    // For C2C_L vendor-to-hub jobs received at the vendor, and only on
                    // PacJobDetailActivity, the check-in button is reused as the scan button and
                    // its check-in listener is replaced. It scans shipping or receiving by status
                    // and is hidden once isAllProductScanned is true.
                    if (pacJob.getOwnerBusinessType() == PacJob.OWNER_BUSINESS_TYPE_C2C_L && pacJob.getJobMode() == PacJob.JOB_MODE_VENDOR_SEND_TO_HUB &&
                            pacJob.getJobModeCondition() == PacJob.JOB_MODE_CONDITION_RECEIVE_AT_VENDOR && activity instanceof PacJobDetailActivity) {
                        if (!DataUtils.isAllProductScanned(pacJob)) {

                            switch (pacJobStatusCode) {
                                case WAIT_SHIPPING:
                                    btnCheckIn.setOnClickListener(onClickScanShipping);
                                    btnCheckIn.setText(activity.getString(R.string.title_scan_shipping));
                                    break;
                                case WAIT_RECEIVE:
                                    btnCheckIn.setOnClickListener(onClickScanReceive);
                                    btnCheckIn.setText(activity.getString(R.string.title_scan_receive));
                                    break;
                            }
                        } else {
                            btnCheckIn.setVisibility(View.GONE);
                        }
                    } else {
                        if (userManager.isShipping()) {
                            btnCheckIn.setVisibility(View.GONE);
                        } else if (UserManager.getInstance().isVendorSuplier()) {
                            btnCheckIn.setVisibility(View.GONE);
                        } else {
                            // Otherwise a real check-in appears only while shipping and only when
                            // a breakpoint has been set. Example: in WAIT_RECEIVE, or in
                            // WAIT_SHIPPING with a null breakpoint, the button is hidden.
                            if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING && BeanUtils.isNotEmpty(breakpointToCheckIn)) {
                                btnCheckIn.setVisibility(View.VISIBLE);
                            } else {
                                btnCheckIn.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                // The obstacle button shows only for drivers and driver vendors in WAIT_SHIPPING.
                if ((userManager.isDriver() || userManager.isDriverVendor()) && btnJobObstacle != null && pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    // When getPacjobRejectAndReturnToSender() is not 0, this branch neither shows
                    // nor hides the button, so it keeps its prior visibility.
                    if (this.pacJob.getPacjobRejectAndReturnToSender() == 0) {
                        if (btnJobObstacle != null) {
                            btnJobObstacle.setVisibility(View.VISIBLE);
                            btnJobObstacle.setOnClickListener(this.onClickJobObstacle);
                        }
                    }

                } else {
                    if (btnJobObstacle != null) {
                        btnJobObstacle.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case WAIT_ASSIGN_DRIVER: {
                // Only hub users and providers can assign a driver; the click opens
                // PacJobDriverSelectDialog.
                if (userManager.isHubUser() || userManager.isProvider()) {

                    if (btnAction != null) {
                        btnAction.setText(activity.getString(R.string.title_assign_driver));
                        btnAction.setOnClickListener(onClickAction);
                        btnAction.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (btnAction != null) {
                        btnAction.setText(null);
                        btnAction.setVisibility(View.GONE);
                    }
                }

                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }

                break;
            }
            case WAIT_RECEIVE_CLOSE:
            case WAIT_SHIPPING_CLOSE: {
                // The close-zone action is offered to everyone except vendor suppliers. This
                // branch sets the listener and text but not VISIBLE, so a button hidden earlier
                // stays hidden.
                if (btnAction != null) {

                    if (UserManager.getInstance().isVendorSuplier()) {
                        btnAction.setVisibility(View.GONE);
                    } else {
                        btnAction.setOnClickListener(onClickAction);
                        if (pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE) {
                            btnAction.setText(activity.getString(R.string.title_pacjob_close_receive));
                        } else {
                            btnAction.setText(activity.getString(R.string.title_pacjob_close_shipping));
                        }
                    }
                }

                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // A job on delivery offers no actions from this row.
            case ON_DELIVERY: {
                if (btnAction != null) {
                    btnAction.setText(null);
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Receiving at vendor offers no actions from this row.
            case WAIT_RECEIVE_AT_VENDOR: {
                if (btnAction != null) {
                    btnAction.setText(null);
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Drivers and vendor suppliers cannot scan into the hub; all other roles get the hub
            // scanner through onClickAction.
            case WAIT_TO_HUB: {
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendorSuplier()) {
                    if (btnAction != null) {
                        btnAction.setText(null);
                        btnAction.setVisibility(View.GONE);
                    }
                } else {
                    if (btnAction != null) {
                        btnAction.setText(activity.getString(R.string.title_scan_receive_to_hub));
                        btnAction.setOnClickListener(onClickAction);
                        btnAction.setVisibility(View.VISIBLE);
                    }
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Waiting for the line haul pick-up offers no actions from this row.
            case WAIT_PICK_UP_TO_LINE_HAUL: {
                if (btnAction != null) {
                    btnAction.setText(null);
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Vendor suppliers also lose the listener, so a visible button would do nothing; other
            // roles open the product scanner.
            case WAIT_PICK_UP_TO_CAR: {
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnAction != null) {
                    if (UserManager.getInstance().isVendorSuplier()) {
                        btnAction.setOnClickListener(null);
                        btnAction.setVisibility(View.GONE);
                    } else {
                        btnAction.setText(activity.getString(R.string.title_scan_pick_up_to_car));
                        btnAction.setOnClickListener(onClickAction);
                        btnAction.setVisibility(View.VISIBLE);
                    }
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // WAIT_CONFIRM: the listener is attached before the role checks. For shipping users
            // the text becomes vehicle location, and onClickAction shows the vehicle location for
            // them.
            case WAIT_CONFIRM: {
                if (btnAction != null) {
                    btnAction.setOnClickListener(onClickAction);
                    if (userManager.isShipping()) {
                        btnAction.setText(activity.getString(R.string.title_watch_vehicle_location));
                    } else {
                        if (UserManager.getInstance().isVendorSuplier()) {
                            btnAction.setVisibility(View.GONE);
                        } else {
                            // Confirming is allowed only while the trip has not passed WORKING.
                            // Example: a trip code of FINISHED hides the button, while a null code
                            // counts as no trip and shows it.
                            if (pacJobTripStatusCode == null || //TRIP EMPTY
                                    pacJobTripStatusCode == PacJobTripStatusCode.WAIT_PICKUP
                                    || pacJobTripStatusCode == PacJobTripStatusCode.WAIT_RECEIVE
                                    || pacJobTripStatusCode == PacJobTripStatusCode.WAIT_START_TRIP
                                    || pacJobTripStatusCode == PacJobTripStatusCode.WORKING
                                    ) {
                                btnAction.setVisibility(View.VISIBLE);
                                btnAction.setText(activity.getString(R.string.confirm_job));
                            } else {
                                btnAction.setVisibility(View.GONE);

                            }
                        }
                    }
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Return to hub: drivers navigate with onClickAction, which routes WAIT_RETURN_HUB to
            // showConfirmNavigation.
            case WAIT_RETURN_HUB: {
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                if (btnAction != null) {
                    if (userManager.isDriver()) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setOnClickListener(this.onClickAction);
                        btnAction.setText(activity.getString(R.string.title_go_to_location_hub));
                    } else {
                        btnAction.setVisibility(View.GONE);
                    }

                }
                if (btnSignature != null) {
                    if (userManager.isDriver()) {
                        // A driver can act on the return only with no trip or once the trip is
                        // FINISHED, WAIT_HUB_CHECK or CHECKED. What the button does then depends
                        // on the job's return status.
                        if (this.pacJobTripStatusCode == null ||
                                this.pacJobTripStatusCode == PacJobTripStatusCode.FINISHED ||
                                this.pacJobTripStatusCode == PacJobTripStatusCode.WAIT_HUB_CHECK ||
                                this.pacJobTripStatusCode == PacJobTripStatusCode.CHECKED
                        ) {
                            btnSignature.setVisibility(View.VISIBLE);
                            // Return to sender scans first, using the shipping scan flow, then
                            // asks for the hub's receipt signature.
                            if (pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RETURN_TO_SENDER) {
                                if (!DataUtils.isAllProductScanned(pacJob)) {
                                    btnSignature.setText(activity.getString(R.string.title_scan_return_hub));
                                    btnSignature.setOnClickListener(onClickScanShipping);
                                } else {
                                    btnSignature.setOnClickListener(onClickSignature);
                                    btnSignature.setText(activity.getString(R.string.title_signature_hub_receive_return));
                                }
                            } else if (pacJob.getStatus() == PacJob.STATUS_WAIT_RETURN_HUB_AND_RESEND_NEXT_DAY) {
                                btnSignature.setOnClickListener(onClickReturnHubForNextDay);
                                btnSignature.setText(activity.getString(R.string.title_return_product_to_hub));
                            } else {
                                btnSignature.setVisibility(View.GONE);
                            }
                        } else {
                            btnSignature.setVisibility(View.GONE);
                        }
                    } else {
                        btnSignature.setVisibility(View.GONE);
                    }

                }
                break;
            }
            // Closing needs a driver or driver vendor, a registered onJobClosedSuccess, a
            // non-shipping user and a non-empty job. A callback set after manipulate() has no
            // effect until manipulate() runs again.
            case FINISHED: {
                if (btnAction != null) {
                    if (UserManager.getInstance().isDriver() || UserManager.getInstance().isDriverVendor()) {
                        btnAction.setText(activity.getString(R.string.title_pacjob_close));
                        if (this.onJobClosedSuccess != null && !UserManager.getInstance().isShipping()
                                && BeanUtils.isNotEmpty(pacJob)) {
                            btnAction.setVisibility(View.VISIBLE);
                            btnAction.setOnClickListener(onCLickPacJobClose);
                        } else {
                            btnAction.setVisibility(View.GONE);
                            btnAction.setOnClickListener(null);
                        }
                    } else {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setOnClickListener(null);
                    }
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }
            // Closed and cancelled jobs offer no actions.
            case CLOSED:
            case CANCELLED: {
                if (btnAction != null) {
                    btnAction.setText(null);
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }

            // Covers every other code. It is the only branch that also hides the detail button.
            default: {
                if (btnAction != null) {
                    btnAction.setVisibility(View.GONE);
                }
                if (btnSignature != null) {
                    btnSignature.setVisibility(View.GONE);
                }
                if (btnCheckIn != null) {
                    btnCheckIn.setVisibility(View.GONE);
                }
                if (btnDetail != null) {
                    btnDetail.setVisibility(View.GONE);
                }
                if (btnJobObstacle != null) {
                    btnJobObstacle.setVisibility(View.GONE);
                }
                break;
            }

        }


    }

    /**
     * Hands the job held in this manager, including any in-place changes, to the registered
     * listener; nothing happens when none is registered.
     */
    private void notifyPacJobDataChanged() {
        if (onPacJobDataChangedListener != null) {
            onPacJobDataChangedListener.onPacJobChanged(this.pacJob);
        }
    }

    /**
     * Decides whether signing needs a distance warning. A distance above
     * AppConstant.DEFAULT_DISTANCE_FOR_SIGNATURE goes to the caution dialog; anything at or below
     * it opens the signature flow directly.
     */
    private void checkDistanceBetweenUserAndPacJobZone(final PacJobZone pacJobZone) {
        // -1 (the user's or the zone's position unknown) signs at once, as near the zone does.
        float distance = LocationTracker.calculateDistance(BaseActivity.getLocationTracker().getLocation(), pacJobZone.getZonePoint());
        if (distance > AppConstant.DEFAULT_DISTANCE_FOR_SIGNATURE) {
            showCautionFarFromPacJobZoneLocation(pacJobZone, distance);
        } else {
            showSignatureDialog();
        }
    }

    /**
     * The caution shows the zone name, or its detail when the name is empty, and the distance
     * divided by 1000 with two decimals. Example: 2350 is shown as 2.35. Confirming on a shipping
     * zone offers a location update first; other zones go straight to signing. Cancel stops the
     * flow without signing.
     */
    private void showCautionFarFromPacJobZoneLocation(final PacJobZone pacJobZone, float distance) {
        String message = String.format(activity.getString(R.string.confirm_signature_when_far_from_location), (!TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName(): pacJobZone.getZoneDetail()),
                DataUtils.convertNumberToCommaFormat((float) distance / 1000, 2));

        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.title_caution) + "\n\n" + message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                if (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING) {
                    showConfirmChangeZoneLocation(pacJobZone);
                } else {
                    showSignatureDialog();
                }
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));

    }

    /**
     * Offers to move the zone's stored point to the user's current location. Both answers end at
     * the signature dialog: "not update" opens it at once, and "update" opens it after the success
     * alert. An API error or failure shows an alert and does not open signing.
     */
    private void showConfirmChangeZoneLocation(final PacJobZone pacJobZone) {
        String message = String.format(activity.getString(R.string.confirm_update_pacjob_zone_location), (pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ? activity.getString(R.string.title_zone_shipping) : activity.getString(R.string.title_zone_receive)),
                !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : pacJobZone.getZoneDetail());

        DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.updating), false);
                String userLocation = BaseActivity.getLocationTracker().getLocation();
                ApiRequester.Request(ApiRequester.getService().updatePacJobZoneLocation(pacJob.getPacId(), pacJobZone.getZoneId(), userLocation), PacJobZone.class,
                        new ResponseAsyncListener<PacJobZone>() {
                            @Override
                            public void OnSuccess(PacJobZone result) {
                                DialogUtils.dismissProgressDialog();
                                // Swaps the server's copy into the job's zone list by matching
                                // zone id, so later distance checks and navigation use the new
                                // point. Only the first match is replaced, and the listener is
                                // told only when both the result and the list are non-empty.
                                if (BeanUtils.isNotEmpty(result) && BeanUtils.isNotEmpty(pacJob.getPacjobZone())) {
                                    for (int i = 0; i < pacJob.getPacjobZone().size(); i++) {
                                        PacJobZone zone = pacJob.getPacjobZone().get(i);
                                        if (zone != null && zone.getZoneId() == result.getZoneId()) {
                                            pacJob.getPacjobZone().set(i, result);
                                            break;
                                        }
                                    }
                                    notifyPacJobDataChanged();
                                }
                                // The success alert is shown even when the response was empty;
                                // closing it opens the signature dialog.
                                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_location_updated), new DialogUtils.OnOneClickListener() {
                                    @Override
                                    public void onOneClick(DialogInterface dialog, int which) {
                                        showSignatureDialog();
                                    }
                                });
                            }

                            @Override
                            public void OnError(String message) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                            }

                            @Override
                            public void OnFailure(String message, Throwable t) {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                            }
                        });
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                showSignatureDialog();
            }
        }, activity.getString(R.string.title_update), activity.getString(R.string.title_not_update));

    }

    /**
     * Builds the navigation prompt, then picks the target as the first zone in list order that
     * matches any of three rules. Example: with getPacjobRejectAndReturnToSender() == 1 in
     * WAIT_SHIPPING, both receive and shipping zones match, so whichever comes first wins. From
     * WAIT_RETURN_HUB only the reject rule can match; with the flag at 0 no zone matches and the
     * error alert appears.
     */
    private void showConfirmNavigation() {
        String message = "";
        if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
            message = activity.getString(R.string.confirm_navigate_to_location_shipping);
        } else {
            message = activity.getString(R.string.confirm_navigate_to_location_receive);
        }
        // The reject-and-return flag overrides the status-based message.
        if (pacJob.getPacjobRejectAndReturnToSender() == 1) {
            message = activity.getString(R.string.confirm_navigate_to_location_hub);
        }
        DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                String userLocation = BaseActivity.getLocationTracker().getLocation();
                String targetLocation = "";
                List<PacJobZone> pacJobZoneList = pacJob.getPacjobZone();
                // A null or empty zone list leaves the target empty, which leads to the error
                // alert below.
                if (!BeanUtils.isNotNull(pacJobZoneList)) {
                    targetLocation = "";
                } else if (pacJobZoneList.size() <= 0) {
                    targetLocation = "";
                } else {
                    for (PacJobZone zone : pacJobZoneList) {
                        if (BeanUtils.isNotNull(zone)) {
                            if ((pacJob.getPacjobRejectAndReturnToSender() == 1 && zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE)
                                    || (zone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING && pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING)
                                    || (zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE && pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE)) {
                                targetLocation = zone.getZonePoint();
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(targetLocation)) {
                    GoogleMapManager.launchGoogleMapAppWithNavigation(activity, userLocation, targetLocation);
                } else {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                }
            }
        }, new DialogUtils.OnOneClickListener() {
            @Override
            public void onOneClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, activity.getString(R.string.yes), activity.getString(R.string.no));
    }

    /**
     * Public so the host can retry a close itself. A LOG_NOT_FOUND or OBJECT_NOT_FOUND reply, in
     * any letter case, switches to asking for mileage and closing through
     * saveMileageAndCheckOutJob. Any other error or a network failure only shows an alert.
     * onJobClosedSuccess gets the server's job on success.
     */
    public void triggerCloseJob() {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);
        String userLocation = BaseActivity.getLocationTracker().getLocation();
        ApiRequester.Request(ApiRequester.getService().checkoutJob(pacJob.getPacId(), userLocation), PacJob.class,
                new ResponseAsyncListener<PacJob>() {
                    @Override
                    public void OnSuccess(PacJob result) {
                        DialogUtils.dismissProgressDialog();
                        if (onJobClosedSuccess != null) {
                            onJobClosedSuccess.jobClosed(result);
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        DialogUtils.dismissProgressDialog();
                        if (message != null && (message.equalsIgnoreCase("LOG_NOT_FOUND") ||
                                message.equalsIgnoreCase("OBJECT_NOT_FOUND"))) {
                            InputMileageDialog dialog = new InputMileageDialog();
                            dialog.setInputMileageCallback(inputCloseJobMileageCallback);
                            dialog.show(activity.getSupportFragmentManager(), "PAC_JOB_BUTTON_MANAGER");
                        } else {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }
                });
    }

    /**
     * Second step of closing: sends the entered mileage with the current location. The mileage
     * dialog is dismissed only on success, so after an error the user can correct the value and
     * confirm again.
     */
    private InputMileageDialog.InputMileageCallback inputCloseJobMileageCallback = new InputMileageDialog.InputMileageCallback() {
        @Override
        public void onConfirm(final Dialog dialog, int mileageTotalUsed, String mileageImage) {
            DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.closing_job), false);
            String userLocation = BaseActivity.getLocationTracker().getLocation();
            ApiRequester.Request(ApiRequester.getService().saveMileageAndCheckOutJob(pacJob.getPacId(), mileageTotalUsed, userLocation), PacJob.class,
                    new ResponseAsyncListener<PacJob>() {
                        @Override
                        public void OnSuccess(PacJob result) {
                            DialogUtils.dismissProgressDialog();
                            dialog.dismiss();
                            if (onJobClosedSuccess != null) {
                                onJobClosedSuccess.jobClosed(result);
                            }
                        }

                        @Override
                        public void OnError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }
                    });
        }
    };

    /**
     * Fetches the vehicle's last known position by object id and opens it in the map app; an empty
     * result or location shows a not-found alert.
     */
    private void showVehicleCurrentLocation(int vehicleId) {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.title_loading_vehicle_location), false);

        ApiRequester.Request(ApiRequester.getService().getCurrentLocationByObject(vehicleId), ObjectLocation.class, new ResponseAsyncListener<ObjectLocation>() {
            @Override
            public void OnSuccess(ObjectLocation result) {
                DialogUtils.dismissProgressDialog();
                if (BeanUtils.isNotEmpty(result) && BeanUtils.isNotEmpty(result.getLocation())) {
                    GoogleMapManager.launchGoogleMapAppWithLocation(activity, result.getLocation());
                } else {
                    DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_current_location_not_found));
                }
            }

            @Override
            public void OnError(String message) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }

            @Override
            public void OnFailure(String message, Throwable t) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
            }
        });
    }

    public PacJobDirectionList getBreakpointToCheckIn() {
        return breakpointToCheckIn;
    }

    public void setBreakpointToCheckIn(PacJobDirectionList breakpointToCheckIn) {
        this.breakpointToCheckIn = breakpointToCheckIn;
    }

    /**
     * Only a receiver-type signature, as DataUtils.getSignatureType reports it for the current job
     * and status, enables the name field, and the name is never required. When the job has
     * getRemarkConfirm() == 1 and a non-empty remark, the remark must be acknowledged first and
     * cancel skips signing.
     */
    private void showSignatureDialog() {
        if (SignatureType.RECEIVER.getType().equals(DataUtils.getSignatureType(pacJob, pacJobStatusCode))) {
            signatureDialog.setSignatureNameEnabled(true);
            signatureDialog.setSignatureNameRequired(false);
        } else {
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
        }
        if ((pacJob != null) && (pacJob.getRemarkConfirm() == 1) && !TextUtils.isEmpty(pacJob.getRemark())) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.title_pacjob_remark), pacJob.getRemark(), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    signatureDialog.show();
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }, activity.getString(R.string.gesture_signature), activity.getString(R.string.cancel));
        } else {
            signatureDialog.show();
        }
    }

    /**
     * Called with the server's job after a successful checkout, from either the direct or the
     * mileage path.
     */
    public interface OnJobClosedSuccess {
        void jobClosed(PacJob pacJob);
    }

    /**
     * Called after the local direction list has been marked, while the progress dialog is still
     * showing.
     */
    public interface OnCheckedInSuccess {
        void checkedIn(PacJob pacJob);
    }

    /**
     * Passed through to UploadSignatureAsyncTask with the job and the zone that was signed.
     */
    public interface OnUploadSignatureSuccess {
        void uploadSuccess(PacJob pacJob, PacJobZone pacJobZone);
    }

    /**
     * Bridges the signature dialog to the upload. The zone must be set before the dialog is shown,
     * since onAccept uploads for whichever zone was set last.
     */
    private class OnAcceptPacJobSignatureListeners implements OnAcceptSignatureListeners {
        private PacJobZone pacJobZone;

        public OnAcceptPacJobSignatureListeners() {
        }

        public PacJobZone getPacJobZone() {
            return pacJobZone;
        }

        public void setPacJobZone(@NonNull PacJobZone pacJobZone) {
            this.pacJobZone = pacJobZone;
        }

        @Override
        public void onAccept(Bitmap bitmap, String receiverName, Bundle params) {

            // Uses the manager's current job and callback at accept time, not the values from when
            // the dialog was built.
            UploadSignatureAsyncTask uploadSignatureAsyncTask = new UploadSignatureAsyncTask(activity, pacJob, this.pacJobZone, bitmap, receiverName, onUpdloadSignatureSuccess);
            // THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            uploadSignatureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }/*END OF ON ACCEPT PACJOB SIGNATURE LISTENERS*/

    /*  BEGIN OF ON CLICK LISTENERS  */
    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Returns the current job under "PACJOB" with RESULT_OK, so the calling screen can
            // pick up in-place changes such as check-ins and zone updates.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("PACJOB", Parcels.wrap(pacJob));
            activity.setResult(BaseActivity.RESULT_OK, returnIntent);
            activity.finish();
        }
    };

    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Sends both the job and the reject remark list; the result comes back to the host
            // activity under request code 98.
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putParcelable("PACJOB_REJECT_REMARK_LIST", Parcels.wrap(pacJobRejectRemarkList));
            AppUtils.startNewActivityWithResult(activity, PacJobDetailActivity.class, bundle, 98);
        }
    };

    private OnOneClickListener onClickSignatureForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Lets the user choose which zone to sign for; the choice goes to
            // onLocationSelectedForSignature.
            new LocationChoiceDialog(activity, pacJob, onLocationSelectedForSignature, true).show();
        }
    };

    private OnOneClickListener onClickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Signs the next unsigned zone for the current status. If none is found, an error
            // alert is shown and the dialog is not opened.
            PacJobZone zone = DataUtils.getNexUnSignaturedPacJobZoneByPacJobStatusCode(pacJob.getPacjobZone(), pacJobStatusCode);
            if (BeanUtils.isNotEmpty(zone)) {
                onAcceptPacJobSignatureListeners.setPacJobZone((zone));
                // The title names the receiver for shipping and the sender for receiving; other
                // statuses keep the previous title.
                switch (pacJobStatusCode) {
                    case WAIT_SHIPPING:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.receiver));
                        break;
                    case WAIT_RECEIVE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.sender));
                        break;
                }

                // Only shipping signatures check the distance to the zone; receive signatures open
                // directly.
                if (pacJobStatusCode == PacJobStatusCode.WAIT_SHIPPING) {
                    checkDistanceBetweenUserAndPacJobZone(zone);

                } else {
                    showSignatureDialog();
                }
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_not_found_zone_for_signature));
            }

        }
    };

    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Shipping users always get the vehicle location, whatever the job status.
            if (userManager.isShipping()) {
                if (BeanUtils.isNotEmpty(pacJob)) {
                    showVehicleCurrentLocation(pacJob.getObjectId());
                }
                return;
            }
            switch (pacJobStatusCode) {
                case WAIT_SHIPPING:
                case WAIT_RECEIVE: {
                    // Go to navigate
                    showConfirmNavigation();
                    break;
                }
                case WAIT_ASSIGN_DRIVER: {
                    // The role is checked again here, because WAIT_ASSIGN_DRIVER can be reached
                    // while the button was wired for a different user.
                    if (userManager.isProvider() || userManager.isHubUser()) {
                        new PacJobDriverSelectDialog(activity, pacJob, onPacJobDataChangedListener).show();
                    }
                    break;
                }
                case WAIT_CONFIRM: {
                    // Job confirmation reuses the shared signature dialog. No zone is set here, so
                    // the upload gets whichever zone was set last, or null.
                    signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + activity.getString(R.string.job_confirmer));
                    showSignatureDialog();
                    break;
                }
                // Pick-up to car and hub scan open the same scanner under request code 97 without
                // a PRODUCT_SCAN_TYPE, unlike the shipping (1) and receive (0) scans.
                case WAIT_PICK_UP_TO_CAR: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
                    break;
                }
                case WAIT_TO_HUB: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
                    AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
                    break;
                }

                case WAIT_RECEIVE_CLOSE:
                case WAIT_SHIPPING_CLOSE: {
                    // Maps the close status to the status whose zone was signed. Example:
                    // WAIT_RECEIVE_CLOSE looks up the last zone signed in WAIT_RECEIVE and the
                    // CONFIRM_CLOSING option for AFTER_RECEIVE. WAIT_SHIPPING_CLOSE uses
                    // WAIT_SHIPPING and AFTER_DELIVERY.
                    PacJobStatusCode status = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE ? PacJobStatusCode.WAIT_RECEIVE : PacJobStatusCode.WAIT_SHIPPING;

                    final String closeType = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE ? "AFTER_RECEIVE" : "AFTER_DELIVERY";
                    final PacJobZone pacJobZone = DataUtils.getLastSignaturedPacJobZoneByPacJobStatusCode(pacJob, status);
                    final PacJobOption pacJobOption = DataUtils.getPacjobOptionByConfigKey(pacJob, "CONFIRM_CLOSING", closeType);
                    // If either the option or the zone is missing, the click does nothing and
                    // shows no message.
                    if (pacJobOption == null || pacJobZone == null) {
                        return;
                    }
                    String title = pacJobStatusCode == PacJobStatusCode.WAIT_RECEIVE_CLOSE ? activity.getString(R.string.title_zone_receive) : activity.getString(R.string.title_zone_shipping);
                    String message = String.format(activity.getString(R.string.confirm_close_pacjob_zone), title,
                            !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "");


                    DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // pacJobStatusCode is read when the confirm is pressed, so it is the
                            // code current at that moment.
                            ClosePacJobZoneAsyncTask asyncTask = new ClosePacJobZoneAsyncTask(activity, pacJob, pacJobZone, pacJobOption,
                                    pacJobStatusCode, onPacJobZoneClosedListener);
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));

                    break;
                }
                // No action is defined for a job on delivery.
                case ON_DELIVERY: {

                    break;
                }
                // Return to hub navigates like the other statuses, with the target chosen by the
                // reject-and-return rule in showConfirmNavigation.
                case WAIT_RETURN_HUB: {
                    showConfirmNavigation();
                    break;
                }
            }
        }
    };

    private OnOneClickListener OnClickActionForMultiDest = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Picks one zone of a multi-destination job to navigate to; the choice goes to
            // onLocationSelectedForNavigator.
            new LocationChoiceDialog(activity, pacJob, onLocationSelectedForNavigator).show();
        }
    };
    /**
     * A zone picked for signing sets the upload target, adds it to the dialog's extras under
     * "PACJOB_ZONE" and names the signer by zone type. It then always runs the distance check,
     * whatever the job status.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForSignature = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(PacJobZone pacjobZone) {
            if (BeanUtils.isNotEmpty(pacjobZone)) {
                onAcceptPacJobSignatureListeners.setPacJobZone((pacjobZone));
                Bundle bundle = new Bundle();
                bundle.putParcelable("PACJOB_ZONE", Parcels.wrap(pacjobZone));
                signatureDialog.putExtraBundle(bundle);
                signatureDialog.setSignatureTitle(activity.getString(R.string.signature_dialog_title) + (pacjobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ? activity.getString(R.string.receiver) : activity.getString(R.string.sender)));
                checkDistanceBetweenUserAndPacJobZone(pacjobZone);
            }

        }
    };
    /**
     * Asks to confirm navigation to the chosen zone, named by its zone name or detail. A zone with
     * no point shows an error instead of opening the map.
     */
    private LocationChoiceDialog.OnLocationSelected onLocationSelectedForNavigator = new LocationChoiceDialog.OnLocationSelected() {
        @Override
        public void onSelected(final PacJobZone pacjobZone) {
            if (BeanUtils.isNotEmpty(pacjobZone)) {
                String zoneName = !TextUtils.isEmpty(pacjobZone.getZoneName()) ? pacjobZone.getZoneName() : pacjobZone.getZoneDetail();
                String message = String.format((pacjobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING ? activity.getString(R.string.confirm_navigate_to_location_shipping_2) : activity.getString(R.string.confirm_navigate_to_location_receive_2)), zoneName);
                DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        String userLocation = BaseActivity.getLocationTracker().getLocation();
                        String targetLocation = pacjobZone.getZonePoint();
                        if (!TextUtils.isEmpty(targetLocation)) {
                            GoogleMapManager.launchGoogleMapAppWithNavigation(activity, userLocation, targetLocation);
                        } else {
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_get_target_location));
                        }
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.yes), activity.getString(R.string.no));
            }
        }
    };
    /**
     * Check-in needs both a breakpoint and a current location; either one missing shows an alert
     * and stops. After the user confirms, the breakpoint is sent with its direction id, list order
     * and the user's location.
     */
    private OnOneClickListener onCLickCheckIn = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (!BeanUtils.isNotNull(breakpointToCheckIn)) {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_check_in_next_breakpoint_not_found));
                return;
            }
            final String userLocation = BaseActivity.getLocationTracker().getLocation();
            if (!BeanUtils.isNotNull(userLocation)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.error_cannot_check_in_user_location_not_found));
                return;
            }
            LocationTracker.calculateDistance(userLocation, breakpointToCheckIn.getDirectionLatLng());
            // Shows the breakpoint's address, or its coordinates when the address is empty.
            String address = (!TextUtils.isEmpty(breakpointToCheckIn.getDirectionAddress())) ? breakpointToCheckIn.getDirectionAddress() : breakpointToCheckIn.getDirectionLatLng();
            String message = String.format(activity.getString(R.string.confirm_check_in), address);
            DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.checking_in), false);
                    ApiRequester.Request(ApiRequester.getService().checkInBreakPoint(breakpointToCheckIn.getDirectionId(), breakpointToCheckIn.getDirectionListOrder(), userLocation), CurrentAddress.Address.class, new ResponseAsyncListener<CurrentAddress.Address>() {
                        @Override
                        public void OnSuccess(CurrentAddress.Address result) {
                            // mark the checked-in breakpoint on the local job
                            if (BeanUtils.isNotNull(pacJob.getPacjobDirection()) && BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0)) &&
                                    BeanUtils.isNotNull(pacJob.getPacjobDirection().get(0).getDirectionList())) {
                                // Only the first direction's list is searched; a breakpoint is
                                // matched by both its direction id and its list order, and only
                                // the first match is marked.
                                for (int i = 0; i < pacJob.getPacjobDirection().get(0).getDirectionList().size(); i++) {
                                    if (pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionId() == breakpointToCheckIn.getDirectionId()
                                            && pacJob.getPacjobDirection().get(0).getDirectionList().get(i).getDirectionListOrder() == breakpointToCheckIn.getDirectionListOrder()) {
                                        pacJob.getPacjobDirection().get(0).getDirectionList().get(i).setDirectionCheckIn(1);
                                        break;
                                    }
                                }
                            }
                            // The callback sees the already-marked job, so the host can rebuild
                            // the screen from it.
                            if (onCheckedInSuccess != null) {
                                onCheckedInSuccess.checkedIn(pacJob);
                            }
                            DialogUtils.dismissProgressDialog();
                            // The dialog shows the server's short address for the check-in, or the
                            // raw user location when the response was empty.
                            new CheckedInDialog(activity, BeanUtils.isNotEmpty(result) ? result.getShortAddress() : userLocation,
                                    (BeanUtils.isNotEmpty(breakpointToCheckIn.getDirectionAddress())) ? breakpointToCheckIn.getDirectionAddress() : breakpointToCheckIn.getDirectionLatLng()).show();

                        }

                        @Override
                        public void OnError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                        }
                    });
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));


        }
    };
    private OnOneClickListener onCLickPacJobClose = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Closing asks for confirmation using the transport order number and then runs
            // triggerCloseJob.
            String message = String.format(activity.getString(R.string.confirm_close_job), pacJob.getTransportOrderNo());
            DialogUtils.showConfirmDialog(activity, message, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    triggerCloseJob();
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, activity.getString(R.string.confirm), activity.getString(R.string.cancel));


        }
    };
    private OnOneClickListener onClickJobObstacle = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The dialog receives the shared reject remark list and reports job changes to the
            // data-change listener.
            new JobObstacleDialog(activity, pacJob, pacJobRejectRemarkList, onPacJobDataChangedListener).show();
        }
    };
    private OnOneClickListener onClickScanShipping = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            // Shipping scans, including the return-to-hub scan, show PacJobConfirmSendCheckDialog
            // first. The scanner starts only after the user confirms, with PRODUCT_SCAN_TYPE 1.
            bundle.putParcelable("PACJOB", Parcels.wrap(getPacJob()));
            PacJobConfirmSendCheckDialog dialog = new PacJobConfirmSendCheckDialog();
            dialog.setArguments(bundle);
            dialog.setListener(new PacJobConfirmSendCheckDialog.Listener() {
                @Override
                public void onConfirmed(Dialog dialog, PacJob p) {
                    Bundle bundle = new Bundle();
                    // getPacJob() is read again at confirm time, so the scanner gets the job
                    // current at that moment.
                    bundle.putParcelable("PACJOB", Parcels.wrap(getPacJob()));
                    bundle.putInt("PRODUCT_SCAN_TYPE", 1);
                    AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
                    dialog.dismiss();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "SCAN_SHIPPING");

        }
    };
    private OnOneClickListener onClickScanReceive = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            // Receive scans open the scanner directly with PRODUCT_SCAN_TYPE 0, under the same
            // request code 97.
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            bundle.putInt("PRODUCT_SCAN_TYPE", 0);
            AppUtils.startNewActivityWithResult(activity, PacJobProductScannerActivity.class, bundle, 97);
        }
    };
    private OnOneClickListener onClickReturnHubForNextDay = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            ReturnHubDialog dialog = new ReturnHubDialog();
            dialog.setListener(new ReturnHubDialog.Listener() {
                @Override
                public void onSaved(PacJob p) {
                    // The saved job goes only to the data-change listener; this manager's pacJob
                    // stays as it was until the host calls setPacJob and manipulate().
                    if (p != null && onPacJobDataChangedListener != null) {
                        onPacJobDataChangedListener.onPacJobChanged(p);
                    }
                }
            });
            dialog.setArguments(bundle);
            // The dialog is tagged with this listener's class name.
            dialog.show(activity.getSupportFragmentManager().beginTransaction(), getClass().getSimpleName());

        }
    };
    private OnOneClickListener onClickSavePaymentPaid = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            CODPaymentDialog dialog = new CODPaymentDialog();
            dialog.setListener(new CODPaymentDialog.Listener() {
                @Override
                public void onSaved(PacJob p) {
                    // Same pattern as the return-hub dialog: the saved job is forwarded and not
                    // stored here.
                    if (p != null && onPacJobDataChangedListener != null) {
                        onPacJobDataChangedListener.onPacJobChanged(p);
                    }
                }
            });
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager().beginTransaction(), getClass().getSimpleName());
        }
    };

    private OnOneClickListener onClickCreateCheckerReceive = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PACJOB", Parcels.wrap(pacJob));
            // Reads the trip id and number, so this listener must only be reachable when a trip is
            // set; manipulate() attaches it only in that case.
            bundle.putInt("PACJOB_TRIP_ID", pacJobTrip.getId());
            bundle.putString("PACJOB_TRIP_NO", pacJobTrip.getNo());
            // Starts the checker receive screen under request code 80.
            AppUtils.startNewActivityWithResult(activity, CheckerScanReceiveCreateActivity.class, bundle, 80);

        }
    };
    /*  END OF ON CLICK LISTENERS  */

    public List<PacJobRejectRemark> getPacJobRejectRemarkList() {
        // Returns the list the detail activity and obstacle dialog receive.
        return pacJobRejectRemarkList;
    }

    public void setPacJobRejectRemarkList(List<PacJobRejectRemark> pacJobRejectRemarkList) {
        // Replaces the list reference; listeners read this field at click time, so later clicks
        // see the new list without calling manipulate() again.
        this.pacJobRejectRemarkList = pacJobRejectRemarkList;
    }


}
