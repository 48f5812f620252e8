/*
 * Collects the vehicle part of a driver registration as one stepper step: a plate number in two
 * halves with its province, the vehicle type, brand, model, color and year, and photos of four
 * sides. The two spinners are filled from list requests that run once each, and a title-keyed map
 * turns the shown title back into its model object. The province list is also cached on the shared
 * registration model. The registration model and listeners come in through setters; displayData
 * copies the model into the views when the step is shown, and saveInputToData copies the views
 * back when the step is hidden or passes verifyStep. Photos share one pending target,
 * currentSelectedImageView: a tap records the view, then the camera or gallery result is saved
 * under a per-side name and its path goes into the matching field.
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

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.api.model.Province;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.listeners.DriverRegistrationStepListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * รถ
 */

public class DriverRegistrationStep3Fragment extends Fragment implements Step {
    /**
     * Shared registration model. It is read by displayData and loadProvinceList and written by
     * saveInputToData. Every access checks it for null, so with no model set the step shows empty
     * fields and saves nothing.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;
    /**
     * Receives the filled model only after verifyStep passes.
     */
    private DriverRegistrationStepListener driverRegistrationStepListener;
    /**
     * Used by the cancel button of the load-error dialogs to send the stepper back to step 0. When
     * it is null, the activity is finished instead.
     */
    private DriverRegistrationActivity.StepListener stepListener;

    private EditText edtRegVehicleBrand;
    private EditText edtRegVehicleModel;
    private EditText edtRegVehicleColor;
    /**
     * The plate number is split over two fields. saveInputToData joins them with "-" and
     * displayData splits the stored value on "-".
     */
    private EditText edtRegVehicleNumberFront;
    private EditText edtRegVehicleNumberEnd;

    private EditText edtRegVehicleYear;

    private ImageView imvPhotoVehicleFront;
    private ImageView imvPhotoVehicleRear;
    private ImageView imvPhotoVehicleLeft;
    private ImageView imvPhotoVehicleRight;

    /**
     * The stored path of each side photo. verifyStep only checks that the path is non-empty; it
     * does not check whether the image loaded.
     */
    private String photoVehicleFrontPath;
    private String photoVehicleRearPath;
    private String photoVehicleLeftPath;
    private String photoVehicleRightPath;

    private Spinner spnRegVehicleType;
    private Spinner spnRegVehicleNumberProvince;

    /**
     * An empty list, together with an empty mapper, tells the load methods that a request is still
     * needed.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<PacJobParameter> vehicleTypeList = new ArrayList<>();

    /**
     * Both adapters hold plain display titles. The mappers below turn the selected title back into
     * its model.
     */
    private ArrayAdapter<String> spnRegVehicleTypeSelectAdapter;
    private ArrayAdapter<String> spnRegProvinceSelectAdapter;

    /**
     * Both maps are keyed by display title, and the placeholder title maps to null, so a
     * placeholder selection reads as nothing chosen. Two entries with the same title collapse into
     * the last one put.
     */
    private Map<String, PacJobParameter> vehicleTypeMapper = new HashMap<>();
    private Map<String, Province> provinceMapper = new HashMap<>();

    /**
     * GlideRequestListener writes a failure flag here under its attachId. displayPhoto always
     * passes 0, so every failed load sets the same entry.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    /** Whether this step was visible to the user at the last visibility change */
    private boolean isVisible = false;

    /** ตัวช่วยถ่ายรูป */
    private CameraManager cameraManager;
    /** เลือกรูป Popup */
    private PhotoChoiceDialog photoChoiceDialog;
    /** รูปตัวปัจบัน ที่เลือก */
    private ImageView currentSelectedImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; child views are bound in onViewCreated.
        View fragmentView = inflater.inflate(R.layout.fragment_driver_registration_step3, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every view field and the photo click handlers that the other methods rely on.
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The camera helper and the choice dialog are built here because both take the activity.
        // The photo click handlers use them, so a tap only works once this has run.
        super.onActivityCreated(savedInstanceState);
        // Camera Manager
        cameraManager = new CameraManager(getActivity(), 60);
        // Photo choice
        photoChoiceDialog = new PhotoChoiceDialog(getActivity(), photoChoiceListener);
    }

    @Override
    public void onSelected() {

    }

    /**
     * Checks fields in screen order and returns on the first failure, so the user sees one problem
     * at a time, and a null result lets the stepper move on. Text fields get an inline error and
     * focus here. Spinner and photo failures only return a code, which onError turns into a
     * dialog. Input is saved and the listener notified only when every check passes.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {


        // VALIDATE
        if (TextUtils.isEmpty(edtRegVehicleNumberFront.getText().toString())) {
            // Whitespace-only text counts as filled, because TextUtils.isEmpty only tests for null
            // or zero length.
            edtRegVehicleNumberFront.setError(getString(R.string.title_please_input_field));
            edtRegVehicleNumberFront.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegVehicleNumberEnd.getText().toString())) {
            edtRegVehicleNumberEnd.setError(getString(R.string.title_please_input_field));
            edtRegVehicleNumberEnd.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        // The check is skipped when the view is missing. The selected title is mapped back through
        // provinceMapper. Leaving the placeholder at position 0 maps to null and fails with
        // REQUIRED_VEHICLE_PROVINCE.
        if (spnRegVehicleNumberProvince != null) {
            int pos = spnRegVehicleNumberProvince.getSelectedItemPosition();
            Province province = null;
            // With no selection, getSelectedItemPosition returns -1, so the adapter is never read
            // for an empty spinner.
            if (pos >= 0 && pos < spnRegVehicleNumberProvince.getCount()) {
                String title = spnRegProvinceSelectAdapter.getItem(pos);
                province = provinceMapper.get(title);
            }
            if (province == null) {
                return new VerificationError("REQUIRED_VEHICLE_PROVINCE");
            }
        }

        // Works like the province check: the placeholder, or a title missing from the mapper,
        // fails with REQUIRED_VEHICLE_TYPE.
        if (spnRegVehicleType != null) {
            int pos = spnRegVehicleType.getSelectedItemPosition();
            PacJobParameter vehicleType = null;
            if (pos >= 0 && pos < spnRegVehicleTypeSelectAdapter.getCount()) {
                String title = spnRegVehicleTypeSelectAdapter.getItem(pos);
                vehicleType = vehicleTypeMapper.get(title);
            }
            if (vehicleType == null) {
                return new VerificationError("REQUIRED_VEHICLE_TYPE");
            }
        }

        if (TextUtils.isEmpty(edtRegVehicleBrand.getText().toString())) {
            edtRegVehicleBrand.setError(getString(R.string.title_please_input_field));
            edtRegVehicleBrand.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegVehicleModel.getText().toString())) {
            edtRegVehicleModel.setError(getString(R.string.title_please_input_field));
            edtRegVehicleModel.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegVehicleColor.getText().toString())) {
            edtRegVehicleColor.setError(getString(R.string.title_please_input_field));
            edtRegVehicleColor.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        if (TextUtils.isEmpty(edtRegVehicleYear.getText().toString())) {
            edtRegVehicleYear.setError(getString(R.string.title_please_input_field));
            edtRegVehicleYear.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }

        // The four photo checks run in the order front, rear, left, right, so the first missing
        // side is the one reported.
        if (TextUtils.isEmpty(photoVehicleFrontPath)) {
            return new VerificationError("REQUIRED_PHOTO_VEHICLE_FRONT");
        }

        if (TextUtils.isEmpty(photoVehicleRearPath)) {
            return new VerificationError("REQUIRED_PHOTO_VEHICLE_REAR");
        }

        if (TextUtils.isEmpty(photoVehicleLeftPath)) {
            return new VerificationError("REQUIRED_PHOTO_VEHICLE_LEFT");
        }

        if (TextUtils.isEmpty(photoVehicleRightPath)) {
            return new VerificationError("REQUIRED_PHOTO_VEHICLE_RIGHT");
        }

        // OK now save all input
        saveInputToData();

        // The listener runs after saveInputToData, so the object it receives already holds every
        // value from this step.
        if (driverRegistrationStepListener != null) {
            driverRegistrationStepListener.onStepChanged(pacJobDriverRegistration);
        }

        return null;
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull VerificationError error) {
        // Turns each code from verifyStep into an alert and moves focus to the view at fault.
        // REQUIRED_FIELD has no case, because verifyStep has already set the inline error and
        // focus for it. Codes with no case are ignored.
        if (error != null) {
            switch (error.getErrorMessage()) {
                // The message is built from three resource strings joined by spaces.
                case "REQUIRED_VEHICLE_PROVINCE": // ทะเบียนรถ ทะเบียนจังหวัด
                    // Alert
                    DialogUtils.showAlertDialog(getActivity(), null,
                            getString(R.string.title_please_select) + " " + getString(R.string.title_province) + " " + getString(R.string.car_license));
                    if (spnRegVehicleNumberProvince != null) {
                        spnRegVehicleNumberProvince.requestFocus();
                    }
                    break;
                case "REQUIRED_VEHICLE_TYPE": // ประเถทรถ
                    // Alert
                    DialogUtils.showAlertDialog(getActivity(), null,
                            getString(R.string.title_please_select) + " " + getString(R.string.title_vehicle_type));
                    if (spnRegVehicleType != null) {
                        spnRegVehicleType.requestFocus();
                    }
                    break;
                case "REQUIRED_PHOTO_VEHICLE_FRONT": // รูปภาพ ด้านหน้า
                    // The four photo cases share one format template and differ only in the side
                    // name filled into it and the view that gets focus.
                    DialogUtils.showAlertDialog(getActivity(), null,
                            String.format(getString(R.string.alert_input_photo_vehicle_side), getString(R.string.title_side_front)));
                    if (imvPhotoVehicleFront != null) {
                        imvPhotoVehicleFront.requestFocus();
                    }
                    break;
                case "REQUIRED_PHOTO_VEHICLE_REAR": // รูปภาพ ด้านหลัง
                    DialogUtils.showAlertDialog(getActivity(), null,
                            String.format(getString(R.string.alert_input_photo_vehicle_side), getString(R.string.title_side_rear)));
                    if (imvPhotoVehicleRear != null) {
                        imvPhotoVehicleRear.requestFocus();
                    }
                    break;
                case "REQUIRED_PHOTO_VEHICLE_LEFT": // รูปภาพ ด้านซ้าย
                    DialogUtils.showAlertDialog(getActivity(), null,
                            String.format(getString(R.string.alert_input_photo_vehicle_side), getString(R.string.title_side_left)));
                    if (imvPhotoVehicleLeft != null) {
                        imvPhotoVehicleLeft.requestFocus();
                    }
                    break;
                case "REQUIRED_PHOTO_VEHICLE_RIGHT": // รูปภาพ ด้านขวา
                    DialogUtils.showAlertDialog(getActivity(), null,
                            String.format(getString(R.string.alert_input_photo_vehicle_side), getString(R.string.title_side_right)));
                    if (imvPhotoVehicleRight != null) {
                        imvPhotoVehicleRight.requestFocus();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Runs both loads on every resume, but each returns at once once its data is present. A
        // progress dialog is shown only if the step was visible at the last visibility change.
        super.onResume();
        loadVehicleTypeList(isVisible);
        loadProvinceList(isVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager calls this on show and hide. Showing fills the views from the model. Hiding
        // saves only when the step was visible before, so a hide that comes before any show does
        // not write empty views into the model.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            displayData(isVisibleToUser);
        } else if (isVisible) {
            saveInputToData();
        }

        // Updated last, so the branches above compare against the previous visibility.
        isVisible = isVisibleToUser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. In that case currentSelectedImageView keeps the
        // tapped view until the next tap.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99: // take photo
                    // cameraManager has to process the result first, because displayPhotoFromTaken
                    // saves the photo through the same manager.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
                case 91: // pick from gallery
                    // A gallery result with no data URI does nothing.
                    if (data != null && data.getData() != null && (data.getData() instanceof Uri)) {
                        displayPhotoFromPicked(data.getData());
                    }
                    break;
            }
        }
    }

    /** กำหนคค่าเริ่มต้น */
    private void initInstance(View rootView) {
        // Spn
        spnRegVehicleType = rootView.findViewById(R.id.spnRegVehicleType);
        spnRegVehicleNumberProvince = rootView.findViewById(R.id.spnRegVehicleNumberProvince);

        // Edt
        edtRegVehicleBrand = rootView.findViewById(R.id.edtRegVehicleBrand);
        edtRegVehicleModel = rootView.findViewById(R.id.edtRegVehicleModel);
        edtRegVehicleColor = rootView.findViewById(R.id.edtRegVehicleColor);
        edtRegVehicleYear = rootView.findViewById(R.id.edtRegVehicleYear);
        edtRegVehicleNumberFront = rootView.findViewById(R.id.edtRegVehicleNumberFront);
        edtRegVehicleNumberEnd = rootView.findViewById(R.id.edtRegVehicleNumberEnd);

        // Vehicle truck
        imvPhotoVehicleFront = rootView.findViewById(R.id.imvPhotoVehicleFront);
        imvPhotoVehicleRear = rootView.findViewById(R.id.imvPhotoVehicleRear);
        imvPhotoVehicleLeft = rootView.findViewById(R.id.imvPhotoVehicleLeft);
        imvPhotoVehicleRight = rootView.findViewById(R.id.imvPhotoVehicleRight);

        // Each view gets its own listener instance. A tap records the view and opens the camera or
        // gallery choice. Once a photo is saved, displayPhotoFromTaken or displayPhotoFromPicked
        // replaces this listener with the viewer and adds a long-press menu.
        imvPhotoVehicleFront.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleRear.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleLeft.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleRight.setOnClickListener(new OnClickVehiclePhoto());
    }

    /** Load Vehicle type */
    private void loadVehicleTypeList(boolean isShowLoading) {
        // Requests only while both the list and the mapper are empty. OnSuccess always puts the
        // placeholder into the mapper, so even an empty server list stops later calls from
        // requesting again.
        if (vehicleTypeList.size() == 0 && vehicleTypeMapper.isEmpty()) {
            if (isShowLoading) {
                // Shown only for loads in the foreground. OnSuccess dismisses it in every case,
                // and showError dismisses it on failure.
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
            }

            ApiRequester.RequestList(
                    ApiRequester.getService().getVehicleTypeList(), PacJobParameter.class,
                    new ResponseAsyncListener<List<PacJobParameter>>() {
                        @Override
                        public void OnSuccess(List<PacJobParameter> vehicleTypes) {
                            DialogUtils.dismissProgressDialog();
                            // isAdded guards the getString and getActivity calls below. A response
                            // that arrives after detach is dropped, and because the list and
                            // mapper stay empty, the next call requests again.
                            if (vehicleTypes != null && isAdded()) {
                                vehicleTypeList = vehicleTypes;
                                ArrayList<String> spnList = new ArrayList<>();
                                spnList.add(getString(R.string.title_please_select));
                                // Index 0 is always the placeholder, which maps to null.
                                vehicleTypeMapper.put(getString(R.string.title_please_select), null);
                                // Add spn
                                int size = vehicleTypes.size();
                                int selectedIndex = 0;
                                // Entries with a null or empty value are skipped, so spinner
                                // indexes count only the accepted entries. Example: A with key 1,
                                // an entry with an empty value, and B with key 2, with a stored
                                // code of "2", give the titles placeholder, A, B and a
                                // selectedIndex of 2.
                                for (int i = 0; i < size; i++) {
                                    PacJobParameter parameter = vehicleTypes.get(i);
                                    if (parameter != null && !TextUtils.isEmpty(parameter.getValue())) {
                                        spnList.add(parameter.getValue());
                                        vehicleTypeMapper.put(parameter.getValue(), parameter);
                                        // Selected index
                                        if (pacJobDriverRegistration != null && parameter.getKey().equalsIgnoreCase(pacJobDriverRegistration.getVehicleTypeCode())) {
                                            // Index of the entry just added, placeholder included.
                                            selectedIndex = spnList.size() - 1;
                                        }
                                    }
                                }

                                if (spnList.size() > 0) {
                                    if (spnRegVehicleType == null) {
                                        // Falls back to the activity's view tree when the field
                                        // was never bound.
                                        spnRegVehicleType = getActivity().findViewById(R.id.spnRegVehicleType);
                                    }
                                    if (spnRegVehicleType != null) {
                                        spnRegVehicleTypeSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spnList);
                                        spnRegVehicleTypeSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnRegVehicleType.setAdapter(spnRegVehicleTypeSelectAdapter);
                                        // The stored type is selected as soon as the adapter is
                                        // created, so a late response still shows the saved choice
                                        // without another call to displayData.
                                        spnRegVehicleType.setSelection(selectedIndex, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void OnError(String message) {
                            // Errors are shown only when a loading dialog was shown and the step
                            // is still attached. In background loads no dialog needs dismissing and
                            // the failure stays silent.
                            if (isShowLoading && isAdded()) {
                                showError(message);
                            }
                        }

                        @Override
                        public void OnFailure(String message, Throwable throwable) {
                            if (isShowLoading && isAdded()) {
                                showError(message);
                            }
                        }

                        // Dismisses the progress dialog, then offers a retry or a cancel. Retry
                        // reruns the load with the same flag, so the progress dialog shows again.
                        private void showError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showConfirmDialog(getActivity(), message, new DialogUtils.OnOneClickListener() {
                                                              @Override
                                                              public void onOneClick(DialogInterface dialog, int which) {
                                                                  // The retry goes back through the empty-data guard
                                                                  // of loadVehicleTypeList, so it requests only if
                                                                  // nothing has arrived in the meantime.
                                                                  loadVehicleTypeList(isShowLoading);
                                                              }
                                                          }
                                    , new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancel goes back to the first step when a step
                                            // listener is set, and otherwise finishes the
                                            // activity.
                                            if (stepListener != null) {
                                                stepListener.changeStep(0);
                                            } else if (isAdded() && getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    },
                                    getString(R.string.title_try_again), getString(R.string.cancel));
                        }
                    });
        }
    }

    /*** Set Province list to Province adapter เรียกใช้เมื่อ ดึงข้อมูลจดหมดแล้ว หรือ Restore ค่าจาก cache ก็ได้
     */
    private void setProvinceListToAdapter() {
        // Builds province titles the same way as vehicle types, but matches the stored province by
        // name rather than by key. It is called after a cache restore and after a network load.
        // Any exception is logged to Crashlytics and swallowed, so a failure leaves the spinner's
        // current adapter in place.
        try {
            ArrayList<String> spnList = new ArrayList<>();
            spnList.add(getString(R.string.title_please_select));
            // The same title keys are put again on each rebuild, so repeated calls overwrite
            // entries rather than grow the map.
            provinceMapper.put(getString(R.string.title_please_select), null);
            // Add spn
            int size = provinceList.size();
            int selectedIndex = 0;
            for (int i = 0; i < size; i++) {
                Province province = provinceList.get(i);
                // Provinces with an empty name are skipped, so they neither appear nor shift the
                // indexes used for selectedIndex.
                if (province != null && !TextUtils.isEmpty(province.getName())) {
                    spnList.add(province.getName());
                    provinceMapper.put(province.getName(), province);
                    // Selected index
                    if (pacJobDriverRegistration != null && province.getName().equalsIgnoreCase(pacJobDriverRegistration.getVehicleNumberProvince())) {
                        // Index of the entry just added, placeholder included.
                        selectedIndex = spnList.size() - 1;
                    }
                }
            }

            if (spnList.size() > 0) {
                if (spnRegVehicleNumberProvince == null) {
                    // Same fallback as for vehicle types when the field was never bound.
                    spnRegVehicleNumberProvince = getActivity().findViewById(R.id.spnRegVehicleNumberProvince);
                }
                if (spnRegVehicleNumberProvince != null) {
                    spnRegProvinceSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spnList);
                    spnRegProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRegVehicleNumberProvince.setAdapter(spnRegProvinceSelectAdapter);
                    spnRegVehicleNumberProvince.setSelection(selectedIndex, false);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /** Load Province list */
    private void loadProvinceList(boolean isShowLoading) {
        // Tries the province list cached on the shared model first, so a later visit or a new
        // fragment given the same model skips the request.
        if (provinceList.size() == 0 && provinceList != null && provinceList.isEmpty()) {
            // Get from registration cache
            if (pacJobDriverRegistration != null && pacJobDriverRegistration.getProvinceList() != null && pacJobDriverRegistration.getProvinceList().size() > 0) {
                provinceList = pacJobDriverRegistration.getProvinceList();
                setProvinceListToAdapter();
            }
        }

        // When the cache filled provinceList, this block is skipped. A non-empty mapper also
        // blocks the request.
        if (provinceList.size() == 0 && provinceMapper.isEmpty()) {
            // Unlike the vehicle type load, the progress dialog here also requires the fragment to
            // be attached.
            if (isShowLoading && isAdded()) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
            }

            ApiRequester.RequestList(
                    ApiRequester.getService().getDriverRegProvinceList(),
                    Province.class, new ResponseAsyncListener<List<Province>>() {
                        @Override
                        public void OnSuccess(List<Province> provinces) {
                            DialogUtils.dismissProgressDialog();
                            if (provinces != null) {
                                // The list is stored on the model before the adapter is built, so
                                // the cache is filled even if setProvinceListToAdapter catches an
                                // exception.
                                provinceList = provinces;
                                // Save to registration cache
                                if (pacJobDriverRegistration != null) {
                                    pacJobDriverRegistration.setProvinceList(provinces);
                                }
                                setProvinceListToAdapter();
                            }
                        }

                        @Override
                        public void OnError(String message) {
                            if (isShowLoading && isAdded()) {
                                showError(message);
                            }
                        }

                        @Override
                        public void OnFailure(String message, Throwable throwable) {
                            if (isShowLoading && isAdded()) {
                                showError(message);
                            }
                        }

                        private void showError(String message) {
                            DialogUtils.dismissProgressDialog();
                            DialogUtils.showConfirmDialog(getActivity(), message, new DialogUtils.OnOneClickListener() {
                                                              @Override
                                                              public void onOneClick(DialogInterface dialog, int which) {
                                                                  loadProvinceList(isShowLoading);
                                                              }
                                                          }
                                    , new DialogUtils.OnOneClickListener() {
                                        @Override
                                        public void onOneClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (stepListener != null) {
                                                stepListener.changeStep(0);
                                            } else if (isAdded() && getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    },
                                    getString(R.string.title_try_again), getString(R.string.cancel));
                        }
                    });
        }
    }

    /** แสดงผลข้อมูลในหน้าจอ */
    private void displayData(boolean isVisibleToUser) {
        // Both loads are no-ops once their data is present. The spinner selection below only works
        // when an adapter already exists. While a list is still loading, its adapter is null, and
        // the selection is made instead when the response builds the adapter.
        loadVehicleTypeList(isVisibleToUser);
        loadProvinceList(isVisibleToUser);

        if (pacJobDriverRegistration != null) {
            // vehicle type
            if (spnRegVehicleType != null && !TextUtils.isEmpty(pacJobDriverRegistration.getVehicleTypeCode())) {
                if (spnRegVehicleTypeSelectAdapter != null && spnRegVehicleTypeSelectAdapter.getCount() > 0) {
                    // Set adapter
                    spnRegVehicleType.setAdapter(spnRegVehicleTypeSelectAdapter);
                    for (int i = 0, size = spnRegVehicleTypeSelectAdapter.getCount(); i < size; i++) {
                        String title = spnRegVehicleTypeSelectAdapter.getItem(i);
                        PacJobParameter parameter = vehicleTypeMapper.get(title);
                        if (parameter != null && !TextUtils.isEmpty(parameter.getKey())) {
                            if (parameter.getKey().equalsIgnoreCase(pacJobDriverRegistration.getVehicleTypeCode())) {
                                spnRegVehicleType.setSelection(i, false);
                                break;
                            }
                        }
                    }
                }
            }

            // vehicle province
            if (spnRegVehicleNumberProvince != null && !TextUtils.isEmpty(pacJobDriverRegistration.getVehicleNumberProvince())) {
                if (spnRegProvinceSelectAdapter != null && spnRegProvinceSelectAdapter.getCount() > 0) {
                    // Set adapter
                    spnRegVehicleNumberProvince.setAdapter(spnRegProvinceSelectAdapter);
                    for (int i = 0, size = spnRegProvinceSelectAdapter.getCount(); i < size; i++) {
                        String title = spnRegProvinceSelectAdapter.getItem(i);
                        Province province = provinceMapper.get(title);
                        if (province != null && !TextUtils.isEmpty(province.getName())) {
                            if (province.getName().equalsIgnoreCase(pacJobDriverRegistration.getVehicleNumberProvince())) {
                                spnRegVehicleNumberProvince.setSelection(i, false);
                                break;
                            }
                        }
                    }
                }
            }

            String vehicleNumber = pacJobDriverRegistration.getVehicleNumber();
            if (!TextUtils.isEmpty(vehicleNumber)) {
                // Example: "AB-1234" fills front "AB" and end "1234"; "-1234" clears the front
                // field and fills the end; "AB-" has its trailing empty part dropped by split, so
                // only the front is set; "A-B-C" has three parts, so the end field is left alone.
                String[] splitVehicleNumber = vehicleNumber.split("-");
                // A stored value of just "-", which saveInputToData writes when both halves are
                // empty, splits into an empty array, so neither field is touched.
                if (splitVehicleNumber.length > 0) {
                    if (splitVehicleNumber.length >= 1) {
                        // Set in Vehicle front
                        edtRegVehicleNumberFront.setText(!TextUtils.isEmpty(splitVehicleNumber[0]) ? splitVehicleNumber[0] : null);
                    }

                    if (splitVehicleNumber.length == 2) {
                        // Set in Vehicle End
                        edtRegVehicleNumberEnd.setText(!TextUtils.isEmpty(splitVehicleNumber[1]) ? splitVehicleNumber[1] : null);
                    }
                }
            }
            edtRegVehicleBrand.setText(pacJobDriverRegistration.getVehicleBrand());
            edtRegVehicleModel.setText(pacJobDriverRegistration.getVehicleModel());
            edtRegVehicleColor.setText(pacJobDriverRegistration.getVehicleColor());
            // A year of 0 counts as unset and leaves the field as it is. The format renders the
            // number as text, with a minimum width of one.
            if (pacJobDriverRegistration.getVehicleYear() != 0) {
                edtRegVehicleYear.setText(String.format("%1s", pacJobDriverRegistration.getVehicleYear()));
            }

            // Photo front
            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleFront())) {
                // The stored path is copied into the field even when the view is missing, so
                // verifyStep accepts a photo kept from an earlier visit.
                photoVehicleFrontPath = pacJobDriverRegistration.getPhotoVehicleFront();
                if (imvPhotoVehicleFront != null) {
                    displayPhoto(imvPhotoVehicleFront, pacJobDriverRegistration.getPhotoVehicleFront());
                }
            }

            // Photo rear
            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleRear())) {
                photoVehicleRearPath = pacJobDriverRegistration.getPhotoVehicleRear();
                if (imvPhotoVehicleRear != null) {
                    displayPhoto(imvPhotoVehicleRear, pacJobDriverRegistration.getPhotoVehicleRear());
                }
            }

            // Photo left
            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleSideLeft())) {
                photoVehicleLeftPath = pacJobDriverRegistration.getPhotoVehicleSideLeft();
                if (imvPhotoVehicleLeft != null) {
                    displayPhoto(imvPhotoVehicleLeft, pacJobDriverRegistration.getPhotoVehicleSideLeft());
                }
            }

            // Photo right
            if (!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleSideRight())) {
                photoVehicleRightPath = pacJobDriverRegistration.getPhotoVehicleSideRight();
                if (imvPhotoVehicleRight != null) {
                    displayPhoto(imvPhotoVehicleRight, pacJobDriverRegistration.getPhotoVehicleSideRight());
                }
            }
        }
    }

    /** Save input from page to data */
    private void saveInputToData() {
        // Each value overwrites the model only when its view exists. The year is written only when
        // it is all digits, and photo paths only when non-empty, so an empty or invalid field
        // keeps the model's previous value.
        if (pacJobDriverRegistration != null) {
            if (edtRegVehicleBrand != null) {
                pacJobDriverRegistration.setVehicleBrand(edtRegVehicleBrand.getText().toString());
            }
            if (edtRegVehicleModel != null) {
                pacJobDriverRegistration.setVehicleModel(edtRegVehicleModel.getText().toString());
            }
            if (edtRegVehicleColor != null) {
                pacJobDriverRegistration.setVehicleColor(edtRegVehicleColor.getText().toString());
            }
            if (edtRegVehicleYear != null
                    && !TextUtils.isEmpty(edtRegVehicleYear.getText().toString())
                    && TextUtils.isDigitsOnly(edtRegVehicleYear.getText().toString())) {
                // Non-numeric year text is skipped, so the model keeps its earlier year.
                pacJobDriverRegistration.setVehicleYear(Integer.parseInt(edtRegVehicleYear.getText().toString()));
            }
            // vehicle number
            String vehicleNumber = "";
            // Front
            if (edtRegVehicleNumberFront != null && !TextUtils.isEmpty(edtRegVehicleNumberFront.getText().toString())) {
                // Example: front "AB" and an empty end give "AB-"; two empty halves give "-".
                vehicleNumber += edtRegVehicleNumberFront.getText().toString();
            }
            // - Center
            vehicleNumber += "-";
            // End
            if (edtRegVehicleNumberEnd != null && !TextUtils.isEmpty(edtRegVehicleNumberEnd.getText().toString())) {
                vehicleNumber += edtRegVehicleNumberEnd.getText().toString();
            }
            // The dash is always appended, so the joined number is never empty and always replaces
            // the stored plate number.
            if (!TextUtils.isEmpty(vehicleNumber)) {
                pacJobDriverRegistration.setVehicleNumber(vehicleNumber);
            }

            // vehicle type
            if (spnRegVehicleType != null) {
                int pos = spnRegVehicleType.getSelectedItemPosition();
                // With the placeholder selected, the mapper returns null, so only the type name is
                // set to the placeholder title and the stored type code stays as it was.
                if (pos >= 0 && pos < spnRegVehicleTypeSelectAdapter.getCount()) {
                    String title = spnRegVehicleTypeSelectAdapter.getItem(pos);
                    PacJobParameter parameter = vehicleTypeMapper.get(title);
                    if (parameter != null) {
                        pacJobDriverRegistration.setVehicleTypeCode(parameter.getKey());
                        pacJobDriverRegistration.setVehicleTypeName(parameter.getValue());
                    } else {
                        pacJobDriverRegistration.setVehicleTypeName(title);
                    }
                }
            }

            // vehicle province
            if (spnRegVehicleNumberProvince != null) {
                int pos = spnRegVehicleNumberProvince.getSelectedItemPosition();
                if (pos >= 0 && pos < spnRegProvinceSelectAdapter.getCount()) {
                    String title = spnRegProvinceSelectAdapter.getItem(pos);
                    // The province is stored by its display title. When the placeholder is
                    // selected, the previous province is kept.
                    if (!TextUtils.isEmpty(title) && !getString(R.string.title_please_select).equalsIgnoreCase(title)) {
                        pacJobDriverRegistration.setVehicleNumberProvince(title);
                    }
                }
            }

            // Photo vehicle front path
            if (!TextUtils.isEmpty(photoVehicleFrontPath)) {
                pacJobDriverRegistration.setPhotoVehicleFront(photoVehicleFrontPath);
            }
            // Photo vehicle rear path
            if (!TextUtils.isEmpty(photoVehicleRearPath)) {
                pacJobDriverRegistration.setPhotoVehicleRear(photoVehicleRearPath);
            }
            // Photo vehicle left path
            if (!TextUtils.isEmpty(photoVehicleLeftPath)) {
                pacJobDriverRegistration.setPhotoVehicleSideLeft(photoVehicleLeftPath);
            }
            // Photo vehicle right path
            if (!TextUtils.isEmpty(photoVehicleRightPath)) {
                pacJobDriverRegistration.setPhotoVehicleSideRight(photoVehicleRightPath);
            }
        }
    }

    /** นำรูปที่ถ่ายของ มาแสดง **/
    private void displayPhotoFromTaken() {
        // The view was recorded by the tap that opened the choice dialog. The finally block clears
        // it on every path, so a later result with no new tap is ignored. The temp name is fixed
        // per side, so a retake is saved under the same name as before.
        if (currentSelectedImageView != null) {
            try {
                String photoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if (!TextUtils.isEmpty(photoName)) {
                    String photoPath = cameraManager.savePhotoWithCompress(photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    if (!TextUtils.isEmpty(photoPath)) {
                        displayPhoto(currentSelectedImageView, photoPath);
                        setPhotoPathToVarFromImageViewId(currentSelectedImageView.getId(), photoPath);
                        // Once a side has a photo, a tap opens the viewer instead of the choice
                        // dialog, and a long press offers view or change.
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    } else {
                        // Alert cannot save photo
                        DialogUtils.dismissProgressDialog();
                        // Only a toast is shown; the side keeps its previous path and listeners.
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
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

    /** Display photo picked from gallery */
    private void displayPhotoFromPicked(Uri uri) {
        // Decodes the picked image to a bitmap through the content resolver, then saves it
        // compressed under the same per-side temp name the camera uses, so both sources store one
        // file per side. A null bitmap does nothing.
        if (currentSelectedImageView != null && uri != null) {
            try {
                String photoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if (!TextUtils.isEmpty(photoName)) {
                    // Decoding can throw on an unreadable URI; the catch below reports the
                    // exception message in a toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    if (bitmap != null) {
                        String photoPath = cameraManager.savePhotoFromBitmapWithCompress(bitmap, photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                        if (TextUtils.isEmpty(photoPath)) {
                            DialogUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                            return;
                        }
                        displayPhoto(currentSelectedImageView, photoPath);
                        setPhotoPathToVarFromImageViewId(currentSelectedImageView.getId(), photoPath);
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

    /** Set photo */
    private void setPhotoPathToVarFromImageViewId(int imageViewId, String photoPath) {
        // Maps a photo view id to its path field. Any other id changes nothing.
        switch (imageViewId) {
            case R.id.imvPhotoVehicleFront:
                photoVehicleFrontPath = photoPath;
                break;
            case R.id.imvPhotoVehicleRear:
                photoVehicleRearPath = photoPath;
                break;
            case R.id.imvPhotoVehicleLeft:
                photoVehicleLeftPath = photoPath;
                break;
            case R.id.imvPhotoVehicleRight:
                photoVehicleRightPath = photoPath;
                break;
        }
    }

    /** Get photo path */
    private String getPhotoPathFromImageViewId(int imageViewId) {
        // Returns null for an id that is not one of the four photo views.
        String photoPath = null;
        switch (imageViewId) {
            case R.id.imvPhotoVehicleFront:
                photoPath = photoVehicleFrontPath;
                break;
            case R.id.imvPhotoVehicleRear:
                photoPath = photoVehicleRearPath;
                break;
            case R.id.imvPhotoVehicleLeft:
                photoPath = photoVehicleLeftPath;
                break;
            case R.id.imvPhotoVehicleRight:
                photoPath = photoVehicleRightPath;
                break;
        }

        return photoPath;
    }

    /** นำภาพ มาแสดงผล */
    private void displayPhoto(ImageView imageView, String photoPath) {
        // Memory and disk caching are turned off, and the signature below is the current time, so
        // every call decodes the file again. A retake saved under the same name therefore still
        // shows the new image. The rotation transform is built from the path of each image.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(photoPath))
                .error(R.drawable.ic_action_explanation_red);

        // Because the listener returns false, Glide itself puts either the loaded image or the
        // error drawable into the view.
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(photoPath)
                .apply(
                        options.signature(new ObjectKey(System.currentTimeMillis())))
                .listener(new GlideRequestListener(0))
                .into(imageView);
    }

    /** ดูรูป */
    private void viewPhoto(ImageView imageView) {
        // Opens the photo viewer dialog with the path and with deletion turned off. A view with no
        // stored path does nothing.
        if (imageView != null) {
            String path = getPhotoPathFromImageViewId(imageView.getId());
            if (!TextUtils.isEmpty(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", path);
                bundle.putBoolean("CAN_DELETE", false);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(ft, "PHOTO_VIEW");
            }
        }
    }

    /////////////////////////////////////// PhotoChoiceDialog.Listeners /////////////////////////////////////////////
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            // The 99 request code is the one onActivityResult routes to the camera branch. The
            // call gets this fragment so the result comes back here.
            cameraManager.takePhotoInFragment(DriverRegistrationStep3Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            // The 91 request code matches the gallery branch. Calling startActivityForResult on
            // the fragment sends the result to this fragment's onActivityResult.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(photoPickerIntent, 91);
        }
    };

    /**
     * Records failures in photoErrorId under attachId. Both callbacks return false, so Glide still
     * handles the target itself.
     */
    private class GlideRequestListener implements RequestListener<Drawable> {
        private int attachId = 0;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(attachId, true);
            // important to return false so the error placeholder can be placed
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide set the loaded drawable on the view.
            return false;
        }

    }

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * The model should be set before the step is shown. displayData, saveInputToData and the
     * province cache all skip their work while it is null.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    /**
     * Without a step listener, cancelling a failed list load finishes the whole activity.
     */
    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }

    ////////////////////////////// EVENT ///////////////////////////////////
    private String getPhotoTmpNameFromImageViewId(int imageViewId) {
        // Each side gets a fixed file name. An unknown id returns null, and both photo handlers
        // then skip the save.
        String tmpName = null;
        switch (imageViewId) {
            case R.id.imvPhotoVehicleFront:
                tmpName = "driver_reg_vehicle_front";
                break;
            case R.id.imvPhotoVehicleRear:
                tmpName = "driver_reg_vehicle_rear";
                break;
            case R.id.imvPhotoVehicleLeft:
                tmpName = "driver_reg_vehicle_left";
                break;
            case R.id.imvPhotoVehicleRight:
                tmpName = "driver_reg_vehicle_right";
                break;
        }

        return tmpName;
    }

    /**
     * View Attach photo
     */
    private class OnClickViewPhoto extends OnOneClickListener {
        /**
         * Replaces OnClickVehiclePhoto on a view once it has a saved photo.
         */
        @Override
        public void onOneClick(View v) {
            if (v instanceof ImageView) {
                viewPhoto((ImageView) v);
            }
        }
    }

    // Vehicle
    private class OnClickVehiclePhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            // Records the tapped view so that the later activity result knows which side the photo
            // belongs to.
            if (v instanceof ImageView) {
                photoChoiceDialog.show();
                currentSelectedImageView = (ImageView) v;
            }
        }
    }

    /**
     * Builds its two-item dialog once, in the constructor, so getActivity must be available when
     * it is created. A new instance is attached each time a photo is saved.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {
        private AlertDialog choiceDialog;
        private View view;

        private List<String> choiceList = new ArrayList<>();
        private Map<Integer, String> choiceMapping = new HashMap<>();

        public OnLongClickExistsPhoto() {
            // View Photo
            choiceList.add(getString(R.string.title_view_photo));
            // Each dialog index is mapped to a key in the order the items were added, so the index
            // from onClick resolves to that action.
            choiceMapping.put(choiceList.size() - 1, "PHOTO_VIEW");
            // Change photo
            choiceList.add(getString(R.string.title_change_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            ArrayAdapter<String> items = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, choiceList);
            dialog.setAdapter(items, this);
            choiceDialog = dialog.create();
        }

        @Override
        public boolean onLongClick(View v) {
            // Keeps the pressed view for onClick, which runs later when the user picks an item.
            this.view = v;
            choiceDialog.show();
            // Returning true consumes the long press, so the view's click listener does not
            // also run on release.
            return true;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // which is the tapped item's index, 0 or 1 here. PHOTO_CHANGE goes through the same
            // choice flow as a first photo, so the new path replaces the old one for that side.
            String key = choiceMapping.get(which);
            switch (key) {
                case "PHOTO_VIEW":
                    if (view instanceof ImageView) {
                        viewPhoto((ImageView) view);
                    }
                    break;
                case "PHOTO_CHANGE":
                    if (view instanceof ImageView) {
                        photoChoiceDialog.show();
                        currentSelectedImageView = (ImageView) view;
                    }
                    break;
            }
        }
    }
}
