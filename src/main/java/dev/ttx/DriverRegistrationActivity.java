/*
 * Runs a multi-step driver registration form and uploads the result as one multipart request. The
 * StepperLayout shows the steps supplied by DriverRegistrationStepAdapter, and the steps can jump
 * to another step through the StepListener this activity passes in. When the last step completes,
 * the adapter's PacJobDriverRegistration is confirmed with the user and then converted: each text
 * field becomes a text part, and each photo path becomes an image part when its file can be read.
 * The whole set is sent through ApiRequester, and a blocking progress dialog covers the upload
 * until success or an error alert.
 */
package dev.ttx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import dev.ttx.adapter.stepper.DriverRegistrationStepAdapter;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.FilesUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * As the StepperLayout listener, only onCompleted acts; the other three callbacks are empty.
 */
public class DriverRegistrationActivity extends AppCompatActivity implements StepperLayout.StepperListener {

    private StepperLayout stepperLayout;
    private DriverRegistrationStepAdapter driverRegistrationStepAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_registration);
    }

    /**
     * Setup runs here instead of in onCreate. The layout from setContentView is already inflated,
     * so the views can be looked up.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        initInstance();
        initToolbar();
    }

    private void initToolbar() {
        ImageButton btnBack  = findViewById(R.id.btnToolbarBack);
        TextView header = findViewById(R.id.headerText);

        header.setText(getString(R.string.title_driver_registration));

        // Back closes the screen directly, with no confirmation and no save, so any data entered
        // in the steps is dropped.
        btnBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });
    }

    private void initInstance() {
        stepperLayout = findViewById(R.id.stepperLayout);
        // The adapter receives the step listener so that a step can move the stepper to another
        // position by calling changeStep.
        driverRegistrationStepAdapter = new DriverRegistrationStepAdapter(getSupportFragmentManager(), this, listener);
        stepperLayout.setAdapter(driverRegistrationStepAdapter);
        stepperLayout.setListener(this);
    }

    /**
     * Triggered when the stepper's complete button is pressed on the last step. If the adapter has
     * no registration object, nothing happens. Otherwise a confirm dialog is shown where Save
     * sends the data and Cancel just closes the dialog.
     */
    @Override
    public void onCompleted(View completeButton) {
        final PacJobDriverRegistration pacJobDriverRegistration = driverRegistrationStepAdapter.getPacJobDriverRegistration();
        if(pacJobDriverRegistration != null){
            DialogUtils.showConfirmDialog(DriverRegistrationActivity.this, getString(R.string.confirm_save_data),
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            saveDriverRegistration(pacJobDriverRegistration);
                        }
                    },
                    new DialogUtils.OnOneClickListener() {
                        @Override
                        public void onOneClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    getString(R.string.save),
                    getString(R.string.cancel));
        }
    }

    /**
     * Builds the request parts in the order the service method expects, then sends them
     * asynchronously. The progress dialog opened first is dismissed on every outcome: success,
     * server error, network failure, or an exception while building the parts.
     */
    private void saveDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration){
        if(pacJobDriverRegistration != null) {
            try {
                DialogUtils.showProgressDialog(DriverRegistrationActivity.this, null, getString(R.string.saving), false);

                // Numeric fields are sent as their decimal text; a project id of 12 becomes "12".
                // Text fields are passed as the getters return them.
                RequestBody rProjectId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobDriverRegistration.getProjectId()));
                RequestBody rInitName = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getInitialName());
                RequestBody rName = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getFirstName());
                RequestBody rLastName = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getLastName());
                RequestBody rTelMobile = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getTelMobile());
                RequestBody rEmail = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getEmail());
                // A birth date is formatted day/month/year with zero padding; 5 March 1990 becomes
                // "05/03/1990". With no date set, null is passed to createRequestBodyParam.
                RequestBody rBirthday = ApiRequester.createRequestBodyParam(BeanUtils.isNotNull(pacJobDriverRegistration.getBirthDate()) ? DateUtils.formatDate(pacJobDriverRegistration.getBirthDate(), "dd/MM/yyyy") : null);
                RequestBody rVehicleNumber = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleNumber());
                RequestBody rVehicleProvince = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleNumberProvince());
                RequestBody rVehicleTypeCode = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleTypeCode());
                RequestBody rVehicleTypeName = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleTypeName());
                RequestBody rVehicleBrand = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleBrand());
                RequestBody rVehicleModel = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleModel());
                RequestBody rVehicleYear = ApiRequester.createRequestBodyParam(Integer.toString(pacJobDriverRegistration.getVehicleYear()));
                RequestBody rVehicleColor = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getVehicleColor());
                RequestBody rWorkProvinceId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobDriverRegistration.getWorkProvince()));
                RequestBody rWorkDistrictId = ApiRequester.createRequestBodyParam(Integer.toString(pacJobDriverRegistration.getWorkDistrict()));
                RequestBody rBankAccountNumber = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getBankAccountNumber());
                RequestBody rBankCode = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getBankCode());
                RequestBody rBankName = ApiRequester.createRequestBodyParam(pacJobDriverRegistration.getBankName());

                // Each of the seven photos follows the same pattern: a path that is empty, a file
                // that does not exist, or a null image body leaves the part null. An exception is
                // logged to Crashlytics and also leaves the part null. In every one of these cases
                // the request is still sent, just without that photo.
                MultipartBody.Part imageFace = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoFace())){
                    try {
                        File imageFaceFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoFace());
                        if (imageFaceFile.exists()) {
                            RequestBody imageFaceRequestBody = ApiRequester.createRequestBodyImage(imageFaceFile);

                            if (imageFaceRequestBody != null)
                                imageFace = ApiRequester.createFormData("photo_face", imageFaceFile.getName(), imageFaceRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The citizen card photo goes in the "photo_citizen_card" part, using the same
                // skip-on-failure rules as the face photo.
                MultipartBody.Part imageCitizenCard = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoCitizenCard())){
                    try {
                        File imageCitizenCardFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoCitizenCard());
                        if (imageCitizenCardFile.exists()) {
                            RequestBody imageCitizenCardRequestBody = ApiRequester.createRequestBodyImage(imageCitizenCardFile);

                            if (imageCitizenCardRequestBody != null)
                                imageCitizenCard = ApiRequester.createFormData("photo_citizen_card", imageCitizenCardFile.getName(), imageCitizenCardRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The front vehicle photo goes in the "photo_vehicle_front" part, with the same
                // skip-on-failure rules.
                MultipartBody.Part imageVehicleFront = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleFront())){
                    try {
                        File imageVehicleFrontFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoVehicleFront());
                        if (imageVehicleFrontFile.exists()) {
                            RequestBody imageVehicleFrontRequestBody = ApiRequester.createRequestBodyImage(imageVehicleFrontFile);

                            if (imageVehicleFrontRequestBody != null)
                                imageVehicleFront = ApiRequester.createFormData("photo_vehicle_front", imageVehicleFrontFile.getName(), imageVehicleFrontRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The rear vehicle photo goes in the "photo_vehicle_rear" part, with the same
                // skip-on-failure rules.
                MultipartBody.Part imageVehicleRear = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleRear())){
                    try {
                        File imageVehicleRearFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoVehicleRear());
                        if (imageVehicleRearFile.exists()) {
                            RequestBody imageVehicleRearRequestBody = ApiRequester.createRequestBodyImage(imageVehicleRearFile);

                            if (imageVehicleRearRequestBody != null)
                                imageVehicleRear = ApiRequester.createFormData("photo_vehicle_rear", imageVehicleRearFile.getName(), imageVehicleRearRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The left-side vehicle photo goes in the "photo_vehicle_side_left" part, with the
                // same skip-on-failure rules.
                MultipartBody.Part imageVehicleSideLeft = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleSideLeft())){
                    try {
                        File imageVehicleSideLeftFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoVehicleSideLeft());
                        if (imageVehicleSideLeftFile.exists()) {
                            RequestBody imageVehicleSideLeftRequestBody = ApiRequester.createRequestBodyImage(imageVehicleSideLeftFile);

                            if (imageVehicleSideLeftRequestBody != null)
                                imageVehicleSideLeft = ApiRequester.createFormData("photo_vehicle_side_left", imageVehicleSideLeftFile.getName(), imageVehicleSideLeftRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The right-side vehicle photo goes in the "photo_vehicle_side_right" part, with
                // the same skip-on-failure rules.
                MultipartBody.Part imageVehicleSideRight = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoVehicleSideRight())){
                    try {
                        File imageVehicleSideRightFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoVehicleSideRight());
                        if (imageVehicleSideRightFile.exists()) {
                            RequestBody imageVehicleSideRightRequestBody = ApiRequester.createRequestBodyImage(imageVehicleSideRightFile);

                            if (imageVehicleSideRightRequestBody != null)
                                imageVehicleSideRight = ApiRequester.createFormData("photo_vehicle_side_right", imageVehicleSideRightFile.getName(), imageVehicleSideRightRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // The bank book photo goes in the "photo_book_bank" part, with the same
                // skip-on-failure rules.
                MultipartBody.Part imageBookBank = null;
                if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoBookBank())){
                    try {
                        File imageBookBankFile = FilesUtils.getFile(pacJobDriverRegistration.getPhotoBookBank());
                        if (imageBookBankFile.exists()) {
                            RequestBody imageBookBankRequestBody = ApiRequester.createRequestBodyImage(imageBookBankFile);

                            if (imageBookBankRequestBody != null)
                                imageBookBank = ApiRequester.createFormData("photo_book_bank", imageBookBankFile.getName(), imageBookBankRequestBody);
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

                // Arguments are positional and must match the service method's parameter order:
                // the twenty text parts come first, then the seven image parts, any of which may
                // be null. The response is read as a Boolean, but its value is not examined.
                ApiRequester.Request(ApiRequester.getService().saveDriverRegistration(rProjectId,
                        rInitName,
                        rName,
                        rLastName,
                        rTelMobile,
                        rEmail,
                        rBirthday,
                        rVehicleNumber,
                        rVehicleProvince,
                        rVehicleTypeCode,
                        rVehicleTypeName,
                        rVehicleBrand,
                        rVehicleModel,
                        rVehicleYear,
                        rVehicleColor,
                        rWorkProvinceId,
                        rWorkDistrictId,
                        rBankAccountNumber,
                        rBankCode,
                        rBankName,
                        imageFace,
                        imageCitizenCard,
                        imageVehicleFront,
                        imageVehicleRear,
                        imageVehicleSideLeft,
                        imageVehicleSideRight,
                        imageBookBank), Boolean.class, new ResponseAsyncListener<Boolean>() {
                    @Override
                    public void OnSuccess(Boolean response) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(DriverRegistrationActivity.this, null, getString(R.string.alert_driver_registration_saved_wait_staff_call_back_or_check_your_email), getString(R.string.ok),new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void OnError(String msg) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(DriverRegistrationActivity.this, getString(R.string.title_error), msg);
                    }

                    @Override
                    public void OnFailure(String errorMsg, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        DialogUtils.showAlertDialog(DriverRegistrationActivity.this, getString(R.string.title_error), errorMsg);
                    }
                });
            } catch (Exception e){
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(DriverRegistrationActivity.this, null, e.getMessage());
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Left empty: a step that fails verification gets no extra handling from the activity.
     */
    @Override
    public void onError(VerificationError verificationError) {

    }

    /**
     * Left empty: going back from the first step does not close the screen.
     */
    @Override
    public void onReturn() {

    }

    /**
     * Left empty: no activity-level work happens when the step changes.
     */
    @Override
    public void onStepSelected(int newStepPosition) {

    }

    /**
     * Handed to the step adapter in initInstance. Field initialisers run before onCreate, so the
     * object already exists when it is passed. The null check skips the jump if the stepper has
     * not been looked up yet.
     */
    private StepListener listener = new StepListener() {

        @Override
        public void changeStep(int stepNumber) {
            if(stepperLayout != null)
                stepperLayout.setCurrentStepPosition(stepNumber);
        }
    };

    /**
     * Callback through which a step asks the activity to move the stepper to the given zero-based
     * position.
     */
    public interface StepListener {
        void changeStep(int stepNumber);
    }
}
