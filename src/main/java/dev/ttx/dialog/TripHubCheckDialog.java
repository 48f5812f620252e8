/*
 * Collects a driver's hub check for one trip in a non-cancelable dialog fragment and uploads it.
 * The trip arrives parceled in the arguments under "PACJOB_TRIP" and pre-fills the document number
 * and both mileages. A signature is drawn in a separate dialog, then compressed to a PNG file
 * whose path is kept in `signaturePath`. Saving first validates the mileages and the signature and
 * asks for confirmation. It then sends all fields and the signature file as one multipart request.
 * On success the user acknowledges a message, the fragment dismisses itself, and the returned trip
 * goes to the optional `Listener`.
 */
package dev.ttx.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobTrip;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import java.io.File;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

public class TripHubCheckDialog extends DialogFragment {
    private RequestOptions glideRequestOptions;
    /**
     * Set by the caller through `setListener`. When null, a successful save still closes the
     * dialog, but the returned trip is passed to no one.
     */
    private Listener listener;
    // Layout
    private TextView pacjobTripDocNo;
    private EditText edtRtRefuelBahtByDriver;
    private EditText edtRtExpressWayByDriver;
    private EditText edtRtMileageStart;
    private EditText edtRtMileageEnd;
    private EditText edtRemark;
    private ImageButton btnAddSignature;
    private Button
            btnCancel,
            btnSave;

    // Data Object
    private PacJobTrip pacJobTrip;
    /**
     * Null until a signature is accepted and written to disk. An empty value blocks saving, and
     * the path is read again when the upload is built.
     */
    private String signaturePath;
    /**
     * Set on every accept from the signature dialog, including when the bitmap is null.
     */
    private Date signatureTime;
    private CameraManager cameraManager;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so data
     * comes only through the arguments bundle.
     */
    public TripHubCheckDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made non-cancelable here on the fragment, and again on the dialog itself once it exists
        // in `onActivityCreated`.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_trip_hub_check, container, false);
        pacjobTripDocNo = view.findViewById(R.id.pacjobTripDocNo);
        edtRtRefuelBahtByDriver = view.findViewById(R.id.edtRtRefuelBahtByDriver);
        edtRtExpressWayByDriver = view.findViewById(R.id.edtRtExpressWayByDriver);
        edtRtMileageStart = view.findViewById(R.id.edtRtMileageStart);
        edtRtMileageEnd = view.findViewById(R.id.edtRtMileageEnd);
        edtRemark = view.findViewById(R.id.edtRemark);

        btnAddSignature = view.findViewById(R.id.btnAddSignature);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSave = view.findViewById(R.id.btnSave);

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                dismiss();
            }
        });
        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                validateDataAndSave();
            }
        });

        btnAddSignature.setOnClickListener(onCLickSignature);

        // Used only to write the signature bitmap to a file in `onAcceptPacJobSignatureListeners`.
        cameraManager = new CameraManager(getActivity(), 60);


        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
        return view;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `getDialog()` is available at this point, which is why touch-outside cancelling is
        // switched off here rather than in `onCreateView`.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initialData();
    }

    /**
     * With no arguments the form stays open with empty fields. With arguments that hold no trip,
     * the dialog closes itself.
     */
    private void initialData() {
        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            pacJobTrip = Parcels.unwrap(bundle.getParcelable("PACJOB_TRIP"));
            if (pacJobTrip != null) {
                pacjobTripDocNo.setText(pacJobTrip.getNo());

                if (BeanUtils.isNotNull(pacJobTrip.getWorkStartMileage())) {
                    // The "%1s" format has a minimum width of one, so a value of 12345 is written
                    // as "12345", the same as its string form.
                    edtRtMileageStart.setText(String.format("%1s", pacJobTrip.getWorkStartMileage()));
                }

                if (BeanUtils.isNotNull(pacJobTrip.getWorkEndMileage())) {
                    edtRtMileageEnd.setText(String.format("%1s", pacJobTrip.getWorkEndMileage()));
                }
            } else {
                dismiss();
            }
        }
    }

    /**
     * Checks run in order (start mileage, end mileage, then signature), and the first failure
     * shows an alert and stops. Refuel, expressway and remark are optional and are sent as typed,
     * even when empty.
     */
    private void validateDataAndSave() {
        if (TextUtils.isEmpty(edtRtMileageStart.getText().toString())) {
            DialogUtils.showAlertDialog(getActivity(), null,
                    getString(R.string.alert_please_input_mileage) + " " + getString(R.string.title_trip_depart));
            return;
        }
        if (TextUtils.isEmpty(edtRtMileageEnd.getText().toString())) {
            DialogUtils.showAlertDialog(getActivity(), null,
                    getString(R.string.alert_please_input_mileage) + " " + getString(R.string.title_trip_back_hub));
            return;
        }

        if (TextUtils.isEmpty(signaturePath)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_input_signature));
            return;
        }

        // Only the confirm button leads to the upload, and either button closes the confirmation
        // first.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_check_pac_job_check),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveHubCheck();
                    }
                }, new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm), getString(R.string.cancel)
        );

    }

    /**
     * The progress dialog is opened first and is closed on every outcome: success, server error,
     * network failure and any exception while building the request.
     */
    private void saveHubCheck() {
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);
        try {
            // The trip id travels as a decimal string, like every other text field in this
            // request.
            RequestBody pacjobTripId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobTrip.getId()));

            RequestBody rtRefuelBahtByDriver =
                    ApiRequester.createRequestBodyParam(edtRtRefuelBahtByDriver.getText().toString());
            RequestBody rtExpressWayByDriver =
                    ApiRequester.createRequestBodyParam(edtRtExpressWayByDriver.getText().toString());
            RequestBody rtMileageStart =
                    ApiRequester.createRequestBodyParam(edtRtMileageStart.getText().toString());
            RequestBody rtMileageEnd =
                    ApiRequester.createRequestBodyParam(edtRtMileageEnd.getText().toString());
            RequestBody remark = ApiRequester.createRequestBodyParam(edtRemark.getText().toString());

            // If `createRequestBodyImage` returns null, the signature part stays null and is
            // passed to the service that way.
            File signatureFile = new File(signaturePath);
            RequestBody signatureRequestBody = ApiRequester.createRequestBodyImage(signatureFile);
            MultipartBody.Part signatureBody = null;
            if (signatureRequestBody != null)
                signatureBody = ApiRequester.createFormData(
                        "signature", signatureFile.getName(), signatureRequestBody);


            ApiRequester.Request(ApiRequester.getService()
                    .savePacJobTripHubCheck(pacjobTripId,
                            rtRefuelBahtByDriver, rtExpressWayByDriver, rtMileageStart, rtMileageEnd,
                            remark, signatureBody), PacJobTrip.class, new ResponseAsyncListener<PacJobTrip>() {
                @Override
                public void OnSuccess(final PacJobTrip rt) {
                    DialogUtils.dismissProgressDialog();

                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully),
                            new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    // Closing and reporting the saved trip wait until the user
                                    // taps the success alert, so the listener gets the server's
                                    // trip only after that tap.
                                    dismiss();
                                    if (listener != null) {
                                        listener.onSaved(rt);
                                    }
                                }
                            });
                }

                @Override
                public void OnError(String message) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, message);
                }

                @Override
                public void OnFailure(String message, Throwable error) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, message);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            DialogUtils.dismissProgressDialog();
            DialogUtils.showAlertDialog(getActivity(), null, e.getMessage());
        }
    }

    private OnOneClickListener onCLickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The cast requires the host activity to be an `AppCompatActivity`. The signer's name
            // field is hidden and not required, so only the drawing is collected.
            SignatureDialog signatureDialog = new SignatureDialog(
                    (AppCompatActivity) getActivity(), onAcceptPacJobSignatureListeners);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            signatureDialog.setSignatureTitle(getString(R.string.title_hub_user_signature));
            signatureDialog.show();
        }
    };
    private OnAcceptSignatureListeners onAcceptPacJobSignatureListeners = new OnAcceptSignatureListeners() {
        @Override
        public void onAccept(Bitmap bitmap, String name, Bundle bundle) {
            // A null bitmap leaves the previous path in place. If writing fails, a toast shows the
            // error and the path also keeps its previous value, which is null on the first
            // attempt. The file name is "signature_" followed by the current time in milliseconds.
            if (BeanUtils.isNotNull(bitmap)) {
                try {
                    signaturePath = cameraManager.savePhotoFromBitmapWithCompress(
                            bitmap,
                            "signature_" + DateUtils.getCurrentTimeInMillis(),
                            AppConstant.DIR_APP_TMP,
                            MagicalCamera.PNG,
                            50,
                            720,
                            480);
                } catch (Exception e) {
                    DialogUtils.dismissProgressDialog();
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), e.getMessage());
                }
            }
            signatureTime = new Date();

            // Shows the drawn signature on the button. The black `SRC_IN` filter recolors every
            // drawn pixel black while leaving transparent areas clear.
            btnAddSignature.setImageBitmap(bitmap);
            btnAddSignature.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black),
                    PorterDuff.Mode.SRC_IN);
        }
    };

    public interface Listener {
        void onSaved(PacJobTrip pacJobTrip);
    }
}
