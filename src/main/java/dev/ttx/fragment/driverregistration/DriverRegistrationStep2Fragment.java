/*
 * Collects the second page of a driver sign-up (initial name, first and last name, email, birth
 * date, mobile number, a face photo and a citizen card photo) and copies it into a
 * PacJobDriverRegistration set on the fragment. Visibility changes drive the data flow: becoming
 * visible fills the views from the registration object, and being hidden after being visible
 * writes the inputs back. Initial name choices come from the list cached on the registration or,
 * failing that, from a server request whose result is cached back onto it. Photos are taken by
 * camera or picked from the gallery, saved as compressed temp files and shown with Glide, with
 * currentSelectedImageView recording which slot a pending activity result belongs to. verifyStep
 * validates the inputs, saves them and hands the registration to the step listener.
 */
package dev.ttx.fragment.driverregistration;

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
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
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
import dev.ttx.listeners.DriverRegistrationStepListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Step so the stepper can call verifyStep before leaving this page and onError when
 * verification fails.
 */
public class DriverRegistrationStep2Fragment extends Fragment implements Step {

    //Variables
    private ImageView currentSelectedImageView;
    /**
     * Path of the saved temp face photo; set only after a successful save, and verifyStep requires
     * it.
     */
    private String photoFaceFilePath;
    /**
     * Path of the saved temp citizen card photo; set and checked the same way as the face photo
     * path.
     */
    private String photoCitizenCardFilePath;
    /**
     * Filled by GlideRequestListener when a photo load fails, keyed by that listener's attach id.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();
    /**
     * Last value passed to setUserVisibleHint; tells the hide branch whether the page was actually
     * shown, and tells onResume whether progress and error dialogs may appear.
     */
    private boolean isVisible = false;
    /**
     * Choices as received, which may include null or empty-valued entries;
     * setInitialNameListToAdapter skips those.
     */
    private List<PacJobParameter> initialNameList = new ArrayList<>();
    /**
     * Maps each shown spinner text back to its PacJobParameter; with duplicate values the last
     * entry wins.
     */
    private Map<String, PacJobParameter> initialNameMapper = new HashMap<>();


    //UI Elements
    private EditText edtRegFirstName;
    private EditText edtRegLastName;
    private EditText edtRegEmail;
    private EditText edtRegBirthDate;
    private EditText edtRegMobileNumber;
    private Spinner spnRegInitialName;
    private ImageView btnRegPhotoFace;
    private ImageView btnRegPhotoCitizenCard;

    //Date Picker
    private DatePickerDialog birthDatePickerDialog;

    //Spinner
    private ArrayAdapter<String> spnRegInitialNameSelectAdapter;

    //Photo Choice
    private PhotoChoiceDialog photoChoiceDialog;

    //Camera Manager
    private CameraManager cameraManager;

    //Listeners
    private DriverRegistrationStepListener driverRegistrationStepListener;
    /**
     * Used only when the user cancels a failed name-list load, to send the stepper back to step 0.
     */
    private DriverRegistrationActivity.StepListener stepListener;

    //Data for each page
    private PacJobDriverRegistration pacJobDriverRegistration;

    /**
     * Only inflates; the views are looked up later in onViewCreated through initInstance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_registration_step2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    /**
     * The photo click handlers and onActivityResult use cameraManager and photoChoiceDialog
     * without null checks, so they rely on this running before the user can tap a photo.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cameraManager = new CameraManager(getActivity(), 60);
        photoChoiceDialog = new PhotoChoiceDialog(getActivity(), photoChoiceListener);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: first name, last name, birth
     * date, email, face photo, citizen card photo. Text failures set the field error and focus it
     * here; photo failures only return a code, which onError turns into an alert. Only when
     * everything passes are the inputs saved and the registration passed on, and returning null
     * lets the step advance.
     */
    @Override
    public VerificationError verifyStep() {

        if (TextUtils.isEmpty(edtRegFirstName.getText().toString())) {
            edtRegFirstName.setError(getString(R.string.title_please_input_field));
            edtRegFirstName.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegLastName.getText().toString())) {
            edtRegLastName.setError(getString(R.string.title_please_input_field));
            edtRegLastName.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegBirthDate.getText().toString())) {
            edtRegBirthDate.setError(getString(R.string.title_please_input_field));
            edtRegBirthDate.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegEmail.getText().toString())) {
            edtRegEmail.setError(getString(R.string.title_please_input_field));
            edtRegEmail.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        // Photo checks use the paths set after a successful save, not whether an image happens to
        // be shown.
        if (TextUtils.isEmpty(this.photoFaceFilePath)) {
            return new VerificationError("REQUIRED_PHOTO_FACE");
        }

        if (TextUtils.isEmpty(this.photoCitizenCardFilePath)) {
            return new VerificationError("REQUIRED_PHOTO_CITIZEN_CARD");
        }

        // Saving comes before notifying so the listener receives the current inputs.
        saveInputToData();

        if (driverRegistrationStepListener != null) {
            driverRegistrationStepListener.onStepChanged(pacJobDriverRegistration);
        }

        return null;
    }

    @Override
    public void onSelected() {

    }

    /**
     * Only the two photo codes are handled; REQUIRED_FIELD needs nothing more because verifyStep
     * already set the field error and focus.
     */
    @Override
    public void onError(@io.reactivex.annotations.NonNull VerificationError verificationError) {
        if (verificationError != null) {
            switch (verificationError.getErrorMessage()) {
                case "REQUIRED_PHOTO_FACE":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_input_photo_face));
                    btnRegPhotoFace.requestFocus();
                    break;
                case "REQUIRED_PHOTO_CITIZEN_CARD":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_input_photo_citizen_card));
                    btnRegPhotoCitizenCard.requestFocus();
                    break;
            }
        }
    }

    /**
     * Passes the visibility flag so the progress and error dialogs appear only while this page is
     * on screen; while hidden, a failed request stays silent.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInitialNameList(isVisible);
    }

    /**
     * The field still holds the previous visibility until the last line, which is how a
     * visible-to-hidden change is detected. Hiding a page that was never shown writes nothing, so
     * untouched views do not overwrite the registration.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            displayData(isVisible);
        } else {
            if (this.isVisible) {
                saveInputToData();
            }
        }

        this.isVisible = isVisible;
    }

    /**
     * Cancelled or failed results are ignored. The request codes match photoChoiceListener: 91 for
     * the gallery picker, 99 for the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 91:
                    // The picker returns the chosen image as the intent's data URI; without one
                    // nothing is shown and currentSelectedImageView stays set.
                    if (data != null && data.getData() != null && data.getData() instanceof Uri) {
                        displayPhotoFromPicked(data.getData());
                    }
                    break;
                case 99:
                    // The camera result is handed to cameraManager first, then
                    // displayPhotoFromTaken saves and shows it.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
            }
        }
    }

    private void initInstance(View rootView){
        edtRegMobileNumber = rootView.findViewById(R.id.edtRegMobileNumber);
        edtRegFirstName = rootView.findViewById(R.id.edtRegFirstName);
        edtRegLastName = rootView.findViewById(R.id.edtRegLastName);
        edtRegEmail = rootView.findViewById(R.id.edtRegEmail);
        edtRegBirthDate = rootView.findViewById(R.id.edtRegBirthDate);
        spnRegInitialName = rootView.findViewById(R.id.spnRegInitialName);
        btnRegPhotoFace = rootView.findViewById(R.id.btnRegPhotoFace);
        btnRegPhotoCitizenCard = rootView.findViewById(R.id.btnRegPhotoCitizenCard);

        btnRegPhotoFace.setOnClickListener(onClickPhotoFace);
        btnRegPhotoCitizenCard.setOnClickListener(onClickPhotoCitizenCard);

        initDatePicker();
    }

    /**
     * Builds one picker, opening on today's date, that is reused for every tap; a chosen date goes
     * to onBirthDateSetListener, which writes the field.
     */
    private void initDatePicker(){
        Calendar now = Calendar.getInstance();
        birthDatePickerDialog = DatePickerDialog.newInstance(
                onBirthDateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        birthDatePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
        if(edtRegBirthDate != null){
            edtRegBirthDate.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if(birthDatePickerDialog != null){
                        birthDatePickerDialog.show(getActivity().getSupportFragmentManager(), "receiveDateFromDialog");
                    }
                }
            });
        }
    }

    /**
     * Builds the spinner from initialNameList, skipping null items and items with an empty value,
     * and records each shown value in initialNameMapper. selectedIndex is a position in the
     * filtered list, not in initialNameList: for [null, "Mr", "Mrs"] with a saved initial name of
     * "mrs", the list is ["Mr", "Mrs"] and index 1 is selected, since the match ignores case. With
     * no match the first entry is selected. Any exception is logged to Crashlytics and the spinner
     * keeps its previous adapter.
     */
    private void setInitialNameListToAdapter(){
        try {
            List<String> dataList = new ArrayList<>();
            int selectedIndex = 0;
            int initialNameListSize = initialNameList.size();
            for (int i = 0; i < initialNameListSize; i++) {
                PacJobParameter dataItem = initialNameList.get(i);
                if (dataItem != null && !TextUtils.isEmpty(dataItem.getValue())) {
                    dataList.add(dataItem.getValue());
                    initialNameMapper.put(dataItem.getValue(), dataItem);
                    if (pacJobDriverRegistration != null) {
                        // With duplicate matches the later one wins.
                        if (dataItem.getValue().equalsIgnoreCase(pacJobDriverRegistration.getInitialName())) {
                            selectedIndex = dataList.size() - 1;
                        }
                    }
                }
            }
            if (dataList.size() > 0) {

                // Falls back to a lookup through the activity when the field has not been bound
                // yet.
                if (spnRegInitialName == null) {
                    spnRegInitialName = getActivity().findViewById(R.id.spnRegInitialName);
                }

                if (spnRegInitialName != null) {
                    spnRegInitialNameSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dataList);
                    spnRegInitialNameSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRegInitialName.setAdapter(spnRegInitialNameSelectAdapter);
                    // The false argument turns off the selection animation.
                    spnRegInitialName.setSelection(selectedIndex, false);
                }
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    /**
     * Uses two sources in order: the list already cached on the registration, then a server
     * request. The request runs only while both the list and the mapper are empty, so once choices
     * are loaded it is not repeated. showProgressDialog also decides whether errors are reported;
     * with false, a failure leaves the spinner empty without notice.
     */
    private void loadInitialNameList(boolean showProgressDialog){
        if (initialNameList.size() == 0) {
            if (initialNameList != null && initialNameList.isEmpty()) {
                if ((pacJobDriverRegistration != null && pacJobDriverRegistration.getInitialNameList() != null) && pacJobDriverRegistration.getInitialNameList().size() > 0) {
                    this.initialNameList = pacJobDriverRegistration.getInitialNameList();
                    setInitialNameListToAdapter();
                }
            }
        }

        if (initialNameList == null || (initialNameList != null && initialNameList.size() == 0 && initialNameMapper.isEmpty())) {
            if(showProgressDialog){
                DialogUtils.showProgressDialog(getActivity(),null,getString(R.string.loading),false);
            }
            // On success the result is cached on the registration, so later calls take the first
            // branch instead of requesting again.
            ApiRequester.RequestList(ApiRequester.getService().getInitialNameList(), PacJobParameter.class, new ResponseAsyncListener<List<PacJobParameter>>() {
                @Override
                public void OnSuccess(List<PacJobParameter> result) {
                    // Dismissed on every success, even when this request showed no dialog.
                    DialogUtils.dismissProgressDialog();
                    // A null result changes nothing, so the next call requests again.
                    if (result != null) {
                        initialNameList = result;
                        if (pacJobDriverRegistration != null) {
                            pacJobDriverRegistration.setInitialNameList(result);
                        }
                        setInitialNameListToAdapter();
                    }
                }

                @Override
                public void OnError(String message) {
                    // isAdded prevents dialogs from opening after the fragment has left its
                    // activity.
                    if(showProgressDialog && isAdded()) {
                        showError(message);
                    }
                }

                @Override
                public void OnFailure(String protocol, Throwable error) {
                    if(showProgressDialog && isAdded()) {
                        showError(protocol);
                    }
                }

                // Offers retry or cancel. Retry repeats the whole load with the same flag; cancel
                // returns the stepper to step 0, or finishes the activity when no step listener is
                // set.
                private void showError(String message){
                    DialogUtils.dismissProgressDialog();
                    DialogUtils.showConfirmDialog(getActivity(), message, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            loadInitialNameList(showProgressDialog);
                        }
                    }, new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(stepListener != null){
                                stepListener.changeStep(0);
                            }else {
                                if(isAdded() && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                    }, getString(R.string.title_try_again), getString(R.string.cancel));
                }
            });
        }
    }

    /**
     * Starts the name load first. When the load has to go to the server the adapter does not exist
     * yet, so the selection below is skipped and setInitialNameListToAdapter selects the saved
     * name once the response arrives. Text fields are overwritten from the registration, null
     * values included, and photos are shown from the registration's stored paths.
     */
    private void displayData(boolean showProgressDialog) {
        loadInitialNameList(showProgressDialog);
        if (pacJobDriverRegistration != null) {
            if (spnRegInitialName != null && !TextUtils.isEmpty(pacJobDriverRegistration.getInitialName())) {
                if (spnRegInitialNameSelectAdapter != null && spnRegInitialNameSelectAdapter.getCount() > 0) {
                    spnRegInitialName.setAdapter(spnRegInitialNameSelectAdapter);
                    int count = spnRegInitialNameSelectAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        String title = spnRegInitialNameSelectAdapter.getItem(i);
                        // Stops at the first case-insensitive match.
                        if (!TextUtils.isEmpty(title) && title.equalsIgnoreCase(pacJobDriverRegistration.getInitialName())) {
                            spnRegInitialName.setSelection(i, false);
                            break;
                        }
                    }
                }
            }
            edtRegFirstName.setText(pacJobDriverRegistration.getFirstName());
            edtRegLastName.setText(pacJobDriverRegistration.getLastName());
            edtRegEmail.setText(pacJobDriverRegistration.getEmail());
            // An empty birth date clears the field; otherwise it uses dd/MM/yyyy, the same pattern
            // saveInputToData parses, so 15 January 1990 shows as 15/01/1990.
            edtRegBirthDate.setText(BeanUtils.isNotEmpty(pacJobDriverRegistration.getBirthDate())
                    ? DateUtils.formatDate(pacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy")
                    : null);
            edtRegMobileNumber.setText(pacJobDriverRegistration.getTelMobile());

            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoFace())) {
                if (btnRegPhotoFace != null) {
                    displayPhoto(btnRegPhotoFace, pacJobDriverRegistration.getPhotoFace());
                }
            }

            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoCitizenCard())) {
                if (btnRegPhotoCitizenCard != null) {
                    displayPhoto(btnRegPhotoCitizenCard, pacJobDriverRegistration.getPhotoCitizenCard());
                }
            }
        }
    }

    /**
     * Copies the views back into the registration and does nothing while no registration is set.
     * Each view is null-checked separately, so a missing view skips only its own field.
     */
    private void saveInputToData(){
        if(pacJobDriverRegistration != null){
            if(edtRegFirstName != null){
                pacJobDriverRegistration.setFirstName(edtRegFirstName.getText().toString());
            }

            if(edtRegLastName != null){
                pacJobDriverRegistration.setLastName(edtRegLastName.getText().toString());
            }

            if(edtRegEmail != null){
                pacJobDriverRegistration.setEmail(edtRegEmail.getText().toString());
            }

            // An empty field leaves the stored date unchanged, and a text that fails to parse is
            // logged and also leaves it unchanged.
            if(edtRegBirthDate != null){
                try{
                    if(!TextUtils.isEmpty(edtRegBirthDate.getText().toString())) {
                        pacJobDriverRegistration.setBirthDate(DateUtils.parseDate(edtRegBirthDate.getText().toString(), "dd/MM/yyyy"));
                    }
                }catch (Exception ex){
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }

            if(spnRegInitialName != null){
                int selectedInitialNameIndex = spnRegInitialName.getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when nothing is selected, for example before
                // any adapter is set, and the range check skips that case.
                if(selectedInitialNameIndex >= 0 && selectedInitialNameIndex < spnRegInitialName.getCount()) {
                    // Stores the mapped parameter's value, or the shown text itself when the
                    // mapper has no entry for it.
                    String initialNameSelected = spnRegInitialNameSelectAdapter.getItem(selectedInitialNameIndex);
                    PacJobParameter initialName = initialNameMapper.get(initialNameSelected);

                    if(initialName != null){
                        pacJobDriverRegistration.setInitialName(initialName.getValue());
                    }else{
                        pacJobDriverRegistration.setInitialName(initialNameSelected);
                    }
                }
            }

            // Only non-empty paths overwrite, so a photo already on the registration is kept when
            // none was taken during this visit.
            if(!TextUtils.isEmpty(photoFaceFilePath)){
                pacJobDriverRegistration.setPhotoFace(photoFaceFilePath);
            }

            if(!TextUtils.isEmpty(photoCitizenCardFilePath)){
                pacJobDriverRegistration.setPhotoCitizenCard(photoCitizenCardFilePath);
            }
        }
    }

    /**
     * Handles a camera result for the pending slot. The photo is saved under that slot's fixed
     * name in the app temp directory; on success it is shown, its path is stored in the matching
     * field, a tap now opens the viewer and a long press offers view or change. An empty saved
     * path or any exception shows a toast. The finally block clears the pending slot in every
     * case.
     */
    private void displayPhotoFromTaken(){
        if(currentSelectedImageView != null){
            try {
                // Null for views other than the two photo slots, and then nothing is saved.
                String photoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if (!TextUtils.isEmpty(photoName)) {
                    String pathFile = cameraManager.savePhotoWithCompress(photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    if (!TextUtils.isEmpty(pathFile)) {
                        displayPhoto(currentSelectedImageView, pathFile);

                        switch (currentSelectedImageView.getId()) {
                            case R.id.btnRegPhotoFace:
                                photoFaceFilePath = pathFile;
                                break;
                            case R.id.btnRegPhotoCitizenCard:
                                photoCitizenCardFilePath = pathFile;
                                break;
                        }

                        // Replaces the choice-dialog click handler set in initInstance.
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());

                    } else {
                        DialogUtils.dismissProgressDialog();
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                    }
                }
            }catch(Exception ex){
                Crashlytics.logException(ex);
                DialogUtils.dismissProgressDialog();
                ex.printStackTrace();
                AppUtils.showToast(getActivity(), ex.getMessage());
            }finally {
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Gallery version of displayPhotoFromTaken: decodes the picked URI into a bitmap through
     * MediaStore, then saves, shows and records it the same way. The early return after a failed
     * save still runs finally, so the slot is cleared there too. Unlike the camera path,
     * exceptions here are not sent to Crashlytics.
     */
    private void displayPhotoFromPicked(Uri photoUri){
        if (currentSelectedImageView != null && photoUri != null) {
            try {
                String photoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if (!TextUtils.isEmpty(photoName)) {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                    if (bitmap != null) {
                        String pathFile = cameraManager.savePhotoFromBitmapWithCompress(bitmap, photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                        if (TextUtils.isEmpty(pathFile)) {
                            DialogUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                            return;
                        }
                        displayPhoto(currentSelectedImageView, pathFile);

                        switch (currentSelectedImageView.getId()) {
                            case R.id.btnRegPhotoFace:
                                photoFaceFilePath = pathFile;
                                break;
                            case R.id.btnRegPhotoCitizenCard:
                                photoCitizenCardFilePath = pathFile;
                                break;
                        }

                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    }
                }
            } catch (Exception ex) {
                DialogUtils.dismissProgressDialog();
                ex.printStackTrace();
                AppUtils.showToast(getActivity(), ex.getMessage());
            } finally {
                currentSelectedImageView = null;
            }
        }
    }

    /**
     * Loads a local file path with Glide. The disk cache is off, the memory cache is skipped, and
     * a signature built from the current time gives each call a fresh cache key, so a new file
     * saved under the same path shows instead of an old image. The rotate transformation also
     * receives the path. Failures show the red error drawable and are recorded by
     * GlideRequestListener under id 0.
     */
    private void displayPhoto(ImageView imageView, String photoPath){
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(photoPath))
                .error(R.drawable.ic_action_explanation_red);
        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load(photoPath)
                .apply(requestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                .listener(new GlideRequestListener(0))
                .into(imageView);
    }

    /**
     * Opens the path currently held for that slot in PhotoViewDialogFragment with deletion turned
     * off; a slot with no saved path does nothing.
     */
    private void viewPhoto(ImageView imageView){
        if(imageView != null){
            String photoPath = null;
            switch (imageView.getId()) {
                case R.id.btnRegPhotoFace:
                    photoPath = this.photoFaceFilePath;
                    break;
                case R.id.btnRegPhotoCitizenCard:
                    photoPath = this.photoCitizenCardFilePath;
                    break;
            }

            if(!TextUtils.isEmpty(photoPath)){
                Bundle args = new Bundle();
                args.putString("PHOTO_PATH", photoPath);
                args.putBoolean("CAN_DELETE",false);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                dialogFragment.setArguments(args);
                dialogFragment.show(ft, "PHOTO_VIEW");
            }
        }
    }

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    /**
     * verifyStep passes the registration on only when this is set; without it verification still
     * succeeds.
     */
    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * The object this page reads and writes; while it is null, displayData and saveInputToData do
     * nothing and the name list always comes from the server.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * Opens the choice dialog and marks the face slot as pending; the photo arrives later through
     * photoChoiceListener and onActivityResult.
     */
    private OnOneClickListener onClickPhotoFace = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            photoChoiceDialog.show();
            currentSelectedImageView = btnRegPhotoFace;
        }
    };

    /**
     * Same as onClickPhotoFace, for the citizen card slot.
     */
    private OnOneClickListener onClickPhotoCitizenCard = new OnOneClickListener() {
        @Override
        public void onOneClick(View view) {
            photoChoiceDialog.show();
            currentSelectedImageView = btnRegPhotoCitizenCard;
        }
    };

    /**
     * Starts the camera or the gallery for the pending slot, using the request codes that
     * onActivityResult switches on.
     */
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            cameraManager.takePhotoInFragment(DriverRegistrationStep2Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(photoPickerIntent, 91);
        }
    };

    /**
     * Tap handler for a slot that already has a saved photo.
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
     * Long-press menu for a slot that already has a photo, offering view or change. One instance
     * acts as both the long-click listener and the dialog's click listener, and it keeps the
     * pressed view between the two calls.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {

        private View view;
        private List<String> choiceList = new ArrayList<>();
        private Map<Integer, String> choiceMapping = new HashMap<>();
        private AlertDialog choiceDialog;

        /**
         * choiceMapping keys are list positions, taken as size minus one right after each add, so
         * the mapping stays correct if entries are reordered or more are added.
         */
        public OnLongClickExistsPhoto() {

            choiceList.add(getString(R.string.title_view_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_VIEW");

            choiceList.add(getString(R.string.title_change_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            builder.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, choiceList), this);

            choiceDialog = builder.create();
        }

        @Override
        public boolean onLongClick(View view) {
            this.view = view;
            choiceDialog.show();
            // Returning true consumes the long press, so the view's click listener does not
            // also fire when the finger lifts.
            return true;
        }

        /**
         * which is the tapped row's position, looked up in choiceMapping.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            String choice = choiceMapping.get(which);
            switch (choice) {
                case "PHOTO_VIEW":
                    if (view instanceof ImageView) {
                        viewPhoto((ImageView) view);
                    }
                    break;
                case "PHOTO_CHANGE":
                    if (view instanceof ImageView) {
                        // Reuses the first-photo flow: the slot becomes pending, and the next
                        // result replaces its photo and path.
                        photoChoiceDialog.show();
                        currentSelectedImageView = (ImageView) view;
                    }
                    break;
            }
        }
    }

    /**
     * monthOfYear is zero-based like Calendar's months, so it goes straight into Calendar.set;
     * picking 15 January 1990 gives (1990, 0, 15) and the text 15/01/1990. The time of day stays
     * at the current time, and the pattern drops it.
     */
    private DatePickerDialog.OnDateSetListener onBirthDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                if (edtRegBirthDate != null) {
                    edtRegBirthDate.setText(DateUtils.formatDate(cal.getTime(), "dd/MM/yyyy"));
                }
            }catch (Exception ex){
                ex.printStackTrace();
                AppUtils.showToast(getActivity(), ex.getMessage());
            }
        }
    };

    /**
     * Both callbacks return false, so Glide still applies the error drawable or the loaded image
     * itself; the only effect is recording failures in photoErrorId.
     */
    class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Gives each slot its own fixed temp file name; any other id yields null.
     */
    private String getPhotoTmpNameFromImageViewId(int imageViewId){
        String photoName = null;
        switch (imageViewId) {
            case R.id.btnRegPhotoFace:
                photoName = "driver_reg_photo_face";
                break;
            case R.id.btnRegPhotoCitizenCard:
                photoName = "driver_reg_photo_citizen_card";
                break;
        }

        return photoName;
    }
}
