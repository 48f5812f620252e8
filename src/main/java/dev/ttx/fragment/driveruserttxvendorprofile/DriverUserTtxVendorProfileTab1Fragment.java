/*
 * Shows and edits the personal part of a driver registration: an initial-name spinner, first and
 * last name, email, birth date, mobile number, and a face photo and a citizen-card photo. The host
 * hands in the registration object with setPacJobDriverRegistration and the spinner choices with
 * setInitialNameList, calls displayData to fill the views, and later calls getInputData, which
 * writes the edited values back into that same object. Tapping a photo opens PhotoChoiceDialog and
 * stores the tapped view in currentSelectedImageView. The camera (request 99) or gallery (request
 * 91) result then arrives in onActivityResult, which saves a compressed JPEG into the app temp
 * directory, shows it with Glide and records its path for that slot. cameraManager and
 * photoChoiceDialog are built in onActivityCreated, so the photo listeners depend on that callback
 * having run.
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverUserTtxVendorProfileTab1Fragment extends Fragment {
    /**
     * Declared as TextView, but initInstance assigns EditText instances to the five text fields,
     * and getInputData reads them back with getText().toString().
     */
    private TextView edtRegMobileNumber;
    private TextView edtRegEmail;
    private TextView edtRegFirstName;
    private TextView edtRegLastName;
    private TextView edtRegBirthDate;
    private Spinner spnRegInitialName;
    /**
     * Built once in initDatePicker with today's date preselected; picking a date writes dd/MM/yyyy
     * text into edtRegBirthDate through onBirthDateSetListener.
     */
    private DatePickerDialog birthDatePickerDialog;

    private ImageView btnRegPhotoFace;
    private ImageView btnRegPhotoCitizenCard;
    /**
     * Shared by displayData, setInitialNameList and getInputData; getInputData changes this object
     * in place rather than making a copy.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;
    private List<PacJobParameter> initialNameList = new ArrayList<>();
    /**
     * Keyed by each non-empty parameter value; a duplicate value replaces the earlier entry, and
     * the map is never cleared, so values from earlier setInitialNameList calls remain.
     */
    private Map<String, PacJobParameter> initialNameMapper = new HashMap<>();
    private CameraManager cameraManager;
    /**
     * Set only when a photo is saved in this fragment; it stays null for photos loaded from the
     * registration, so getInputData then keeps the registration's existing path.
     */
    private String photoFaceFilePath;
    private String photoCitizenCardFilePath;
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();
    private PhotoChoiceDialog photoChoiceDialog;
    private ArrayAdapter<String> spnRegInitialNameSelectAdapter;
    /**
     * The photo slot waiting for a camera or gallery result; both display methods reset it to null
     * in finally, so a result that arrives with no slot selected is ignored.
     */
    private ImageView currentSelectedImageView;

    public DriverUserTtxVendorProfileTab1Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_user_ttx_vendor_profile_tab1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both objects need the host Activity, and the photo click listeners and the long-click
        // "change" option call them.
        cameraManager = new CameraManager(getActivity(), 60);
        photoChoiceDialog = new PhotoChoiceDialog(getActivity(), photoChoiceListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker changes nothing and leaves
        // currentSelectedImageView as it was.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // 91 is the request code startActivityForResult uses in onSelectPickGallery, and
                // 99 is the one passed to takePhotoInFragment.
                if (requestCode == 91) {
                    if (data != null && data.getData() != null) {
                        Object uri = data.getData();
                        if (uri instanceof Uri) {
                            displayPhotoFromPicked((Uri) uri);
                        }
                    }
                } else if (requestCode == 99) {
                    // The camera manager has to take in the result before displayPhotoFromTaken
                    // asks it to save the photo.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                }
                break;
            }
        }
    }

    private void initInstance(View view) {
        edtRegMobileNumber = (EditText) view.findViewById(R.id.edtRegMobileNumber);
        edtRegFirstName = (EditText) view.findViewById(R.id.edtRegFirstName);
        edtRegLastName = (EditText) view.findViewById(R.id.edtRegLastName);
        edtRegEmail = (EditText) view.findViewById(R.id.edtRegEmail);
        edtRegBirthDate = (EditText) view.findViewById(R.id.edtRegBirthDate);
        spnRegInitialName = view.findViewById(R.id.spnRegInitialName);
        btnRegPhotoFace = view.findViewById(R.id.btnRegPhotoFace);
        btnRegPhotoCitizenCard = view.findViewById(R.id.btnRegPhotoCitizenCard);
        btnRegPhotoFace.setOnClickListener(onClickPhotoFace);
        btnRegPhotoCitizenCard.setOnClickListener(onClickPhotoCitizenCard);
        // Runs after edtRegBirthDate is found, because initDatePicker attaches its click listener
        // to that field.
        initDatePicker();
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed through unchanged, so onDateSet gets the same
        // zero-based month back and can hand it straight to Calendar.set.
        birthDatePickerDialog = DatePickerDialog.newInstance(
                onBirthDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        birthDatePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
        if (edtRegBirthDate != null) {
            edtRegBirthDate.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (birthDatePickerDialog != null) {
                        // Shown through the activity's support fragment manager, so the fragment
                        // must be attached when the field is tapped.
                        birthDatePickerDialog.show(getActivity().getSupportFragmentManager(), "receiveDateFromDialog");
                    }
                }
            });
        }
    }

    /**
     * Builds spinner labels from the non-null parameters with non-empty values and preselects the
     * one that matches the registration's initial name, ignoring case. Call
     * setPacJobDriverRegistration first, or the selection stays at 0. For example, values ["Mr",
     * "", "Mrs"] with initial name "mrs" give labels ["Mr", "Mrs"] and selectedIndex 1. A null
     * list is ignored, and a list with no usable values leaves the spinner unchanged.
     */
    public void setInitialNameList(List<PacJobParameter> initialNameList) {
        if (initialNameList != null) {
            this.initialNameList = initialNameList;
            List<String> texts = new ArrayList<>();
            PacJobParameter parameter;
            int selectedIndex = 0;
            for (int i = 0, len = initialNameList.size(); i < len; i++) {
                parameter = initialNameList.get(i);
                if (parameter != null && !TextUtils.isEmpty(parameter.getValue())) {
                    texts.add(parameter.getValue());
                    initialNameMapper.put(parameter.getValue(), parameter);
                    if (this.pacJobDriverRegistration != null && parameter.getValue().equalsIgnoreCase(this.pacJobDriverRegistration.getInitialName())) {
                        // Uses the position in texts rather than i, because skipped entries would
                        // otherwise shift the index.
                        selectedIndex = texts.size() - 1;
                    }
                }
            }
            if (texts.size() > 0) {
                if (spnRegInitialName == null) {
                    // When initInstance has not run yet, the spinner is searched for in the
                    // activity's view tree instead.
                    spnRegInitialName = getActivity().findViewById(R.id.spnRegInitialName);
                }
                if (spnRegInitialName != null) {
                    spnRegInitialNameSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, texts);
                    spnRegInitialNameSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRegInitialName.setAdapter(spnRegInitialNameSelectAdapter);
                    spnRegInitialName.setSelection(selectedIndex);
                }
            }
        }
    }

    /**
     * Copies the registration into the views. The text fields are used without null checks, so
     * this must run after onViewCreated. The spinner selection is repeated here in case the option
     * list arrived before the registration. The birth date is formatted as dd/MM/yyyy, the same
     * pattern getInputData parses back.
     */
    public void displayData() {
        if (this.pacJobDriverRegistration != null) {
            if (spnRegInitialName != null && !TextUtils.isEmpty(this.pacJobDriverRegistration.getInitialName())) {
                if (spnRegInitialNameSelectAdapter != null && spnRegInitialNameSelectAdapter.getCount() > 0) {
                    String val;
                    for (int i = 0, len = spnRegInitialNameSelectAdapter.getCount(); i < len; i++) {
                        val = spnRegInitialNameSelectAdapter.getItem(i);
                        if (!TextUtils.isEmpty(val) && val.equalsIgnoreCase(this.pacJobDriverRegistration.getInitialName())) {
                            spnRegInitialName.setSelection(i);
                            break;
                        }
                    }
                }
            }
            edtRegFirstName.setText(this.pacJobDriverRegistration.getFirstName());
            edtRegLastName.setText(this.pacJobDriverRegistration.getLastName());
            edtRegEmail.setText(this.pacJobDriverRegistration.getEmail());
            edtRegBirthDate.setText(BeanUtils.isNotEmpty(this.pacJobDriverRegistration.getBirthDate()) ? DateUtils.formatDate(this.pacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy") : null);
            edtRegMobileNumber.setText(this.pacJobDriverRegistration.getTelMobile());

            // Stored photos are loaded from the location DataUtils.generateAttachFromURLPath
            // builds. Their views keep the choice-dialog click listener, and the file path fields
            // stay null.
            if (!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoFace()) && btnRegPhotoFace != null) {
                displayPhoto(
                        btnRegPhotoFace,
                        DataUtils.generateAttachFromURLPath(
                                this.pacJobDriverRegistration.getPhotoFace()
                        )
                );
            }
            if (!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoCitizenCard()) && btnRegPhotoCitizenCard != null) {
                displayPhoto(
                        btnRegPhotoCitizenCard,
                        DataUtils.generateAttachFromURLPath(
                                this.pacJobDriverRegistration.getPhotoCitizenCard()
                        )
                );
            }
            // Posted to run on the UI thread 100 ms later, so focus and keyboard changes caused by
            // the setText calls above are cleared after they happen.
            edtRegFirstName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.clearAllFocus(getActivity());
                    AppUtils.hideKeyboard(getActivity(), edtRegFirstName);
                }
            }, 100);
        }
    }

    private DatePickerDialog.OnDateSetListener onBirthDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            try {
                Calendar calendar = Calendar.getInstance();
                // calendar.set keeps the current time of day, which the dd/MM/yyyy format drops
                // anyway.
                calendar.set(year, monthOfYear, dayOfMonth);
                if (edtRegBirthDate != null) {
                    edtRegBirthDate.setText(DateUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            }
        }
    };
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            // Both choices route their result through onActivityResult; the request codes here
            // must match the checks there.
            cameraManager.takePhotoInFragment(DriverUserTtxVendorProfileTab1Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            // Picks from external image media and grants read permission on the returned Uri,
            // which displayPhotoFromPicked then decodes.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(photoPickerIntent, 91);
        }
    };
    private OnOneClickListener onClickPhotoFace = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Marks which slot the coming result belongs to; the dialog result arrives later, so
            // the order of these two lines does not matter.
            photoChoiceDialog.show();
            currentSelectedImageView = btnRegPhotoFace;
        }
    };
    private OnOneClickListener onClickPhotoCitizenCard = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            photoChoiceDialog.show();
            currentSelectedImageView = btnRegPhotoCitizenCard;
        }
    };

    /**
     * Saves the camera photo under the slot's fixed temp name, so each new photo overwrites that
     * slot's previous file. It shows the photo, records its path for getInputData and viewPhoto,
     * and swaps the view's listeners so a tap views the photo and a long press offers view or
     * change. If the save returns an empty path, an error toast is shown.
     */
    private void displayPhotoFromTaken() {
        if (currentSelectedImageView != null) {
            try {
                String fileTmpName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                // An unknown view id gives a null name, and then nothing is saved.
                if (!TextUtils.isEmpty(fileTmpName)) {
                    String photoPath = cameraManager.savePhotoWithCompress(fileTmpName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    if (!TextUtils.isEmpty(photoPath)) {

                        displayPhoto(
                                currentSelectedImageView,
                                photoPath
                        );

                        switch (currentSelectedImageView.getId()) {
                            case R.id.btnRegPhotoFace: {
                                photoFaceFilePath = photoPath;
                                break;
                            }
                            case R.id.btnRegPhotoCitizenCard: {
                                photoCitizenCardFilePath = photoPath;
                                break;
                            }
                        }
                        // Replaces the choice-dialog listener; each save creates fresh listener
                        // instances, and OnLongClickExistsPhoto builds its own dialog in its
                        // constructor.
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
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
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Gallery counterpart of displayPhotoFromTaken: decodes the picked Uri into a full Bitmap and
     * then follows the same save, show, record and re-listen steps. A null bitmap skips everything
     * except the reset in finally.
     */
    private void displayPhotoFromPicked(Uri uri) {
        if (currentSelectedImageView != null && uri != null) {
            try {
                String fileTmpName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());

                if (!TextUtils.isEmpty(fileTmpName)) {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    if (bitmap != null) {

                        String photoPath = cameraManager.savePhotoFromBitmapWithCompress(bitmap, fileTmpName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                        if (TextUtils.isEmpty(photoPath)) {
                            DialogUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                            // This early return still runs the finally block, which clears
                            // currentSelectedImageView.
                            return;
                        }

                        displayPhoto(
                                currentSelectedImageView,
                                photoPath
                        );

                        switch (currentSelectedImageView.getId()) {
                            case R.id.btnRegPhotoFace: {
                                photoFaceFilePath = photoPath;
                                break;
                            }
                            case R.id.btnRegPhotoCitizenCard: {
                                photoCitizenCardFilePath = photoPath;
                                break;
                            }
                        }
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    }
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            } finally {
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Records a failed load in photoErrorId under the id given at construction. Both callbacks
     * return false, so Glide still applies its own error drawable or sets the loaded image.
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
     * Turns off disk and memory caching and uses a signature taken from the current time, because
     * each slot reuses one temp file name and a cached image would hide a replaced photo.
     * setDefaultRequestOptions also changes the defaults of this fragment's Glide request manager
     * for later requests.
     */
    private void displayPhoto(ImageView imageView, String imagePath) {
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(imagePath))
                .error(R.drawable.ic_action_explanation_red);

        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load(imagePath)
                .apply(requestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                .listener(new GlideRequestListener(0))
                .into(imageView);
    }

    /**
     * Opens the photo viewer only for a path saved in this fragment; slots showing a photo from
     * the registration have a null path here, so nothing opens. Deletion is turned off for the
     * viewer.
     */
    private void viewPhoto(ImageView imageView) {
        if (imageView != null) {
            String filePath = null;
            switch (imageView.getId()) {
                case R.id.btnRegPhotoFace: {
                    filePath = photoFaceFilePath;
                    break;
                }
                case R.id.btnRegPhotoCitizenCard: {
                    filePath = photoCitizenCardFilePath;
                    break;
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                Bundle args = new Bundle();
                args.putString("PHOTO_PATH", filePath);
                args.putBoolean("CAN_DELETE", false);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                dialogFragment.setArguments(args);
                dialogFragment.show(ft, "PHOTO_VIEW");
            }
        }
    }

    private class OnClickViewPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            if (v instanceof ImageView) {
                viewPhoto((ImageView) v);
            }
        }
    }

    /**
     * Serves as both the long-press listener and the handler of its own choice dialog. It
     * remembers the pressed view in v so onClick knows which slot to act on. List position 0 maps
     * to viewing and position 1 to changing the photo.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {
        private View v;
        private List<String> choiceList = new ArrayList<>();
        private Map<Integer, String> choiceMapping = new HashMap<>();
        private AlertDialog choiceDialog;

        public OnLongClickExistsPhoto() {
            choiceList.add(getString(R.string.title_view_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_VIEW");

            choiceList.add(getString(R.string.title_change_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            b.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, choiceList), this);
            choiceDialog = b.create();
        }

        @Override
        public boolean onLongClick(View v) {
            this.v = v;
            choiceDialog.show();
            // Returning true consumes the long press, so the view's tap listener does not also
            // fire.
            return true;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String type = choiceMapping.get(which);
            switch (type) {
                case "PHOTO_VIEW": {
                    if (this.v instanceof ImageView) {
                        viewPhoto((ImageView) this.v);
                    }
                    break;
                }
                case "PHOTO_CHANGE": {
                    if (this.v instanceof ImageView) {
                        photoChoiceDialog.show();
                        // Points the next camera or gallery result at this same slot, overwriting
                        // its temp file and recorded path.
                        currentSelectedImageView = (ImageView) this.v;
                    }
                    break;
                }
            }
        }
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    /**
     * Writes the view values into the registration and returns it, or returns null when none was
     * set. The birth date is replaced only when the field is non-empty; a parse failure is logged
     * to Crashlytics and the previous date is kept. Photo paths are replaced only by photos saved
     * here, so stored paths survive when no new photo was taken.
     */
    public PacJobDriverRegistration getInputData() {
        if (this.pacJobDriverRegistration != null) {
            if (edtRegFirstName != null) {
                this.pacJobDriverRegistration.setFirstName(edtRegFirstName.getText().toString());
            }
            if (edtRegLastName != null) {
                this.pacJobDriverRegistration.setLastName(edtRegLastName.getText().toString());
            }
            if (edtRegEmail != null) {
                this.pacJobDriverRegistration.setEmail(edtRegEmail.getText().toString());
            }
            if (edtRegBirthDate != null) {
                try {
                    if (!TextUtils.isEmpty(edtRegBirthDate.getText().toString())) {
                        this.pacJobDriverRegistration.setBirthDate(
                                DateUtils.parseDate(
                                        edtRegBirthDate.getText().toString(),
                                        "dd/MM/yyyy"
                                )
                        );
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

            if (spnRegInitialName != null) {
                int selectedId = spnRegInitialName.getSelectedItemPosition();
                String spinnerText = spnRegInitialNameSelectAdapter.getItem(selectedId);
                // Looks the label up in initialNameMapper to store the parameter's value, and
                // falls back to the label text when no parameter matches.
                PacJobParameter parameter = initialNameMapper.get(spinnerText);
                if (parameter != null) {
                    this.pacJobDriverRegistration.setInitialName(parameter.getValue());
                } else {
                    this.pacJobDriverRegistration.setInitialName(spinnerText);
                }
            }

            if (!TextUtils.isEmpty(photoFaceFilePath)) {
                this.pacJobDriverRegistration.setPhotoFace(photoFaceFilePath);
            }

            if (!TextUtils.isEmpty(photoCitizenCardFilePath)) {
                this.pacJobDriverRegistration.setPhotoCitizenCard(photoCitizenCardFilePath);
            }
        }
        return pacJobDriverRegistration;
    }

    /**
     * Each slot has its own fixed file name, so every new photo for a slot replaces that slot's
     * earlier file; any other view id returns null.
     */
    private String getPhotoTmpNameFromImageViewId(int viewId) {
        String fileName = null;
        switch (viewId) {
            case R.id.btnRegPhotoFace: {
                fileName = "driver_reg_photo_face";
                break;
            }
            case R.id.btnRegPhotoCitizenCard: {
                fileName = "driver_reg_photo_citizen_card";
                break;
            }
        }
        return fileName;
    }
}
