/*
 * Shows a non-cancelable dialog where the user enters a weight in kilograms and attaches photos
 * for one checker-receive record, then uploads the changes. onCreateView inflates the layout and
 * wires the buttons, and onActivityCreated asks for camera permission. Only after permission is
 * granted does initialData read the record from the fragment arguments and fill in its existing
 * weight and photos. Camera and gallery photos are compressed into the app temp folder, their
 * paths are kept in addedPhotoList, and each gets a thumbnail. Removing a photo either queues its
 * server attachment in deletePhotoList or deletes the local file, and saving sends the id, weight,
 * new photos and deleted ids in one multipart request.
 */
package dev.ttx.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.google.android.flexbox.FlexboxLayout;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.DataUtils;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobCheckerReceive;
import dev.ttx.api.model.PacJobCheckerReceiveAttach;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.listeners.OnPacJobCheckerReceiveDataChangedListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.manager.PermissionManager;
import dev.ttx.manager.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

/**
 * Callers must put the record, wrapped with Parcels, under the "PACJOB_CHECKER_RECEIVE" argument.
 * The save step reads that record's id, and the success listener receives the record the server
 * returns.
 */
public class CheckerReceiveWeighingDialog extends AppCompatDialogFragment {

    private PermissionManager permissionManager;
    private UserManager userManager;
    private CameraManager cameraManager;

    private RequestOptions glideRequestOptions;

    private FlexboxLayout photoList;
    private EditText edtWeightKg;
    private ImageButton btnAddPhoto;
    private Button btnClose;
    private Button btnSave;

    /**
     * Local file paths of photos added in this session and not yet uploaded. Each path also has a
     * thumbnail in photoList, and deletePhotoAttach removes the path again.
     */
    private List<String> addedPhotoList = new ArrayList<>();
    /**
     * Attachments that already exist on the server (non-zero id) and that the user removed. Their
     * ids are sent as delete_photo_list entries on save.
     */
    private List<PacJobCheckerReceiveAttach> deletePhotoList = new ArrayList<>();

    /**
     * These codes route onActivityResult: 255 is used for the gallery pick intent and 256 for the
     * camera through cameraManager.
     */
    public static final int REQUEST_CODE_PHOTO_WEIGHT_PICK = 255;
    public static final int REQUEST_CODE_PHOTO_WEIGHT_TAKE = 256;

    private PacJobCheckerReceive pacJobCheckerReceive;

    /**
     * Called with the server's returned record after a successful save, before the success alert
     * is shown.
     */
    private OnPacJobCheckerReceiveDataChangedListener onDataChangedListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Together with the calls in onActivityCreated, this stops back presses and outside taps
        // from closing the dialog. It closes only through Close, a save the user confirms as
        // successful, or a denied camera permission.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_checker_receive_weighing, container, false);
        permissionManager = new PermissionManager((AppCompatActivity) getActivity());
        userManager = UserManager.getInstance();
        cameraManager = new CameraManager(getActivity(), 60);

        // Thumbnails are centered without cropping. A placeholder shows while Glide loads, and the
        // error drawable replaces any photo that fails to load.
        glideRequestOptions = new RequestOptions().centerInside().placeholder(R.drawable.ic_action_three_dot_gray).error(R.drawable.ic_action_explanation_red);

        // Views are bound here, but the data is filled in later from checkPermission, so the
        // fields stay empty until permission is settled.
        initialInstance(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Existing weight and photos load only once the camera permission is known to be granted,
        // either right away or through onRequestPermissionsResult.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 55 must match the request code passed in checkPermission. Only the first entry of the
        // permission and result arrays is examined.
        if (requestCode == 55) {
            if (!TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Refusing the camera permission closes the whole dialog, so the weight can't
                    // be edited without it.
                    dismiss();
                } else {
                    initialData();
                }
            }
        }
    }

    public OnPacJobCheckerReceiveDataChangedListener getOnDataChangedListener() {
        return onDataChangedListener;
    }

    public void setOnDataChangedListener(OnPacJobCheckerReceiveDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(getActivity(), 55);
        } else {
            initialData();
        }
    }

    private void initialInstance(View view) {
        photoList = view.findViewById(R.id.photoList);
        edtWeightKg = view.findViewById(R.id.edtWeightKg);
        btnAddPhoto = view.findViewById(R.id.btnAddPhoto);
        btnClose = view.findViewById(R.id.btnClose);
        btnSave = view.findViewById(R.id.btnSave);

        DataUtils.applyDrawableToThemeColorPrimary(getActivity(), btnAddPhoto.getDrawable());

        btnAddPhoto.setOnClickListener(onClickAddPhoto);
        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                dismiss();
            }
        });
        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                checkAndSaveWeight();
            }
        });
    }

    /**
     * If the arguments bundle is empty, pacJobCheckerReceive stays null and displayExistsData
     * shows nothing.
     */
    private void initialData() {
        Bundle bundle = getArguments();
        if (BeanUtils.isNotEmpty(bundle)) {
            pacJobCheckerReceive = Parcels.unwrap(bundle.getParcelable("PACJOB_CHECKER_RECEIVE"));
        }
        displayExistsData();
    }

    private void displayExistsData() {
        if (pacJobCheckerReceive != null) {
            // The weighing value is formatted through its string form. A width of 1 adds no
            // padding to any non-empty text, so a weight of 12.5 shows as "12.5".
            edtWeightKg.setText(String.format("%1s", pacJobCheckerReceive.getWeighing()));
            if (pacJobCheckerReceive.getAttachList() != null && pacJobCheckerReceive.getAttachList().size() > 0) {
                for (int i = 0, size = pacJobCheckerReceive.getAttachList().size(); i < size; i++) {
                    PacJobCheckerReceiveAttach attach = pacJobCheckerReceive.getAttachList().get(i);
                    // Only attachments of type 2 with a path are shown. New photos are given type
                    // 2 as well, so they match the same filter.
                    if (attach != null && !TextUtils.isEmpty(attach.getPath()) && attach.getType() == 2) {
                        // A path that doesn't already start with the server base gets that base
                        // added in front, so Glide can load it. For example, "uploads/a.jpg"
                        // becomes the server value followed by "uploads/a.jpg". The check stops a
                        // second display from adding the prefix twice. The attachment object
                        // inside the record is changed in place.
                        if (!attach.getPath().startsWith(HttpManager.getInstance().getServer())) {
                            attach.setPath(HttpManager.getInstance().getServer() + attach.getPath());
                        }
                        addPhotoToContainer(attach);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_WEIGHT_PICK:
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        addPhotoFromPicked(data.getData());
                    } else {
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_load_photo_from_gallery));
                    }
                    break;
                case REQUEST_CODE_PHOTO_WEIGHT_TAKE:
                    // cameraManager must process the result first, because addPhotoFromTaken reads
                    // the captured bitmap from it.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    addPhotoFromTaken();
                    break;
            }
        }
    }

    private void addPhotoFromTaken() {
        if (BeanUtils.isNotEmpty(cameraManager.getPhotoAsBitmap())) {
            try {
                // The name is "temp_" followed by the current time in milliseconds, so photos
                // taken at different moments get different files.
                String fileName = "temp_" + DateUtils.getNow().getTime();
                // An empty return means nothing was saved. In that case no path is recorded and no
                // thumbnail is added.
                String dest = cameraManager.savePhotoWithCompress(fileName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                if (!TextUtils.isEmpty(dest)) {
                    addedPhotoList.add(dest);
                    PacJobCheckerReceiveAttach attach = new PacJobCheckerReceiveAttach();
                    attach.setPath(dest);
                    attach.setType(2);
                    addPhotoToContainer(attach);
                }
            } catch (Exception e) {
                // Any open progress dialog is closed and the exception message is shown as a
                // toast, so a failed save leaves the list unchanged.
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            }
        }
    }

    private void addPhotoFromPicked(Uri uri) {
        if (uri != null) {
            try {
                // The full bitmap is decoded from the content resolver, then compressed and saved
                // with the same settings used for camera photos.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                if (bitmap != null) {
                    String fileName = "temp_" + DateUtils.getNow().getTime();
                    String dest = cameraManager.savePhotoFromBitmapWithCompress(bitmap, fileName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    if (!TextUtils.isEmpty(dest)) {
                        addedPhotoList.add(dest);
                    }
                    // The attachment is built even when dest is empty. addPhotoToContainer ignores
                    // an empty path, so no thumbnail appears without a matching addedPhotoList
                    // entry.
                    PacJobCheckerReceiveAttach attach = new PacJobCheckerReceiveAttach();
                    attach.setPath(dest);
                    attach.setType(2);
                    addPhotoToContainer(attach);
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            }
        }
    }

    /**
     * The thumbnail keeps the attachment in its tag, so deletePhotoAttach can tell server photos
     * (non-zero id) from local ones.
     */
    private void addPhotoToContainer(PacJobCheckerReceiveAttach attach) {
        if (attach != null && !TextUtils.isEmpty(attach.getPath())) {
            String photo = attach.getPath();
            // Each thumbnail is a 54dp square with 5dp left and right margins. It is converted to
            // pixels for the current screen.
            int size = AppUtils.convertSizeToDP(getActivity(), 54.0F);
            int margin = AppUtils.convertSizeToDP(getActivity(), 5.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackground(getResources().getDrawable(R.drawable.button_theme_inverse));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A long press opens a one-item delete menu, and a tap opens the full-size viewer,
            // which also allows deletion.
            imageView.setOnLongClickListener(new OnLongClickPhotoAttachListener(photo, imageView));
            imageView.setOnClickListener(new OnClickPhotoAttachListener(photo, imageView));
            Glide.with(getActivity()).load(photo).apply(glideRequestOptions).into(imageView);
            imageView.setTag(R.id.tag_attach, attach);
            photoList.addView(imageView);
            photoList.requestLayout();
        }
    }

    private void checkAndSaveWeight() {
        // An empty weight field shows an inline error and stops the save before any confirmation
        // dialog appears.
        if (TextUtils.isEmpty(edtWeightKg.getText().toString())) {
            edtWeightKg.setError(getString(R.string.title_please_input_field));
        } else {
            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_save_data), new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    // The progress dialog can't be cancelled. Each of the three response callbacks
                    // closes it.
                    DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.saving), false);

                    RequestBody id = ApiRequester.createRequestBodyParam(Integer.toString(pacJobCheckerReceive.getId()));
                    RequestBody weighing = ApiRequester.createRequestBodyParam(edtWeightKg.getText().toString());

                    List<MultipartBody.Part> photoParts = new ArrayList<>();
                    // Only non-empty paths whose files still exist are uploaded. The index comes
                    // from the list position, so with three paths where the second file is gone,
                    // the parts are named [0] and [2].
                    for (int i = 0, size = addedPhotoList.size(); i < size; i++) {
                        if (!TextUtils.isEmpty(addedPhotoList.get(i))) {
                            File file = FilesUtils.getFile(addedPhotoList.get(i));
                            if (file.exists()) {
                                RequestBody photoRequestBody = ApiRequester.createRequestBodyImage(file);
                                if (photoRequestBody != null) {
                                    String filename = "photo_weight_list[" + i + "]";
                                    MultipartBody.Part multiPartImage = ApiRequester.createFormData(filename, file.getName(), photoRequestBody);
                                    photoParts.add(multiPartImage);
                                }
                            }
                        }
                    }
                    MultipartBody.Part[] images = photoParts.toArray(new MultipartBody.Part[photoParts.size()]);

                    List<MultipartBody.Part> deletePhotoParts = new ArrayList<>();
                    if (deletePhotoList.size() > 0) {
                        for (int i = 0, size = deletePhotoList.size(); i < size; i++) {
                            PacJobCheckerReceiveAttach attach = deletePhotoList.get(i);
                            // Only attachments with a non-zero id are sent. As with the photos,
                            // the index in the part name is the list position.
                            if (attach != null && attach.getId() != 0) {
                                String filename = "delete_photo_list[" + i + "]";
                                MultipartBody.Part multiPartParam = ApiRequester.createFormData(filename, Integer.toString(attach.getId()));
                                deletePhotoParts.add(multiPartParam);
                            }
                        }
                    }
                    MultipartBody.Part[] deletePhotos = deletePhotoParts.toArray(new MultipartBody.Part[deletePhotoParts.size()]);

                    // On success the listener receives the server's record, and the dialog closes
                    // once the success alert is confirmed. On error or failure the dialog stays
                    // open with both lists unchanged, so saving again resends the same changes.
                    ApiRequester.Request(ApiRequester.getService().saveCheckerReceiveWeighing(id, weighing, images, deletePhotos), PacJobCheckerReceive.class, new ResponseAsyncListener<PacJobCheckerReceive>() {
                        @Override
                        public void OnSuccess(PacJobCheckerReceive data) {
                            DialogUtils.dismissProgressDialog();
                            if (onDataChangedListener != null) {
                                onDataChangedListener.onChanged(data);
                            }
                            DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.save_successfully), new DialogUtils.OnOneClickListener() {
                                @Override
                                public void onOneClick(DialogInterface dialog, int which) {
                                    dismiss();
                                }
                            });
                        }

                        @Override
                        public void OnError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                        }

                        @Override
                        public void OnFailure(String message, Throwable t) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), message);
                        }
                    });
                }
            }, new DialogUtils.OnOneClickListener() {
                @Override
                public void onOneClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.confirm), getString(R.string.cancel));
        }
    }

    /**
     * The thumbnail is removed first, then the first matching path is dropped from addedPhotoList.
     * After that, a server attachment is queued for deletion, or otherwise the local file is
     * removed from disk.
     */
    private void deletePhotoAttach(ImageView imageView, String dest) {
        if (photoList != null) {
            photoList.removeView(imageView);
        }
        try {
            if (addedPhotoList != null && addedPhotoList.size() > 0) {
                for (int i = 0; i < addedPhotoList.size(); i++) {
                    if (!TextUtils.isEmpty(addedPhotoList.get(i)) && dest.equals(addedPhotoList.get(i))) {
                        addedPhotoList.remove(i);
                        // Only the first match is removed. If the same path was added twice, one
                        // copy stays in the upload list.
                        break;
                    }
                }
            }
            if (imageView != null && imageView.getTag(R.id.tag_attach) instanceof PacJobCheckerReceiveAttach) {
                PacJobCheckerReceiveAttach attach = (PacJobCheckerReceiveAttach) imageView.getTag(R.id.tag_attach);
                // A non-zero id means the photo exists on the server, so it is queued rather than
                // deleted locally. Photos added in this session carry id 0, so their temp files
                // are deleted.
                if (attach != null && attach.getId() != 0) {
                    deletePhotoList.add(attach);
                } else {
                    FilesUtils.checkExistFileAndDelete(getActivity(), FilesUtils.getFile(dest));
                }
            } else {
                FilesUtils.checkExistFileAndDelete(getActivity(), FilesUtils.getFile(dest));
            }
        } catch (Exception e) {
            // Failures are logged and sent to Crashlytics. The thumbnail has already been removed
            // at this point.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The one-item menu is built once, when the thumbnail is created, and reused on every long
     * press. It is tied to that thumbnail's path and view.
     */
    private class OnLongClickPhotoAttachListener implements View.OnLongClickListener {
        private String dest;
        private ImageView imageView;

        private AlertDialog choiceDialog;
        List<String> items = new ArrayList<>();

        private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
                // Position 0 is the only entry, the delete item. Deletion still asks for
                // confirmation before calling deletePhotoAttach.
                if (position == 0 && !TextUtils.isEmpty(dest)) {
                    DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            deletePhotoAttach(imageView, dest);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
                }
            }
        };

        public OnLongClickPhotoAttachListener(String dest, ImageView imageView) {
            this.dest = dest;
            this.imageView = imageView;

            items.add(getString(R.string.delete));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items), onItemClickListener);
            choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the tap listener doesn't also open the
            // viewer.
            choiceDialog.show();
            return true;
        }
    }

    /**
     * Opens the photo in PhotoViewDialogFragment. Deleting from there goes through the same
     * confirmation and deletePhotoAttach path as the long-press menu.
     */
    private class OnClickPhotoAttachListener extends OnOneClickListener {
        private String dest;
        private ImageView imageView;

        private PhotoViewDialogFragment photoViewDialogFragment;

        public OnClickPhotoAttachListener(String dest, ImageView imageView) {
            this.dest = dest;
            this.imageView = imageView;
        }

        @Override
        public void onOneClick(View v) {
            if (!TextUtils.isEmpty(dest)) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", dest);
                // The viewer offers delete but not download. Its delete button reports back
                // through photoViewListener.
                bundle.putBoolean("CAN_DELETE", true);
                bundle.putBoolean("CAN_DOWNLOAD", false);
                FragmentTransaction ftx = getActivity().getSupportFragmentManager().beginTransaction();
                photoViewDialogFragment = PhotoViewDialogFragment.newInstance();
                photoViewDialogFragment.setListener(photoViewListener);
                photoViewDialogFragment.setArguments(bundle);
                photoViewDialogFragment.show(ftx, "RETURN_HUB_PHOTO_VIEW");
            }
        }

        /**
         * After the user confirms, the viewer is closed first and then the photo is removed with
         * deletePhotoAttach, so the viewer never shows a photo that is no longer listed.
         */
        PhotoViewDialogFragment.Listener photoViewListener = new PhotoViewDialogFragment.Listener() {
            @Override
            public void onDelete(Bundle bundle) {
                if (photoViewDialogFragment != null && !TextUtils.isEmpty(dest)) {
                    DialogUtils.showConfirmDialog(getActivity(), getString(R.string.confirm_delete_photo), new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            photoViewDialogFragment.dismiss();
                            deletePhotoAttach(imageView, dest);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.confirm), getString(R.string.cancel));
                }
            }
        };
    }

    /**
     * Shows a camera-or-gallery choice. Both paths start the activity from this fragment, so the
     * result comes back to this fragment's onActivityResult.
     */
    private View.OnClickListener onClickAddPhoto = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            PhotoChoiceDialog photoChoiceDialog = new PhotoChoiceDialog(getActivity(), new PhotoChoiceDialog.Listeners() {
                @Override
                public void onSelectTakePhoto() {
                    // Passing this fragment lets the camera result arrive with
                    // REQUEST_CODE_PHOTO_WEIGHT_TAKE, which then goes to
                    // cameraManager.resultTakePhoto.
                    cameraManager.takePhotoInFragment(CheckerReceiveWeighingDialog.this, REQUEST_CODE_PHOTO_WEIGHT_TAKE);
                }

                @Override
                public void onSelectPickGallery() {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    // The read-URI grant lets the returned content URI be opened by getBitmap in
                    // addPhotoFromPicked.
                    photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(photoPickerIntent, REQUEST_CODE_PHOTO_WEIGHT_PICK);
                }
            });
            photoChoiceDialog.show();
        }
    };
}
