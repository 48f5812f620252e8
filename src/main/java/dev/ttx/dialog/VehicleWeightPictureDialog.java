/*
 * Shows a zone's weight photos and lets a driver add more. onCreateView reads the job and zone,
 * picks the before and after attach types, wires the add buttons and fills both rows through
 * displayPhotos. An add button records its type in selectedType and opens PhotoChoiceDialog. The
 * camera or gallery result comes back in onActivityResult, which turns it into a file path and
 * starts UploadPacJobPhotoAsyncTask. Its listener swaps in the server's copy of the job and zone,
 * redraws the rows and passes the job on.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobAttach;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.async.UploadPacJobPhotoAsyncTask;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.PacJobAttachType;
import dev.ttx.data.PacJobStatusCode;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.listeners.OnPacJobDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;

import java.util.List;

import org.parceler.Parcels;

/**
 * Vehicle weight photos of one zone, read from the arguments PACJOB and PACJOB_ZONE. A receive
 * zone shows the photos before and after receiving (attach types 1 and 2), a shipping zone those
 * before and after shipping (3 and 4). A driver may add photos while the job is still open; each
 * one is uploaded at once for the zone, and the updated job goes to the
 * OnPacJobDataChangedListener.
 */
public class VehicleWeightPictureDialog extends DialogFragment {
    /**
     * onActivityResult uses these codes to tell a camera result from a gallery pick and returns
     * early for any other code. The camera code is also handed to CameraManager so its result
     * returns here.
     */
    private static final int REQUEST_CODE_TAKE_WEIGHT_PHOTO = 99;
    private static final int REQUEST_CODE_PICK_WEIGHT_PHOTO = 91;

    private PacJob pacJob;
    private PacJobZone pacJobZone;
    /**
     * beforeType and afterType are fixed in onCreateView. selectedType is set by the add button
     * last tapped and read when the photo result arrives, so it decides which row the upload goes
     * to; while it is null, results are ignored.
     */
    private PacJobAttachType beforeType;
    private PacJobAttachType afterType;
    private PacJobAttachType selectedType;

    private LinearLayout beforeContainer;
    private LinearLayout afterContainer;

    /**
     * Starts the camera for this fragment and later saves the photo it took; permission results
     * are forwarded to it as well.
     */
    private CameraManager cameraManager;
    private RequestOptions glideRequestOptions;

    /**
     * Optional; without it the updated job stays only inside this dialog.
     */
    private OnPacJobDataChangedListener onPacJobDataChangedListener;

    public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
        this.onPacJobDataChangedListener = onPacJobDataChangedListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vehicle_weight_picture, container, false);

        Bundle bundle = getArguments();
        // Without arguments the job and zone stay null, so the zone name shows "-", the receive
        // types are used and the add buttons are hidden.
        if (BeanUtils.isNotEmpty(bundle)) {
            pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
            pacJobZone = Parcels.unwrap(bundle.getParcelable("PACJOB_ZONE"));
        }

        // Any zone type other than shipping, including a missing zone, counts as a receive zone.
        // For example, a shipping zone uses WEIGHT_BEFORE_SHIPPING and WEIGHT_AFTER_SHIPPING for
        // its two rows and their titles.
        boolean isShippingZone = pacJobZone != null && pacJobZone.getZoneType() == PacJobZone.ZONE_TYPE_SHIPPING;
        beforeType = isShippingZone ? PacJobAttachType.WEIGHT_BEFORE_SHIPPING : PacJobAttachType.WEIGHT_BEFORE_RECEIVE;
        afterType = isShippingZone ? PacJobAttachType.WEIGHT_AFTER_SHIPPING : PacJobAttachType.WEIGHT_AFTER_RECEIVE;

        cameraManager = new CameraManager(getActivity());
        // centerCrop fills the square thumbnail; the three-dot image shows while loading and the
        // red icon if the load fails.
        glideRequestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        TextView title = view.findViewById(R.id.weightPictureTitle);
        TextView zoneName = view.findViewById(R.id.weightPictureZoneName);
        TextView beforeTitle = view.findViewById(R.id.weightPictureBeforeTitle);
        TextView afterTitle = view.findViewById(R.id.weightPictureAfterTitle);
        beforeContainer = view.findViewById(R.id.weightPictureBeforeContainer);
        afterContainer = view.findViewById(R.id.weightPictureAfterContainer);
        Button btnAddBefore = view.findViewById(R.id.weightPictureBtnAddBefore);
        Button btnAddAfter = view.findViewById(R.id.weightPictureBtnAddAfter);
        Button btnClose = view.findViewById(R.id.weightPictureBtnClose);

        title.setText(getString(R.string.title_vehicle_weight_picture));
        zoneName.setText(pacJobZone != null && !TextUtils.isEmpty(pacJobZone.getZoneName()) ? pacJobZone.getZoneName() : "-");
        beforeTitle.setText(getString(isShippingZone ? R.string.scr_title_weight_before_shipping : R.string.scr_title_weight_before_receive));
        afterTitle.setText(getString(isShippingZone ? R.string.scr_title_weight_after_shipping : R.string.scr_title_weight_after_receive));

        // When adding is not allowed the buttons are removed from the layout rather than left
        // inert.
        if (canAddPhoto()) {
            btnAddBefore.setOnClickListener(new OnClickAddPhoto(beforeType));
            btnAddAfter.setOnClickListener(new OnClickAddPhoto(afterType));
        } else {
            btnAddBefore.setVisibility(View.GONE);
            btnAddAfter.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        displayPhotos();
        return view;
    }

    /**
     * The dialog window exists only once the dialog starts, so the width is set here: full screen
     * width, and height fitted to the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adding needs a known job and zone and a driver user, and the job must not be finished,
     * closed or cancelled. Any other status, including a null one, allows it.
     */
    private boolean canAddPhoto() {
        if (pacJob == null || pacJobZone == null || !UserManager.getInstance().isDriver()) {
            return false;
        }
        PacJobStatusCode statusCode = DataUtils.getPacJobStatusCode(pacJob);
        return statusCode != PacJobStatusCode.FINISHED
                && statusCode != PacJobStatusCode.CLOSED
                && statusCode != PacJobStatusCode.CANCELLED;
    }

    /**
     * Redraws both rows from the current pacJobZone. It is called once from onCreateView and again
     * after each successful upload.
     */
    private void displayPhotos() {
        List<PacJobAttach> zoneAttach = pacJobZone != null ? pacJobZone.getZoneAttach() : null;
        addPhotosToContainer(beforeContainer, DataUtils.filterPacJobAttachByType(zoneAttach, beforeType));
        addPhotosToContainer(afterContainer, DataUtils.filterPacJobAttachByType(zoneAttach, afterType));
    }

    private void addPhotosToContainer(LinearLayout container, List<PacJobAttach> attachList) {
        // Cleared first so that a redraw replaces the thumbnails rather than adding them a second
        // time.
        container.removeAllViews();
        // Thumbnails are 80 dp squares converted to pixels. The 8 in setMargins below is already
        // in pixels.
        int size = AppUtils.convertSizeToDP(getActivity(), 80);
        for (PacJobAttach attach : attachList) {
            final String url = DataUtils.generatePacJobAttachURL(attach);
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, 8, 0);
            imageView.setLayoutParams(params);
            container.addView(imageView);
            // Glide.with(this) ties the load to this fragment's lifecycle, so loads stop with the
            // fragment.
            Glide.with(this).load(url).apply(glideRequestOptions).into(imageView);
            // Tapping opens the full photo in PhotoViewDialogFragment. CAN_DELETE is false, so
            // photos cannot be removed from this dialog.
            imageView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("PHOTO_PATH", url);
                    args.putBoolean("CAN_DELETE", false);
                    PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                    dialogFragment.setArguments(args);
                    dialogFragment.show(getParentFragmentManager(), "WEIGHT_PHOTO_VIEW");
                }
            });
        }
    }

    /**
     * There is one instance per row, carrying that row's attach type to the upload.
     */
    private class OnClickAddPhoto extends OnOneClickListener {
        private PacJobAttachType attachType;

        OnClickAddPhoto(PacJobAttachType attachType) {
            this.attachType = attachType;
        }

        @Override
        public void onOneClick(View v) {
            // Stored before the chooser opens, because the chosen photo arrives later in
            // onActivityResult with no other record of which row it belongs to.
            selectedType = attachType;
            new PhotoChoiceDialog(getActivity(), new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    // Started through the fragment so the result comes back to this fragment's
                    // onActivityResult.
                    cameraManager.takePhotoInFragment(VehicleWeightPictureDialog.this, REQUEST_CODE_TAKE_WEIGHT_PHOTO);
                }

                @Override
                public void onSelectPickGallery() {
                    // Asks for an image from the shared image store. The result carries a content
                    // Uri that is turned into a file path in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CODE_PICK_WEIGHT_PHOTO);
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that arrives with no add button tapped, is dropped.
        if (resultCode != Activity.RESULT_OK || selectedType == null) {
            return;
        }
        try {
            String photoPath = null;
            switch (requestCode) {
                case REQUEST_CODE_TAKE_WEIGHT_PHOTO:
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    // Each file name carries the current milliseconds, so repeated photos do not
                    // overwrite each other in the temp directory.
                    photoPath = cameraManager.savePhotoWithCompress("weight_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    break;
                case REQUEST_CODE_PICK_WEIGHT_PHOTO:
                    // With no data or Uri in the result, photoPath stays null and the empty-path
                    // toast below is shown.
                    if (data != null && data.getData() != null) {
                        photoPath = AppUtils.getRealPathFromURI(data.getData(), getActivity());
                    }
                    break;
                default:
                    return;
            }
            // If no file could be produced, nothing is uploaded.
            if (TextUtils.isEmpty(photoPath)) {
                AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                return;
            }
            // pacJobZone is non-null here, since the add buttons are only wired when canAddPhoto
            // passed. The thread pool executor lets the upload run alongside other AsyncTasks
            // instead of queuing behind them on the default serial executor.
            new UploadPacJobPhotoAsyncTask(getActivity(), pacJob, selectedType, pacJobZone.getZoneId(), photoPath, onUploadPhotoListeners)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Closes a progress dialog in case one is showing, then shows the error text as a
            // toast.
            DialogUtils.dismissProgressDialog();
            e.printStackTrace();
            AppUtils.showToast(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to cameraManager, which takes photos through this fragment.
        cameraManager.resultPermissionRequest(requestCode, permissions, grantResults);
    }

    /**
     * Server callbacks for the upload. onUploadSuccess looks up the updated zone by id; if none
     * matches, the old zone object is kept. The rows are redrawn only while the fragment is
     * attached, but the listener is told of the new job either way.
     */
    private UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners onUploadPhotoListeners = new UploadPacJobPhotoAsyncTask.OnUploadPhotoListeners() {
        @Override
        public void onUploadSuccess(PacJob updatedPacJob) {
            if (updatedPacJob == null) {
                return;
            }
            pacJob = updatedPacJob;
            if (pacJob.getPacjobZone() != null) {
                for (PacJobZone zone : pacJob.getPacjobZone()) {
                    if (zone != null && zone.getZoneId() == pacJobZone.getZoneId()) {
                        pacJobZone = zone;
                        break;
                    }
                }
            }
            if (isAdded()) {
                displayPhotos();
            }
            if (onPacJobDataChangedListener != null) {
                onPacJobDataChangedListener.onPacJobChanged(pacJob);
            }
        }

        // Only an alert is shown; the job, zone and rows stay as they were.
        @Override
        public void onUploadFailed(String errorMsg) {
            if (isAdded()) {
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), errorMsg);
            }
        }
    };
}
