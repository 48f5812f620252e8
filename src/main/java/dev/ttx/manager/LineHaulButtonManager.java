/*
 * Drives the Back, Detail and Action buttons of a line-haul screen for the current line haul. The
 * caller hands in the buttons through the setters and then calls manipulate(), which attaches
 * click listeners and, for the Action button, picks its label and visibility from the line-haul
 * status and the user's role. An Action click opens the hub picker, the driver picker, the product
 * scanner or the signature dialog, depending on the status. The pickers save through ApiRequester
 * and pass the server's updated line haul to the data-changed listener. The listeners all read the
 * shared pacJobLineHaul and lineHaulStatusCode fields when clicked, so setPacJobLineHaul changes
 * what a click does even before manipulate() runs again.
 */
package dev.ttx.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.LineHaulDetailActivity;
import dev.ttx.LineHaulProductScannerActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.Hub;
import dev.ttx.api.model.PacJobDriver;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.dialog.HubSelectDialog;
import dev.ttx.dialog.LineHaulDriverSelectDialog;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import org.parceler.Parcels;

public class LineHaulButtonManager {
    private AppCompatActivity activity;
    private PacJobLineHaul pacJobLineHaul;
    /**
     * Derived from pacJobLineHaul by DataUtils; stays null when the manager is built with a null
     * line haul.
     */
    private LineHaulStatusCode lineHaulStatusCode;
    private Button btnLHAction;
    private Button btnLHBack;
    private Button btnLHDetail;
    /**
     * Built once in the constructor and reused for both signature states; only its title changes
     * per click.
     */
    private SignatureDialog signatureDialog;
    /**
     * Created in the constructor before signatureDialog, because the dialog takes it as its accept
     * callback.
     */
    private OnAcceptLineHaulSignatureListeners onAcceptLineHaulSignatureListeners;
    private HubSelectDialog hubSelectDialog;
    private LineHaulDriverSelectDialog lineHaulDriverSelectDialog;
    /**
     * Singleton role source, asked both when manipulate() configures the button and again on every
     * Action click.
     */
    private UserManager userManager;

    private OnLineHaulDataChangedListener onLineHaulDataChangedListener;
    private UploadLineHaulSignatureAsyncTask.Listener onLineHaulSignatureUploadedListener;

    /**
     * Returns the current line haul, wrapped with Parceler under "LINE_HAUL", as a RESULT_OK
     * result and closes the screen, so the caller receives any update merged in through
     * setPacJobLineHaul.
     */
    private OnOneClickListener onClickBackListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
            activity.setResult(AppCompatActivity.RESULT_OK, intent);
            activity.finish();
        }
    };

    private OnOneClickListener onClickDetailListeners = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
            // Request code 98 keeps the detail screen's result apart from the scanner's, which
            // goFromScanner starts with 97.
            AppUtils.startNewActivityWithResult(activity, LineHaulDetailActivity.class, bundle, 98);
        }
    };

    private OnOneClickListener onClickAction = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The role is checked again here, so a stale listener does nothing for other roles;
            // the status is read at click time, not at manipulate() time.
            if (userManager.isHubUser() || userManager.isProvider()) {
                switch (lineHaulStatusCode) {
                    case WAIT_ASSIGN_HUB:
                        // Both pickers are created lazily on first use and then kept, so later
                        // clicks reopen the same dialog instance.
                        if (hubSelectDialog == null) {
                            hubSelectDialog = new HubSelectDialog(activity, hubSelectListener);
                        }
                        hubSelectDialog.show();
                        break;
                    case WAIT_ASSIGN_DRIVER:
                        if (lineHaulDriverSelectDialog == null) {
                            lineHaulDriverSelectDialog = new LineHaulDriverSelectDialog(activity, lineHaulDriverSelectListener);
                        }
                        lineHaulDriverSelectDialog.show();
                        break;
                    // Both check states open the same scanner screen; only the line haul in the
                    // bundle differs.
                    case WAIT_PICKUP_CHECK:
                    case WAIT_RECEIVE_CHECK:
                        goToScanner();
                        break;
                    case WAIT_PICKUP_SIGNATURE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_confirm_pickup));
                        signatureDialog.show();
                        break;
                    case WAIT_RECEIVE_SIGNATURE:
                        signatureDialog.setSignatureTitle(activity.getString(R.string.title_signature_confirm_receive));
                        signatureDialog.show();
                        break;
                }
            }
        }
    };

    /**
     * A null hub means the picker was closed without a choice, so it is only dismissed. Otherwise
     * a progress dialog is shown while the hub id and line-haul id are sent to the server.
     */
    private HubSelectDialog.Listener hubSelectListener =  new HubSelectDialog.Listener() {

        @Override
        public void onSelected(final Hub hub) {
            if (hub != null) {
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
                ApiRequester.Request(ApiRequester.getService().setHubToLineHaul(hub.getId(), pacJobLineHaul.getId()), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul result) {
                        // On success the progress dialog goes first, then listeners get the
                        // server's returned line haul rather than the local one, then the picker
                        // closes and a success alert appears.
                        DialogUtils.dismissProgressDialog();
                        if (onLineHaulDataChangedListener != null) {
                            onLineHaulDataChangedListener.onChanged(result);
                        }
                        if (hubSelectDialog != null) {
                            hubSelectDialog.dismiss();
                        }
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                    }

                    @Override
                    public void OnError(String message) {
                        // On error or failure only the progress dialog is dismissed, so the hub
                        // picker stays open for another choice.
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }
                });
            } else {
                if (hubSelectDialog != null) {
                    hubSelectDialog.dismiss();
                }
            }
        }
    };

    /**
     * Works like the hub listener, but it sends the driver id, the driver's type name as an int
     * and the line-haul id. The type name must be numeric, because Integer.parseInt throws before
     * the request is made otherwise.
     */
    private LineHaulDriverSelectDialog.Listener lineHaulDriverSelectListener =  new LineHaulDriverSelectDialog.Listener() {

        @Override
        public void onSelected(final PacJobDriver driver) {
            if (driver != null) {
                DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.saving), false);
                ApiRequester.Request(ApiRequester.getService().setObjectToLineHaul(driver.getId(), Integer.parseInt(driver.getTypeName()), pacJobLineHaul.getId()), PacJobLineHaul.class, new ResponseAsyncListener<PacJobLineHaul>() {
                    @Override
                    public void OnSuccess(PacJobLineHaul result) {
                        DialogUtils.dismissProgressDialog();
                        if (onLineHaulDataChangedListener != null) {
                            onLineHaulDataChangedListener.onChanged(result);
                        }
                        if (lineHaulDriverSelectDialog != null) {
                            lineHaulDriverSelectDialog.dismiss();
                        }
                        DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.save_successfully));
                    }

                    @Override
                    public void OnError(String message) {
                        // The driver picker is left open here so that another driver can be
                        // chosen.
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), message);
                    }
                });
            } else {
                if (lineHaulDriverSelectDialog != null) {
                    lineHaulDriverSelectDialog.dismiss();
                }
            }
        }
    };

    /**
     * The signature bundle wraps the line haul passed in here; a later setPacJobLineHaul does not
     * update it. The dialog cannot be closed by touching outside, and it neither shows nor
     * requires a signer name.
     */
    public LineHaulButtonManager(AppCompatActivity activity, PacJobLineHaul pacJobLineHaul) {
        this.activity = activity;
        this.pacJobLineHaul = pacJobLineHaul;
        onAcceptLineHaulSignatureListeners = new OnAcceptLineHaulSignatureListeners();

        if (pacJobLineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(pacJobLineHaul);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("LINE_HAUL", Parcels.wrap(this.pacJobLineHaul));
        signatureDialog = new SignatureDialog(activity, onAcceptLineHaulSignatureListeners, bundle);
        signatureDialog.setCanceledOnTouchOutside(false);
        signatureDialog.setSignatureNameEnabled(false);
        signatureDialog.setSignatureNameRequired(false);

        userManager = UserManager.getInstance();
    }

    /**
     * A null argument replaces the line haul but keeps the previous status code. The buttons are
     * not reconfigured, so call manipulate() again to update label and visibility.
     */
    public void setPacJobLineHaul(PacJobLineHaul pacJobLineHaul) {
        this.pacJobLineHaul = pacJobLineHaul;
        if (this.pacJobLineHaul != null) {
            lineHaulStatusCode = DataUtils.getLineHalStatusCode(this.pacJobLineHaul);
        }
    }

    public PacJobLineHaul getPacJobLineHaul() {
        return pacJobLineHaul;
    }

    public Button getBtnLHAction() {
        return btnLHAction;
    }

    public void setBtnLHAction(Button btnLHAction) {
        this.btnLHAction = btnLHAction;
    }

    public Button getBtnLHBack() {
        return btnLHBack;
    }

    public void setBtnLHBack(Button btnLHBack) {
        this.btnLHBack = btnLHBack;
    }

    public Button getBtnLHDetail() {
        return btnLHDetail;
    }

    public void setBtnLHDetail(Button btnLHDetail) {
        this.btnLHDetail = btnLHDetail;
    }

    public void setOnLineHaulDataChangedListener(OnLineHaulDataChangedListener onLineHaulDataChangedListener) {
        this.onLineHaulDataChangedListener = onLineHaulDataChangedListener;
    }

    public void setOnLineHaulSignatureUploadedListener(UploadLineHaulSignatureAsyncTask.Listener onLineHaulSignatureUploadedListener) {
        this.onLineHaulSignatureUploadedListener = onLineHaulSignatureUploadedListener;
    }

    /**
     * Buttons that were never set are skipped. Call this after the setters, and again after
     * setPacJobLineHaul, to apply the current status.
     */
    public void manipulate() {
        if (btnLHBack != null) {
            btnLHBack.setOnClickListener(onClickBackListeners);
        }

        if (btnLHDetail != null) {
            btnLHDetail.setOnClickListener(onClickDetailListeners);
        }

        if (btnLHAction != null) {
            if (userManager.isHubUser() || userManager.isProvider()) {
                // Made visible with the click listener first; the status cases below then hide it
                // again where the role may not act.
                btnLHAction.setVisibility(View.VISIBLE);
                btnLHAction.setOnClickListener(onClickAction);
                // Pickup-side states (assign hub, assign driver, pickup scan, pickup signature)
                // are hidden for hub users who are not DC users. Receive-side states are hidden
                // for DC users. For example, a user who is both hub and DC sees the button at
                // WAIT_PICKUP_CHECK but not at WAIT_RECEIVE_CHECK. Each hide also removes the
                // listener.
                switch (lineHaulStatusCode) {
                    case WAIT_ASSIGN_HUB:
                        btnLHAction.setText(activity.getString(R.string.title_assign_hub));
                        if (userManager.isHubUser() && !userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    case WAIT_ASSIGN_DRIVER:
                        btnLHAction.setText(activity.getString(R.string.title_assign_driver));
                        if (userManager.isHubUser() && !userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    case WAIT_PICKUP_CHECK:
                        btnLHAction.setText(activity.getString(R.string.title_scan_pick_up_to_car));
                        if (userManager.isHubUser() && !userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    case WAIT_PICKUP_SIGNATURE:
                        btnLHAction.setText(activity.getString(R.string.title_signature_confirm_pickup));
                        if (userManager.isHubUser() && !userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    case WAIT_RECEIVE_CHECK:
                        btnLHAction.setText(activity.getString(R.string.title_scan_receive));
                        if (userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    case WAIT_RECEIVE_SIGNATURE:
                        btnLHAction.setText(activity.getString(R.string.title_signature_confirm_receive));
                        if (userManager.isDcUser()) {
                            btnLHAction.setVisibility(View.GONE);
                            btnLHAction.setOnClickListener(null);
                        }
                        break;
                    // FINISHED clears the label, the listener and the visibility together.
                    case FINISHED:
                        btnLHAction.setText(null);
                        btnLHAction.setOnClickListener(null);
                        btnLHAction.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Users who are neither hub users nor providers get the button hidden and its
                // label cleared.
                btnLHAction.setText(null);
                btnLHAction.setVisibility(View.GONE);
            }
        }
    }

    private void goToScanner() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("LINE_HAUL", Parcels.wrap(pacJobLineHaul));
        // Request code 97 identifies the scanner result, apart from the detail screen's 98.
        AppUtils.startNewActivityWithResult(activity, LineHaulProductScannerActivity.class, bundle, 97);
    }

    public interface Listener {
        void onSignatureUploaded(PacJobLineHaul updatedPacJobLineHaul);
    }

    /**
     * Ignores the name and bundle the dialog returns and uploads the bitmap for the current line
     * haul. The result goes to the listener set through setOnLineHaulSignatureUploadedListener.
     */
    private class OnAcceptLineHaulSignatureListeners implements OnAcceptSignatureListeners {
        @Override
        public void onAccept(Bitmap signatureBitmap, String name, Bundle bundle) {
            // THREAD_POOL_EXECUTOR runs the upload in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            new UploadLineHaulSignatureAsyncTask(activity, pacJobLineHaul, signatureBitmap, onLineHaulSignatureUploadedListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
