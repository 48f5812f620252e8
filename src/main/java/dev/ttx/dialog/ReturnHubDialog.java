/*
 * Collects one or more photos and a drawn signature for a PacJob and uploads them together in one
 * multipart request. onCreateView wires the buttons, and onActivityCreated reads the job from the
 * arguments. Camera and gallery results come back through onActivityResult and are passed to
 * addPhotoToContainer, which stores each tile and its file path under one shared millisecond key.
 * validateDataAndSave sends the photos and the saved signature file. After the success alert is
 * tapped, the dialog closes, removes its temp files and passes the returned PacJob to the
 * Listener.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJob;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.ImageUtils;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.UserManager;
import dev.ttx.plugin.signature.OnAcceptSignatureListeners;
import dev.ttx.plugin.signature.SignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

/**
 * The caller is expected to put a Parcels-wrapped PacJob under "PACJOB" in the arguments, because
 * validateDataAndSave reads pacJob.getPacId(). The caller also sets a Listener to receive the
 * saved job.
 */
public class ReturnHubDialog extends DialogFragment {

    //Views....

    private ImageButton btnAddPhoto;
    private ImageButton btnAddSignature;
    private FlexboxLayout photoContainer;
    private Button btnCancel;
    private Button btnSave;

    private TextView titleSignature;
    private TextView txtSignatureTime;

    private RequestOptions glideRequestOptions;

    /**
     * Keyed by the same millisecond value that is stored as each tile's tag. Entries are added and
     * removed together with photoPathMapper.
     */
    private Map<Long, ImageView> imageViewMapper = new HashMap<>();
    /**
     * Its size decides whether saving is allowed. Its HashMap iteration order, not the order
     * photos were added, decides which file gets which photo[n] name in the upload.
     */
    private Map<Long, String> photoPathMapper = new HashMap<>();
    /**
     * Holds paths that belong to the user's gallery, so deleteTempFile skips them while still
     * deleting captured temp photos.
     */
    private Set<String> galleryPhotoPaths = new HashSet<>();

    //Listeners

    private Listener listener;

    //Others

    private CameraManager cameraManager;
    private UserManager userManager;

    //Object...

    private PacJob pacJob;

    /**
     * Stays null until a signature bitmap has been written to a file. If that write throws, the
     * earlier value is kept.
     */
    private String signaturePath;
    /**
     * Set on every accepted signature, even when writing the file failed. It is only used for the
     * on-screen timestamp.
     */
    private Date signatureTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Together with the dialog flags set in onActivityCreated, back presses and outside taps
        // cannot close the dialog. Only Cancel and the save-success path close it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_return_hub, container, false);
        titleSignature = view.findViewById(R.id.titleSignature);
        txtSignatureTime = view.findViewById(R.id.txtSignatureTime);

        btnAddSignature = view.findViewById(R.id.btnAddSignature);
        btnAddPhoto = view.findViewById(R.id.btnAddPhoto);

        photoContainer = view.findViewById(R.id.photoContainer);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnSave = view.findViewById(R.id.btnSave);

        // The two strings are joined with no separator, so any spacing has to come from the string
        // resources themselves.
        String title = getString(R.string.signature_dialog_title) + getString(R.string.title_hub_user);
        titleSignature.setText(title);

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
                // Cancel removes the temp signature file and the captured camera photos. Gallery
                // originals are left in place.
                deleteTempFile();
            }
        });

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateDataAndSave();
            }
        });

        btnAddPhoto.setOnClickListener(onClickAddPhoto);
        btnAddSignature.setOnClickListener(onCLickSignature);

        userManager = UserManager.getInstance();
        // Created here so it exists before the camera request code 85 can come back through
        // onActivityResult.
        cameraManager = new CameraManager(getActivity(), 60);

        // While Glide loads a tile it shows the three-dot placeholder. If the path cannot be
        // decoded, it shows the red error drawable instead.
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
        // The fragment-level setCancelable does not cover outside touches, so both flags are also
        // set on the Dialog itself.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Runs on every activity creation. If no arguments bundle exists, pacJob stays null.
        initialData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as when the user backs out of the camera or picker,
        // are ignored, and no tile is added.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Photo taken with the camera
                case 85: {
                    // The raw capture must be handed to cameraManager before
                    // savePhotoWithCompress, which then writes a JPEG at quality 50 into the temp
                    // directory.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    try {
                        // The time-based name gives every capture a new file in the temp
                        // directory. deleteTempFile removes it after a successful save or on cancel.
                        String photoPath = cameraManager.savePhotoWithCompress("temp_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                        addPhotoToContainer(photoPath);
                    } catch (Exception e) {
                        DialogUtils.dismissProgressDialog();
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), e.getMessage());
                    }
                }
                break;
                // Photo picked from the gallery
                case 91: {
                    // A missing Intent or URI shows the cannot-load toast instead of adding a
                    // tile.
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        Uri uri = data.getData();
                        try {
                            // Whatever path is returned here is added to photoPathMapper and
                            // recorded as a gallery photo, so deleteTempFile leaves it in place.
                            String photoPath = AppUtils.getRealPathFromURI(uri, getActivity());
                            addPhotoToContainer(photoPath);
                            // Added after the tile, using the same path string, so that
                            // deleteTempFile's contains check matches the photoPathMapper value
                            // exactly.
                            galleryPhotoPaths.add(photoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(getActivity(), e.getMessage());
                        }

                    } else {
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                }
                break;
            }
        }
    }

    /**
     * Parcels.unwrap rebuilds the PacJob from the parcelable stored under "PACJOB".
     */
    private void initialData() {
        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            pacJob = Parcels.unwrap(bundle.getParcelable("PACJOB"));
        }
    }

    /**
     * The request codes used here, 85 for the camera and 91 for the gallery, must match the cases
     * in onActivityResult.
     */
    private OnOneClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            PhotoChoiceDialog choiceDialog = new PhotoChoiceDialog(getActivity(), new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    cameraManager.takePhotoInFragment(ReturnHubDialog.this, 85);
                }

                @Override
                public void onSelectPickGallery() {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The fragment's own startActivityForResult is called, so the result is
                    // delivered to this fragment's onActivityResult rather than only to the
                    // activity.
                    startActivityForResult(intent, 91);
                }
            });
            choiceDialog.show();
        }
    };

    private OnOneClickListener onCLickSignature = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // The cast requires the hosting activity to be an AppCompatActivity.
            SignatureDialog signatureDialog = new SignatureDialog((AppCompatActivity) getActivity(), onAcceptPacJobSignatureListeners);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setSignatureNameEnabled(false);
            signatureDialog.setSignatureNameRequired(false);
            // The signature pad shows the same combined title that was built in onCreateView.
            signatureDialog.setSignatureTitle(titleSignature.getText().toString());
            signatureDialog.show();
        }
    };

    /**
     * An empty path does nothing. Otherwise a square tile is built with converted sizes of 72 and
     * 5, so each tile takes 72 plus 5 on each side, 82 units per row slot. The tile is loaded
     * through Glide and registered in both maps under a new key. Any exception is logged to
     * Crashlytics and shown as a retry alert.
     */
    private void addPhotoToContainer(String photoPath) {
        try {
            if (!TextUtils.isEmpty(photoPath)) {
                // This key also becomes the tile's tag. The click listeners read it back to find
                // the tile's path.
                long key = DateUtils.getCurrentTimeInMillis();
                int size = AppUtils.convertSizeToDP(getActivity(), 72);
                int margin = AppUtils.convertSizeToDP(getActivity(), 5);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(size, size);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.topMargin = margin;
                lp.bottomMargin = margin;

                ImageView imageView = new ImageView(getActivity());

                imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));

                // The padding uses raw pixels, unlike the size and margins, which are converted
                // first.
                imageView.setPadding(5, 5, 5, 5);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each listener keeps its own reference to this tile, so delete and view act on
                // the right entry.
                imageView.setOnLongClickListener(new OnLongClickPhotoListener(imageView));
                imageView.setOnClickListener(new OnClickPhotoListener(imageView));


                Glide.with(getActivity()).load(photoPath).apply(glideRequestOptions).into(imageView);

                photoContainer.addView(imageView);
                // The tag must be set before the user can tap the tile. OnClickPhotoListener
                // returns early when the tag is null.
                imageView.setTag(key);

                imageViewMapper.put(key, imageView);
                photoPathMapper.put(key, photoPath);


                photoContainer.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), getString(R.string.alert_please_try_again));
        }

    }

    /**
     * When the bitmap is null, signaturePath is left unchanged, but signatureTime is still updated
     * and the button image is cleared.
     */
    private OnAcceptSignatureListeners onAcceptPacJobSignatureListeners = new OnAcceptSignatureListeners() {
        @Override
        public void onAccept(Bitmap bitmap, String name, Bundle data) {
            if (BeanUtils.isNotNull(bitmap)) {
                try {
                    // Saved as a PNG into the temp directory with a time-stamped name, so each new
                    // signature creates a new file.
                    signaturePath = cameraManager.savePhotoFromBitmapWithCompress(bitmap, "signature_" + DateUtils.getCurrentTimeInMillis(), AppConstant.DIR_APP_TMP, MagicalCamera.PNG, 50, 720, 480);
                } catch (Exception e) {
                    DialogUtils.dismissProgressDialog();
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), e.getMessage());
                }
            }
            signatureTime = new Date();

            btnAddSignature.setImageBitmap(bitmap);
            // SRC_IN keeps only the shape of the non-transparent stroke pixels and paints them
            // black, whatever the button's tint was.
            btnAddSignature.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
            txtSignatureTime.setText(DateUtils.formatDate(signatureTime, "dd/MM/yyyy HH:mm:ss"));
        }
    };

    /**
     * The checks run in order: at least one photo, then a signature path. Either failure shows an
     * alert before any progress dialog appears. After that point, every exit, whether success,
     * error, failure or exception, dismisses the progress dialog.
     */
    private void validateDataAndSave() {
        if (photoPathMapper.size() <= 0) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_take_photo_return_hub));
            return;
        }
        if (TextUtils.isEmpty(signaturePath)) {
            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_input_signature));
            return;
        }

        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);

        try {

            // A null pacJob throws here. The outer catch logs it and shows the exception message.
            RequestBody reqBodyPacId = ApiRequester.createRequestBodyParam(Integer.toString(pacJob.getPacId()));

            MultipartBody.Part photoSignature = null;
            File file = new File(signaturePath);
            RequestBody reqBodyImage = ApiRequester.createRequestBodyImage(file);
            // If no body can be built for the signature file, photoSignature stays null and is
            // passed to the service as null.
            if (reqBodyImage != null) {
                photoSignature = ApiRequester.createFormData("signature", file.getName(), reqBodyImage);
            }

            // The index only advances for parts that were actually added, so the names stay
            // continuous. For example, with three paths where the second gives a null body, the
            // parts are named photo[0] and photo[1].
            int index = 0;
            List<MultipartBody.Part> photos = new ArrayList<>();
            for (Map.Entry<Long, String> mapper : this.photoPathMapper.entrySet()) {
                if (mapper != null && !TextUtils.isEmpty(mapper.getValue())) {
                    File photoFile = new File(mapper.getValue());
                    RequestBody reqBodyPhoto = ApiRequester.createRequestBodyImage(photoFile);
                    if (reqBodyPhoto != null) {
                        MultipartBody.Part photoPart = ApiRequester.createFormData("photo[" + index + "]", photoFile.getName(), reqBodyPhoto);
                        photos.add(photoPart);

                        index++;
                    }

                }
            }

            // Converted to an array because the service method takes the photo parts as an array.
            MultipartBody.Part[] files = photos.toArray(new MultipartBody.Part[photos.size()]);

            // The callback parameter is named pacJob and hides the field, so onSaved receives the
            // job returned by the server.
            ApiRequester.Request(ApiRequester.getService().saveReturnHubData(reqBodyPacId, photoSignature, files), PacJob.class, new ResponseAsyncListener<PacJob>() {
                @Override
                public void OnSuccess(final PacJob pacJob) {
                    DialogUtils.dismissProgressDialog();
                    // Cleanup and the listener call wait until the user taps the success alert.
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {

                            dismiss();
                            // Deleting after dismiss still works, because the fields and maps stay
                            // populated until the fragment itself is discarded.
                            deleteTempFile();

                            if (listener != null) {
                                listener.onSaved(pacJob);
                            }
                        }
                    });
                }

                @Override
                public void OnError(String s) {
                    // On an error the dialog stays open with its photos and signature, so the user
                    // can press Save again.
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, s);
                }

                @Override
                public void OnFailure(String s, Throwable throwable) {
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showAlertDialog(getActivity(), null, s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            DialogUtils.dismissProgressDialog();
            DialogUtils.showAlertDialog(getActivity(), null, e.getMessage());
        }
    }

    /**
     * Deletes the signature file and every mapped photo path not picked from the gallery. Delete results are ignored, failures
     * are only logged, and the maps are not cleared.
     */
    private void deleteTempFile() {
        try {
            if (!TextUtils.isEmpty(signaturePath)) {
                File file = new File(signaturePath);
                if (file.exists()) {
                    file.delete();
                }
            }

            for (Map.Entry<Long, String> mapper : this.photoPathMapper.entrySet()) {
                // Gallery paths are skipped, so only files this dialog created in the temp
                // directory are deleted.
                if (mapper != null && !TextUtils.isEmpty(mapper.getValue()) && !galleryPhotoPaths.contains(mapper.getValue())) {
                    File photoFile = new File(mapper.getValue());
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Builds its two-item choice dialog once, in the constructor, for each tile. The item order,
     * save and then delete, must match which values 0 and 1 in onItemClickListener.
     */
    private class OnLongClickPhotoListener implements View.OnLongClickListener {

        private ImageView imageView;

        private AlertDialog choiceDialog;
        List<String> items = new ArrayList<>();

        public OnLongClickPhotoListener(ImageView imageView) {
            this.imageView = imageView;

            items.add(getString(R.string.title_save_picture));
            items.add(getString(R.string.delete));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items), onItemClickListener);

            this.choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so releasing does not also fire the tile's
            // click listener.
            choiceDialog.show();
            // Returning true consumes the long press, so releasing does not also fire the
            // tile's click listener.
            return true;
        }

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice list is closed before acting, so the confirm or save steps appear on
                // their own.
                dialog.dismiss();
                switch (which) {
                    case 0: {
                        // Only a BitmapDrawable can be saved. Any other drawable on the tile leads
                        // to the error toast.
                        if (imageView.getDrawable() instanceof BitmapDrawable) {
                            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                            if (drawable != null && drawable.getBitmap() != null) {
                                if (drawable.getBitmap() != null) {
                                    // The tile's bitmap is written out as a JPEG. The toast
                                    // appears once the callback reports the generated path.
                                    DataUtils.downloadPhoto(getActivity(), drawable.getBitmap(), Bitmap.CompressFormat.JPEG, new ImageUtils.OnImageGeneratedListeners() {
                                        @Override
                                        public void onImageGenerated(String path) {
                                            AppUtils.showToast(getActivity(), getString(R.string.info_picture_saved));
                                        }
                                    });
                                } else {
                                    AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                                }
                            } else {
                                AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                            }
                        } else {
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_picture_please_try_again));
                        }
                    }
                    break;
                    case 1: {
                        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                // The Long tag is unboxed to the map key. Removing the entry from
                                // photoPathMapper drops the photo from the upload and from the
                                // count checked before saving.
                                imageViewMapper.remove((long)imageView.getTag());
                                photoPathMapper.remove((long)imageView.getTag());
                                photoContainer.removeView(imageView);
                            }
                        }, new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.confirm), getString(R.string.cancel));
                    }
                    break;
                }
            }
        };
    }

    /**
     * Shows the tile's file full size in PhotoViewDialogFragment. It extends OnOneClickListener,
     * so repeated taps are handled like the other buttons.
     */
    private class OnClickPhotoListener extends OnOneClickListener {
        private ImageView imageView;

        public OnClickPhotoListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onOneClick(View v) {
            if (imageView != null && imageView.getTag() != null) {
                // After a tile has been deleted its path is gone, so the lookup returns null and
                // nothing opens.
                String photoPath = photoPathMapper.get((long)imageView.getTag());
                if (!TextUtils.isEmpty(photoPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PHOTO_PATH", photoPath);
                    // Deletion is turned off in the viewer, so a photo can only be removed through
                    // the long-press menu, which keeps both maps and the container in step.
                    bundle.putBoolean("CAN_DELETE", false);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    PhotoViewDialogFragment fragment = PhotoViewDialogFragment.newInstance();
                    fragment.setArguments(bundle);
                    // The viewer is added through the activity's fragment manager, not as a child
                    // of this dialog.
                    fragment.show(fragmentTransaction, "RETURN_HUB_PHOTO_VIEW");
                }
            }
        }
    }

    /**
     * onSaved is called only after a successful upload and after the success alert has been
     * tapped, with the PacJob returned by the server.
     */
    public interface Listener {
        void onSaved(PacJob pacJob);
    }
}
