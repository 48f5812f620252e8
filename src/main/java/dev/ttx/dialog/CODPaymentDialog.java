/*
 * A dialog fragment for recording a cash-on-delivery payment for a job. The user picks cash or
 * transfer, attaches a proof photo from the camera or the gallery, adds a remark and saves. The
 * job comes in through the "PACJOB" argument, which is read in onActivityCreated. Photos come back
 * through onActivityResult, are compressed into a time-stamped temp file and shown in the image
 * view, and paymentPhotoDest tracks the current file. Saving uploads the fields and the photo as
 * one multipart request. After the user taps the success alert, the dialog closes, the temp file
 * is deleted and the Listener receives the job returned by the server.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.response.ObjectResponse;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;

public class CODPaymentDialog extends DialogFragment {

    /**
     * Receives the saved job. It may be null, in which case a save just closes the dialog.
     */
    private Listener listener;

    private PacJob pacJob;

    private ImageView imvPaymentPhoto;
    private RadioButton rdoPaymentTypeCash;
    private RadioButton rdoPaymentTypeTransfer;
    private EditText edtPaymentRemark;
    private Button btnCancel;
    private Button btnSave;

    private UserManager userManager;

    private RequestOptions glideRequestOptions;

    private CameraManager cameraManager;
    /**
     * Path of the current temp proof photo, or null until one is taken or picked.
     * validateDataAndSave requires it, and deleteTempFile removes the file it points to.
     */
    private String paymentPhotoDest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back-press cancel is turned off here and again on the dialog itself in
        // onActivityCreated, so the dialog closes only through Cancel or after a successful save.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_cod_payment, container, false);

        this.imvPaymentPhoto = (ImageView) view.findViewById(R.id.imvPaymentPhoto);
        this.rdoPaymentTypeCash = (RadioButton) view.findViewById(R.id.rdoPaymentTypeCash);
        this.rdoPaymentTypeTransfer = (RadioButton) view.findViewById(R.id.rdoPaymentTypeTransfer);
        this.edtPaymentRemark = (EditText) view.findViewById(R.id.edtPaymentRemark);
        this.btnCancel = (Button) view.findViewById(R.id.btnCancel);
        this.btnSave = (Button) view.findViewById(R.id.btnSave);

        // Cancel deletes any temp photo as it closes, so an unsaved proof file does not stay in
        // the temp directory.
        this.btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                dismiss();
                deleteTempFile();
            }
        });

        this.btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                validateDataAndSave();
            }
        });

        this.imvPaymentPhoto.setOnClickListener(onClickAddPhoto);

        this.userManager = UserManager.getInstance();
        this.cameraManager = new CameraManager(getActivity(), 60);
        // Glide shows the placeholder while loading and the error drawable if loading fails.
        // centerInside scales the photo to fit the view without cropping it.
        this.glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is available by this point, so the dialog-level flags are set here.
        // initialData runs after the views were bound in onCreateView.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initialData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, leaves the current photo unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The codes 82 and 83 must match the ones passed to the pickers in
                // onClickAddPhoto.
                case 82: // picked from gallery
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        displayPhotoFromPicked(data.getData());
                    }
                    break;
                case 83: // taken with camera
                    // cameraManager has to process the result first, before displayPhotoFromTaken
                    // can save the captured image.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
            }
        }
    }

    /**
     * Without arguments pacJob stays null. validateDataAndSave then throws inside its try block,
     * and the catch shows the exception message.
     */
    private void initialData() {
        Bundle argument = getArguments();
        if (BeanUtils.isNotEmpty(argument)) {
            pacJob = Parcels.unwrap(argument.getParcelable("PACJOB"));
        }
    }

    /**
     * Offers a choice between camera and gallery. Both results return to this fragment's
     * onActivityResult, with code 83 for the camera and 82 for the gallery.
     */
    private OnOneClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            PhotoChoiceDialog photoChoiceDialog = new PhotoChoiceDialog(getActivity(), new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    // Passing the fragment rather than the activity sends the camera result to
                    // this fragment's onActivityResult.
                    cameraManager.takePhotoInFragment(CODPaymentDialog.this, 83);
                }

                @Override
                public void onSelectPickGallery() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 82);
                }
            });
            photoChoiceDialog.show();
        }
    };

    private void displayPhotoFromTaken() {
        try {
            // Every photo is written to a new time-stamped temp file. Only the latest path is kept
            // in paymentPhotoDest. The earlier file is deleted when replaced, on cancel, or after a save.
            String destPhoto = cameraManager.savePhotoWithCompress("temp_" + DateUtils.getCurrentTimeInMillis(),
                    AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
            // An empty path means the save failed. The previous photo and its path are kept, and a
            // toast is shown.
            if (!TextUtils.isEmpty(destPhoto)) {
                // Deleting before reassigning removes the previous photo's file. Swapping these
                // two steps would leave that file behind with nothing tracking it.
                deleteTempFile();
                this.paymentPhotoDest = destPhoto;
                Glide.with(getActivity())
                        .setDefaultRequestOptions(glideRequestOptions)
                        .load(destPhoto)
                        .apply(this.glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                        .into(imvPaymentPhoto);
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), e.getMessage());
        }
    }

    /**
     * Decodes the picked image through the content resolver, then saves a compressed copy into the
     * temp directory the same way as a camera photo. Both sources therefore end up as a file path
     * the upload can read.
     */
    private void displayPhotoFromPicked(Uri uri) {
        try {
            if (uri != null) {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // If the bitmap is null, nothing changes and no toast is shown.
                if (bitmap != null) {
                    String destPhoto = cameraManager.savePhotoFromBitmapWithCompress(bitmap,
                            "temp_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP, MagicalCamera.JPEG,
                            50, 720, 480);
                    if (!TextUtils.isEmpty(destPhoto)) {
                        deleteTempFile();
                        this.paymentPhotoDest = destPhoto;
                        Glide.with(getActivity())
                                .setDefaultRequestOptions(glideRequestOptions)
                                .load(destPhoto)
                                .apply(this.glideRequestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                                .into(imvPaymentPhoto);
                    } else {
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                    }
                }
            } else {
                AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), e.getMessage());
        }
    }

    private void validateDataAndSave() {
        // 0 means no type is chosen. The values 1 for cash and 2 for transfer are the ids sent as
        // the payment type.
        int _paymentTypeId = 0;
        if (this.rdoPaymentTypeCash.isChecked()) {
            _paymentTypeId = 1;
        } else if (this.rdoPaymentTypeTransfer.isChecked()) {
            _paymentTypeId = 2;
        }

        if (_paymentTypeId == 0) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_select_payment_type));
            return;
        }

        // A proof photo is required. The request is only built once both the type and the photo
        // are present.
        if (TextUtils.isEmpty(paymentPhotoDest)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_take_photo_proof_of_payment));
            return;
        }
        try {
            // Each text value becomes its own multipart part. The pac id comes from the job passed
            // in the arguments.
            RequestBody paramPacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));
            RequestBody paramPaymentId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacJobPayment().getPaymentTypeId()));
            RequestBody paramPaymentTypeId = ApiRequester.createRequestBodyParam(Integer.toString(_paymentTypeId));
            RequestBody paramRemark = ApiRequester.createRequestBodyParam(edtPaymentRemark.getText().toString());

            File file = FilesUtils.getFile(paymentPhotoDest);
            RequestBody fileBody = ApiRequester.createRequestBodyImage(file);
            // The photo is sent under the form name "proof", using its temp file name.
            MultipartBody.Part filePart = ApiRequester.createFormData("proof", file.getName(), fileBody);

            Call<ObjectResponse> responseCall = ApiRequester.getService().savePacJobPaymentPaid(paramPacId
                    , paramPaymentId, paramPaymentTypeId, paramRemark, filePart);

            // The progress dialog appears only after the request is built, yet the catch below
            // still calls dismissProgressDialog whatever point was reached.
            DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);

            // Every outcome first dismisses the progress dialog. The success parameter shadows the
            // field, so the listener receives the job returned by the server rather than the one
            // from the arguments.
            ApiRequester.Request(responseCall, PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(PacJob pacJob) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully)
                            , new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            // Runs only when the user taps the success alert. The temp photo is
                            // not deleted on error, so after an error it can be sent again.
                            dismiss();
                            deleteTempFile();
                            if (listener != null) {
                                listener.onSaved(pacJob);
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
                public void OnFailure(String message, Throwable throwable) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, throwable.getMessage());
                    Crashlytics.logException(throwable);
                }
            });
        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            DialogUtils.showAlertDialog(getActivity(), null, e.getMessage());
            Crashlytics.logException(e);
        }
    }

    public interface Listener {
        void onSaved(PacJob pacJob);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Errors while deleting are logged rather than thrown, so cleanup does not interrupt cancel,
     * save or photo replacement. paymentPhotoDest is not cleared, so it keeps pointing at the
     * removed file until a new photo replaces it.
     */
    private void deleteTempFile() {
        try {
            if (!TextUtils.isEmpty(this.paymentPhotoDest)) {
                File file = new File(this.paymentPhotoDest);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
