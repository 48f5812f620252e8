/*
 * Collects a driver registration's bank details: a bank picked from a spinner, an account number,
 * and a photo of the bank book. The host hands in the registration object and the bank list
 * through setters. displayData fills the views from that object, and getInputData writes the
 * edited values back onto it. A tap on the photo opens a camera-or-gallery choice, and the result
 * comes back through onActivityResult. The photo is then compressed to a file, shown with Glide,
 * and its path kept in photoBookBank. currentSelectedImageView links the tap to the later result
 * and is cleared once a result has been handled.
 */
package dev.ttx.fragment.driveruserttxvendorprofile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverUserTtxVendorProfileTab4Fragment extends Fragment {

    /**
     * Marks attach ids whose Glide load failed, keyed by the id given to GlideRequestListener;
     * displayPhoto always passes 0.
     */
    private Map<Integer, Boolean> photoErrorId;
    private PhotoChoiceDialog photoChoiceDialog;
    /**
     * Image view waiting for a camera or gallery result. It is set when the choice dialog opens
     * and reset to null in the finally blocks of both display methods; while null, a returned
     * photo is ignored.
     */
    private ImageView currentSelectedImageView;

    private Spinner spnRegBank;
    private TextView edtRegBankAccountNumber;
    private ImageView imvRegBookBankPhoto;
    private ArrayAdapter<String> spnRegBankSelectAdapter;
    /**
     * Local path of the newest saved photo, null until one is captured or picked; a remote photo
     * shown by displayData does not set it.
     */
    private String photoBookBank;
    private List<PacJobParameter> bankList = new ArrayList<>();
    /**
     * Maps each spinner string to its bank parameter, with the "please select" title mapped to
     * null so that lookups can tell the placeholder apart. Equal values overwrite one another, and
     * the map is never cleared between calls to setBankList.
     */
    private Map<String, PacJobParameter> bankMapper = new HashMap<>();

    private PacJobDriverRegistration pacJobDriverRegistration;

    private CameraManager cameraManager;

    public DriverUserTtxVendorProfileTab4Fragment() {
        photoErrorId = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_user_ttx_vendor_profile_tab4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the activity; onSelectTakePhoto and onActivityResult
        // depend on it being set.
        cameraManager = new CameraManager(getActivity(), 60);

        photoChoiceDialog = new PhotoChoiceDialog(getActivity(), photoChoiceListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped without clearing currentSelectedImageView.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 91 is the request code used by onSelectPickGallery.
                case 91:
                    if (data != null && data.getData() != null) {
                        if (data.getData() instanceof Uri) {
                            this.displayPhotoFromPicked(data.getData());
                        }
                    }
                    break;

                // 99 is the request code used by onSelectTakePhoto; the result is handed to the
                // camera manager before displayPhotoFromTaken saves it.
                case 99:
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    this.displayPhotoFromTaken();
                    break;
            }
        }
    }

    private void initInstance(View view) {
        this.spnRegBank = (Spinner) view.findViewById(R.id.spnRegBank);
        this.edtRegBankAccountNumber = (EditText) view.findViewById(R.id.edtRegBankAccountNumber);
        this.imvRegBookBankPhoto = (ImageView) view.findViewById(R.id.imvRegBookBankPhoto);
        // This first listener opens the photo choice; once a photo is saved, the display methods
        // replace it with view and long-press listeners.
        this.imvRegBookBankPhoto.setOnClickListener(onClickPhotoBookBank);
    }

    /**
     * Builds the spinner with the title at index 0 and then each non-null parameter with a
     * non-empty value. For example, banks [A, null, B] and a registration bank of "b" give entries
     * [title, A, B] and select index 2, because the match ignores case. When several match, the
     * last one wins; with no match or no registration yet, index 0 stays selected. A null list
     * changes nothing.
     */
    public void setBankList(List<PacJobParameter> bankList) {
        if (bankList != null) {
            this.bankList = bankList;

            List<String> stringList = new ArrayList<>();
            stringList.add(getString(R.string.title_please_select));
            this.bankMapper.put(getString(R.string.title_please_select), null);

            int selectIndex = 0;
            int count = bankList.size();
            PacJobParameter parameter;
            for (int i = 0; i < count; i++) {
                parameter = bankList.get(i);
                if (parameter != null && !TextUtils.isEmpty(parameter.getValue())) {
                    stringList.add(parameter.getValue());
                    this.bankMapper.put(parameter.getValue(), parameter);

                    if (this.pacJobDriverRegistration != null) {
                        if (parameter.getValue().equalsIgnoreCase(this.pacJobDriverRegistration.getBankName())) {
                            selectIndex = stringList.size() - 1;
                        }
                    }
                }
            }

            if (stringList.size() > 0) {
                // Before this fragment's view exists, the spinner is looked up in the activity
                // layout; if it is still missing, no adapter is set and only bankList and
                // bankMapper are filled.
                if (this.spnRegBank == null) {
                    this.spnRegBank = (Spinner) getActivity().findViewById(R.id.spnRegBank);
                }

                if (this.spnRegBank != null) {
                    this.spnRegBankSelectAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stringList);
                    this.spnRegBankSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.spnRegBank.setAdapter(this.spnRegBankSelectAdapter);
                    this.spnRegBank.setSelection(selectIndex);
                }
            }
        }

    }

    /**
     * Needs setPacJobDriverRegistration first, and setBankList for the spinner part. The loop
     * finds the first adapter entry whose mapped value equals the bank name, ignoring case; the
     * title maps to null and is skipped. When nothing matches, the current selection stays.
     */
    public void displayData() {
        if (this.pacJobDriverRegistration != null) {
            if (this.spnRegBank != null && !TextUtils.isEmpty(this.pacJobDriverRegistration.getBankName())) {
                if (this.spnRegBankSelectAdapter != null && this.spnRegBankSelectAdapter.getCount() > 0) {
                    int count = this.spnRegBankSelectAdapter.getCount();
                    String item;
                    PacJobParameter parameter;
                    for (int i = 0; i < count; i++) {
                        item = this.spnRegBankSelectAdapter.getItem(i);
                        parameter = this.bankMapper.get(item);

                        if (parameter != null && !TextUtils.isEmpty(parameter.getValue())) {
                            if (parameter.getValue().equalsIgnoreCase(this.pacJobDriverRegistration.getBankName())) {
                                this.spnRegBank.setSelection(i, false);
                                break;
                            }
                        }
                    }
                }
            }

            if (this.edtRegBankAccountNumber != null) {
                // Written even when the account number is null or empty, so it replaces whatever
                // the field held.
                this.edtRegBankAccountNumber.setText(this.pacJobDriverRegistration.getBankAccountNumber());
            }

            if (!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoBookBank())) {
                if (this.imvRegBookBankPhoto != null) {
                    // Shows the stored remote photo but leaves photoBookBank unset, so
                    // getInputData keeps the registration's existing photo value unless a new one
                    // is taken.
                    this.displayPhoto(this.imvRegBookBankPhoto, DataUtils.generateAttachFromURLPath(this.pacJobDriverRegistration.getPhotoBookBank()));
                }
            }
        }
    }

    private OnOneClickListener onClickPhotoBookBank = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            // The dialog choice comes after this listener returns, so the target view is set
            // before any result can arrive.
            photoChoiceDialog.show();
            currentSelectedImageView = imvRegBookBankPhoto;
        }
    };

    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            // Request code 99 routes the camera result to onActivityResult.
            cameraManager.takePhotoInFragment(DriverUserTtxVendorProfileTab4Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            // Request code 91 routes the gallery result; the read flag lets the returned content
            // URI be opened.
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 91);
        }
    };

    /**
     * Handles the camera result for the waiting view. A temp name is found from the view id, and
     * only the book-bank view has one, so other views do nothing. The photo is saved as a JPEG
     * into the app temp directory with the arguments 50, 720 and 480. On success the photo is
     * shown and its path stored; an empty path shows an error toast. The finally block clears the
     * target view on every outcome.
     */
    private void displayPhotoFromTaken() {
        if (this.currentSelectedImageView == null) {
            return;
        }

        try {
            String photoTmpName = this.getPhotoTmpNameFromImageViewId(this.currentSelectedImageView.getId());

            if (!TextUtils.isEmpty(photoTmpName)) {
                String dir = AppConstant.DIR_APP_TMP;

                String photoPath = this.cameraManager.savePhotoWithCompress(photoTmpName,
                        dir,
                        MagicalCamera.JPEG,
                        50,
                        720,
                        480);

                if (!TextUtils.isEmpty(photoPath)) {
                    this.displayPhoto(this.currentSelectedImageView, photoPath);

                    switch (this.currentSelectedImageView.getId()) {
                        case R.id.imvRegBookBankPhoto:
                            this.photoBookBank = photoPath;
                            break;
                    }

                    // Fresh listener instances replace the original one: a tap now previews the
                    // photo, and a long press offers view or change.
                    this.currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                    this.currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                } else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                }
            }
        } catch (Exception e) {
            DialogUtils.dismissProgressDialog();
            e.printStackTrace();
            AppUtils.showToast(getActivity(), e.getMessage());
        } finally {
            this.currentSelectedImageView = null;
        }
    }

    /**
     * Same flow as displayPhotoFromTaken, except that the picked URI is first decoded into a
     * bitmap through the content resolver. The early return on an empty path still runs the
     * finally block, so the target view is cleared. A null bitmap leaves the view unchanged.
     */
    private void displayPhotoFromPicked(Uri uri) {
        if (this.currentSelectedImageView != null && uri != null) {
            try {
                String photoTmpName = this.getPhotoTmpNameFromImageViewId(this.currentSelectedImageView.getId());

                if (!TextUtils.isEmpty(photoTmpName)) {
                    String dir = AppConstant.DIR_APP_TMP;

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                    if (bitmap != null) {
                        String photoPath = this.cameraManager.savePhotoFromBitmapWithCompress(bitmap,
                                photoTmpName,
                                dir,
                                MagicalCamera.JPEG,
                                50,
                                720,
                                480);

                        if (TextUtils.isEmpty(photoPath)) {
                            DialogUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                            return;
                        }

                        this.displayPhoto(this.currentSelectedImageView, photoPath);

                        switch (this.currentSelectedImageView.getId()) {
                            case R.id.imvRegBookBankPhoto:
                                this.photoBookBank = photoPath;
                                break;
                        }

                        this.currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        this.currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    }
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            } finally {
                this.currentSelectedImageView = null;
            }
        }
    }

    /**
     * Disk and memory caching are off, and the signature is the current time, so loading a path
     * again fetches the file anew instead of a cached image. The rotation transformation is built
     * from the same path. A placeholder shows while loading and an error drawable on failure.
     */
    private void displayPhoto(ImageView imageView, String photoPath) {
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(photoPath))
                .error(R.drawable.ic_action_explanation_red);

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).setDefaultRequestOptions(requestOptions).load(photoPath);
        requestBuilder
                .apply(requestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                .listener(new GlideRequestListener(0))
                .into(imageView);
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded image or the error drawable on
     * the target.
     */
    class GlideRequestListener implements RequestListener<Drawable> {
        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(this.attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }

    }

    /**
     * Each instance builds its two-item dialog once. choiceMapping turns the clicked position into
     * an action key (0 means view, 1 means change). The long-pressed view is kept so that onClick
     * knows which photo to act on.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {

        private View view;
        private List<String> choiceList;
        private Map<Integer, String> choiceMapping;
        private AlertDialog choiceDialog;

        public OnLongClickExistsPhoto() {
            this.choiceList = new ArrayList<>();
            this.choiceMapping = new HashMap<>();

            this.choiceList.add(getString(R.string.title_view_photo));
            this.choiceMapping.put(this.choiceList.size() - 1, "PHOTO_VIEW");
            this.choiceList.add(getString(R.string.title_change_photo));
            this.choiceMapping.put(this.choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, this.choiceList), this);

            this.choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View view) {
            this.view = view;
            this.choiceDialog.show();
            // Returning true consumes the event, so the click listener does not also run when the
            // finger lifts.
            return true;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissed before acting, so the photo preview or the choice dialog opens on top of a
            // closed list.
            dialog.dismiss();

            String choiceType = this.choiceMapping.get(which);
            switch (choiceType) {
                case "PHOTO_VIEW":
                    if (this.view instanceof ImageView) {
                        viewPhoto((ImageView) this.view);
                    }
                    break;

                case "PHOTO_CHANGE":
                    if (this.view instanceof ImageView) {
                        // Repeats the first-tap flow with this view as the target, so the new
                        // result replaces its photo and path.
                        photoChoiceDialog.show();
                        currentSelectedImageView = (ImageView) this.view;
                    }
                    break;
            }
        }

    }

    /**
     * A tap previews the photo only when the clicked view is an ImageView.
     */
    private class OnClickViewPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View view) {
            if (view instanceof ImageView) {
                viewPhoto((ImageView) view);
            }
        }
    }

    /**
     * Maps the view id to its stored local path; only the book-bank view maps, and an empty path
     * opens nothing. The preview dialog gets the path under "PHOTO_PATH", with deletion turned
     * off.
     */
    private void viewPhoto(ImageView imageView) {
        if (imageView != null) {
            String photoPath = null;
            switch (imageView.getId()) {
                case R.id.imvRegBookBankPhoto:
                    photoPath = this.photoBookBank;
                    break;
            }

            if (!TextUtils.isEmpty(photoPath)) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", photoPath);
                bundle.putBoolean("CAN_DELETE", false);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment fragmentDialog = PhotoViewDialogFragment.newInstance();
                fragmentDialog.setArguments(bundle);
                fragmentDialog.show(fragmentTransaction, "PHOTO_VIEW");
            }
        }
    }

    /**
     * Returns null for any view except the book-bank photo, and both display methods then skip
     * saving.
     */
    private String getPhotoTmpNameFromImageViewId(int imageViewId) {
        switch (imageViewId) {
            case R.id.imvRegBookBankPhoto:
                return "driver_reg_photo_book_bank";
            default:
                return null;
        }
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    /**
     * Changes the held registration in place and returns it, or returns null if none was set. The
     * selected spinner string is looked up in bankMapper. Picking bank "B" sets both the name and
     * the code from B's parameter. Leaving the title selected maps to null, so the title string
     * becomes the bank name and the code stays as it was. The photo path is overwritten only when
     * a new local photo exists.
     */
    public PacJobDriverRegistration getInputData() {
        if (this.pacJobDriverRegistration != null) {
            if (this.edtRegBankAccountNumber != null) {
                this.pacJobDriverRegistration.setBankAccountNumber(this.edtRegBankAccountNumber.getText().toString());
            }

            if (this.spnRegBank != null) {
                String item;
                PacJobParameter parameter;
                int position = this.spnRegBank.getSelectedItemPosition();
                item = this.spnRegBankSelectAdapter.getItem(position);
                parameter = this.bankMapper.get(item);
                if (parameter != null) {
                    this.pacJobDriverRegistration.setBankName(parameter.getValue());
                    this.pacJobDriverRegistration.setBankCode(parameter.getKey());
                } else {
                    this.pacJobDriverRegistration.setBankName(item);
                }
            }

            if (!TextUtils.isEmpty(this.photoBookBank)) {
                this.pacJobDriverRegistration.setPhotoBookBank(this.photoBookBank);
            }
        }
        return this.pacJobDriverRegistration;
    }
}
