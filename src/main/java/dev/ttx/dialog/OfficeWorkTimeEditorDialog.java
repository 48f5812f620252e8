/*
 * Records one office work-time event in a dialog that cannot be cancelled. It reads a location, an
 * optional existing record and an event type from its arguments, and the user takes a selfie with
 * the camera and draws a signature. Both images are then uploaded with a remark as one multipart
 * request. onCreateView binds the views and click handlers, and onActivityCreated unwraps the
 * arguments and either fills the labels or closes the dialog when no type was given. The selfie
 * path and the signature path are fields shared by the capture callbacks and the save step, which
 * will not start until both are set. The data mode picks one of two services for the same save
 * call, and a successful result reaches the registered Listener after the dialog closes.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeWorkTime;
import dev.ttx.api.model.OfficeWorkTimeLocation;
import dev.ttx.common.AppConstant;
import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.OfficeWorkTimeType;
import dev.ttx.data.WorkTimeDataMode;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

/**
 * Callers supply the arguments bundle and, if needed, a Listener and a data mode before showing
 * the dialog; if the arguments hold no event type, the dialog closes itself as soon as it is
 * created.
 */
public class OfficeWorkTimeEditorDialog extends DialogFragment {

    private TextView txtWorkTimeType;
    private TextView txtCurrentPoi;
    private EditText edtRemark;
    private ImageView imgSelfiePhoto;
    private ImageView imgSignature;
    private Button btnCancel;
    private Button btnSave;

    /**
     * May stay null; the success callback checks it before notifying, so saving still works
     * without a listener.
     */
    private Listener listener;
    private RequestOptions glideRequestOptions;

    /**
     * Created in onCreateView before the click handlers are bound, so taking a photo and saving a
     * signature always find it non-null.
     */
    private CameraManager cameraManager;
    /**
     * Empty until a camera result has been compressed and saved; checkAndSave refuses to upload
     * while it is empty.
     */
    private String selfieDestPath;
    /**
     * Set only by the signature accept callback; it is the first value checkAndSave requires.
     */
    private String signatureDestPath;

    /**
     * Only PAC_JOB selects the general service; null or any other value sends the save to the
     * office service.
     */
    private WorkTimeDataMode workTimeDataMode;
    /**
     * Optional; when present, its id is sent as the work-time id part, and otherwise that part is
     * null.
     */
    private OfficeWorkTime officeWorkTime;
    private OfficeWorkTimeType officeWorkTimeType;
    /**
     * Optional; the label falls back to "-" and the location id and name parts become null.
     */
    private OfficeWorkTimeLocation officeWorkTimeLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_office_worktime_editor, container);

        // Combined with the dialog-level settings in onActivityCreated, back presses and outside
        // touches do nothing, so the dialog closes only through Cancel, a successful save or a
        // missing type.
        setCancelable(false);
        cameraManager = new CameraManager(getActivity(), 60);

        // centerInside keeps the whole selfie visible in the thumbnail, and the placeholder shows
        // until Glide finishes loading.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray);

        initInstance(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Dialog exists by this point, so the non-cancelable flag is repeated on it and
        // outside touches are also disabled.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Runs after the views were bound in onCreateView, because displayData writes into the
        // text views.
        checkBundleData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code passed to takePhotoInFragment; other codes and cancelled captures
        // are ignored, keeping any earlier selfie.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            cameraManager.resultTakePhoto(requestCode, resultCode, data);

            try {
                // Appending the current time in milliseconds gives each capture its own name, for
                // example "temp_" followed by the millisecond count.
                String fileName = "temp_" + DateUtils.getCurrentTimeInMillis();
                int quality = 50;
                int DEFAULT_WIDTH = 720;
                int DEFAULT_HEIGHT = 480;

                // Stores a JPEG at quality 50 bounded to 720 by 480 in the app temp directory; the
                // returned path becomes both the thumbnail source and the uploaded file.
                selfieDestPath = cameraManager.savePhotoWithCompress(fileName, AppConstant.DIR_APP_TMP,
                        MagicalCamera.JPEG,
                        quality, DEFAULT_WIDTH, DEFAULT_HEIGHT);
                displaySelfiePhoto();
            } catch (Exception ex) {
                DialogUtils.dismissProgressDialog();
                ex.printStackTrace();
                AppUtils.showToast(getActivity(), ex.getMessage());
            }
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public WorkTimeDataMode getWorkTimeDataMode() {
        return workTimeDataMode;
    }

    /**
     * Must be set before the user saves, because the upload reads it when choosing the service.
     */
    public void setWorkTimeDataMode(WorkTimeDataMode workTimeDataMode) {
        this.workTimeDataMode = workTimeDataMode;
    }

    private void checkBundleData() {
        // Without arguments, all three fields stay null, so displayData closes the dialog.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The two models are parceler-wrapped and unwrapped here, while the type enum travels
            // as a Serializable.
            officeWorkTimeLocation = (OfficeWorkTimeLocation) Parcels.unwrap(bundle.getParcelable("OFFICE_WORK_TIME_LOCATION"));
            officeWorkTime = (OfficeWorkTime) Parcels.unwrap(bundle.getParcelable("OFFICE_WORK_TIME"));
            officeWorkTimeType = (OfficeWorkTimeType) bundle.getSerializable("OFFICE_WORK_TIME_TYPE");
        }

        displayData();
    }

    private void initInstance(View view) {
        txtWorkTimeType = (TextView) view.findViewById(R.id.txtWorkTimeType);
        txtCurrentPoi = (TextView) view.findViewById(R.id.txtCurrentPoi);
        edtRemark = (EditText) view.findViewById(R.id.edtRemark);

        imgSelfiePhoto = (ImageView) view.findViewById(R.id.imgSelfiePhoto);
        imgSignature = (ImageView) view.findViewById(R.id.imgSignature);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        imgSelfiePhoto.setOnClickListener(onClickSelfiePhoto);
        imgSignature.setOnClickListener(onClickSignaturePhoto);

        btnCancel.setOnClickListener(onClickCancel);
        btnSave.setOnClickListener(onClickSave);
    }

    private void displayData() {
        // The type is the only required argument; the existing record and the location may each be
        // absent.
        if (officeWorkTimeType != null) {
            txtCurrentPoi.setText(officeWorkTimeLocation != null ? officeWorkTimeLocation.getName() : "-");

            // A type with no matching case leaves the label as the layout defines it.
            switch (officeWorkTimeType) {
                case WORK_TIME_IN:
                    txtWorkTimeType.setText(getString(R.string.title_work_time_in));
                    break;
                case WORK_TIME_OUT:
                    txtWorkTimeType.setText(getString(R.string.title_work_time_out));
                    break;
                case WORK_TIME_BREAK_START:
                    txtWorkTimeType.setText(getString(R.string.title_lunch_start));
                    break;
                case WORK_TIME_BREAK_END:
                    txtWorkTimeType.setText(getString(R.string.title_lunch_end));
                    break;
                case WORK_TIME_OT_START:
                    txtWorkTimeType.setText(getString(R.string.title_ot_start));
                    break;
                case WORK_TIME_OT_END:
                    txtWorkTimeType.setText(getString(R.string.title_ot_end));
                    break;
            }
        } else {
            dismiss();
        }
    }

    private void displaySelfiePhoto() {
        // Glide loads straight from the saved file path; an empty path leaves the placeholder or
        // earlier image in place.
        if (!TextUtils.isEmpty(selfieDestPath)) {
            Glide.with(this)
                    .load(selfieDestPath)
                    .apply(glideRequestOptions)
                    .into(imgSelfiePhoto);
        }
    }

    private void displaySignature(Bitmap bitmap) {
        // SRC_IN paints every non-transparent pixel black and keeps the bitmap's alpha, so strokes
        // show black whatever colour they were drawn in.
        if (!TextUtils.isEmpty(signatureDestPath)) {
            imgSignature.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN);
            // Shows the in-memory bitmap rather than reloading the compressed file that will be
            // uploaded.
            imgSignature.setImageBitmap(bitmap);
        }
    }

    private void checkAndSave() {
        // The signature is checked before the selfie, so when both are missing the user is asked
        // for the signature first.
        if (TextUtils.isEmpty(signatureDestPath)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_input_signature));
            return;
        }

        if (TextUtils.isEmpty(selfieDestPath)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_take_selfie_photo));
            return;
        }

        // The positive button runs the upload and the negative one only closes the confirmation.
        DialogUtils.showConfirmDialog(
                getActivity(),
                getString(R.string.confirm_save_data),
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Non-cancelable; the success, error and failure callbacks and the catch
                        // block each dismiss it.
                        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);

                        try {
                            RequestBody locationParam = ApiRequester.createRequestBodyParam(BaseActivity.getLocationTracker().getLocation());
                            RequestBody workTimeTypeParam = ApiRequester.createRequestBodyParam(Integer.toString(officeWorkTimeType.getType()));
                            RequestBody remarkParam = ApiRequester.createRequestBodyParam(edtRemark.getText().toString());

                            // Null parts here mean the request is built without an existing record
                            // id or location.
                            RequestBody workTimeIdParam = officeWorkTime != null ? ApiRequester.createRequestBodyParam(Integer.toString(officeWorkTime.getId())) : null;
                            RequestBody locationIdParam = officeWorkTimeLocation != null ? ApiRequester.createRequestBodyParam(Integer.toString(officeWorkTimeLocation.getId())) : null;
                            RequestBody locationNameParam = officeWorkTimeLocation != null ? ApiRequester.createRequestBodyParam(officeWorkTimeLocation.getName()) : null;

                            // Image parts are named "signature" and "selfie"; if
                            // createRequestBodyImage returns null, that part is sent as null.
                            MultipartBody.Part signatureFileParam = null;
                            if (!TextUtils.isEmpty(signatureDestPath)) {
                                File file = new File(signatureDestPath);
                                RequestBody fileParam = ApiRequester.createRequestBodyImage(file);
                                if (fileParam != null) {
                                    signatureFileParam = ApiRequester.createFormData("signature", file.getName(), fileParam);
                                }
                            }

                            MultipartBody.Part selfiePhotoParam = null;
                            if (!TextUtils.isEmpty(selfieDestPath)) {
                                File file = new File(selfieDestPath);
                                RequestBody fileParam = ApiRequester.createRequestBodyImage(file);
                                if (fileParam != null) {
                                    selfiePhotoParam = ApiRequester.createFormData("selfie", file.getName(), fileParam);
                                }
                            }

                            // Both services receive the same eight arguments in the same order;
                            // only the mode chooses which one is called.
                            ApiRequester.Request(workTimeDataMode == WorkTimeDataMode.PAC_JOB ?
                                    ApiRequester.getService().saveWorkTime(
                                            locationParam,
                                            workTimeIdParam,
                                            workTimeTypeParam,
                                            locationIdParam,
                                            locationNameParam,
                                            remarkParam,
                                            selfiePhotoParam,
                                            signatureFileParam
                                    ) :
                                    ApiRequester.getOfficeService().saveWorkTime(
                                            locationParam,
                                            workTimeIdParam,
                                            workTimeTypeParam,
                                            locationIdParam,
                                            locationNameParam,
                                            remarkParam,
                                            selfiePhotoParam,
                                            signatureFileParam
                                    ), OfficeWorkTime.class, new ResponseAsyncListener<OfficeWorkTime>() {
                                @Override
                                public void OnSuccess(OfficeWorkTime officeWorkTime) {
                                    DialogUtils.dismissProgressDialog();

                                    OfficeWorkTimeEditorDialog.this.dismiss();

                                    if (listener != null) {
                                        listener.onSaved(officeWorkTime, officeWorkTimeType);
                                    }
                                }

                                @Override
                                public void OnError(String s) {
                                    DialogUtils.dismissProgressDialog();

                                    String message = "";
                                    switch (s) {

                                        case "E_ALREADY_WORK_TIME_IN":
                                            message = getString(R.string.error_already_work_time_in_today);
                                            break;
                                        default:
                                            message = s;
                                            break;
                                    }

                                    DialogUtils.showAlertDialog(getActivity(), null, message);
                                }

                                @Override
                                public void OnFailure(String s, Throwable throwable) {
                                    DialogUtils.dismissProgressDialog();
                                    throwable.printStackTrace();

                                    Crashlytics.logException(throwable);

                                    DialogUtils.showAlertDialog(getActivity(), null, throwable.getMessage());
                                }
                            });
                        } catch (Exception ex) {
                            DialogUtils.dismissProgressDialog();
                            ex.printStackTrace();

                            Crashlytics.logException(ex);

                            DialogUtils.showAlertDialog(getActivity(), null, ex.getMessage());
                        }
                    }
                },
                new DialogUtils.OnOneClickListener() {
                    @Override
                    public void onOneClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.confirm),
                getString(R.string.cancel));
    }

    /**
     * Accepts the drawn signature; a null bitmap is ignored and leaves any earlier signature in
     * place.
     */
    private OnAcceptSignatureListeners onAcceptPacJobSignatureListeners = new OnAcceptSignatureListeners() {
        @Override
        public void onAccept(Bitmap bitmap, String signatureName, Bundle extra) {
            if (BeanUtils.isNotNull(bitmap)) {
                try {
                    String fileName = "tmp_signature_";
                    int quality = 50;
                    int DEFAULT_WIDTH = 720;
                    int DEFAULT_HEIGHT = 480;

                    // Stored as PNG bounded to 720 by 480 in the app temp directory; the returned
                    // path is what checkAndSave requires and uploads.
                    signatureDestPath = cameraManager.savePhotoFromBitmapWithCompress(bitmap, fileName, AppConstant.DIR_APP_TMP,
                            MagicalCamera.PNG,
                            quality, DEFAULT_WIDTH, DEFAULT_HEIGHT);

                    displaySignature(bitmap);
                } catch (Exception ex) {
                    DialogUtils.dismissProgressDialog();
                    ex.printStackTrace();
                    AppUtils.showToast(getActivity(), ex.getMessage());
                }
            }
        }
    };

    private OnOneClickListener onClickSelfiePhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Passing the fragment sends the camera result to this fragment's onActivityResult,
            // where code 99 is matched.
            cameraManager.takePhotoInFragment(OfficeWorkTimeEditorDialog.this, 99, true);
        }
    };

    private OnOneClickListener onClickSignaturePhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Requires the hosting activity to be an AppCompatActivity, or the cast fails.
            SignatureDialog signatureDialog = new SignatureDialog((AppCompatActivity) getActivity(), onAcceptPacJobSignatureListeners);
            signatureDialog.setCanceledOnTouchOutside(false);
            // The name field is turned off and not required, because only the image is used.
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            signatureDialog.setSignatureTitle(getString(R.string.signature_dialog_title));

            signatureDialog.show();
        }
    };

    private OnOneClickListener onClickCancel = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // Closes without notifying the listener, so callers learn only of successful saves.
            OfficeWorkTimeEditorDialog.this.dismiss();
        }
    };

    private OnOneClickListener onClickSave = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            checkAndSave();
        }
    };

    /**
     * Implemented by the caller; onSaved runs only after the server accepts the record and the
     * dialog has closed.
     */
    public interface Listener {
        void onSaved(OfficeWorkTime workTime, OfficeWorkTimeType type);
    }
}
