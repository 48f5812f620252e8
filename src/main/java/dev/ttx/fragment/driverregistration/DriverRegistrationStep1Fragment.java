/*
 * Runs the first registration step, where a driver enters a mobile number, inside a stepper that
 * calls verifyStep and then onError. Local checks reject an empty or too-short number. Passing
 * input still comes back as a VerificationError carrying the marker "OK", which onError turns into
 * a server check. A successful check stores the number and the returned project list in the shared
 * registration object, then hands it to the listeners.
 */
package dev.ttx.fragment.driverregistration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobProject;
import dev.ttx.api.model.response.ListResponse;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.listeners.DriverRegistrationStepListener;

import java.util.List;

import retrofit2.Call;

public class DriverRegistrationStep1Fragment extends Fragment implements Step {

    /**
     * Set by the host through the setters below; either may be null, so each use checks it first.
     */
    private DriverRegistrationStepListener driverRegistrationStepListener;
    private DriverRegistrationActivity.StepListener stepListener;

    /**
     * May be supplied through the setter and then reused, keeping its other fields; otherwise
     * created on the first successful server check.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;

    private EditText edtPhoneNumber;

    // Private variable
    private boolean canNext = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_registration_step1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance();
    }

    private void initInstance() {
        // Searched through the hosting activity rather than this fragment's view, so the field
        // must be in the activity's view tree by onViewCreated; verifyStep dereferences it without
        // a null check.
        edtPhoneNumber = getActivity().findViewById(R.id.edtPhoneNumber);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {


        // Only the character count is checked, not digits: "081234567" (9 characters) fails the
        // second test, while "0812345678" (10) passes to the server.
        if (TextUtils.isEmpty(edtPhoneNumber.getText().toString())) {
            return new VerificationError(getString(R.string.alert_please_input_mobile_phone_number));
        } else if (edtPhoneNumber.getText().toString().length() < 10) {
            return new VerificationError(getString(R.string.alert_please_input_valid_mobile_phone_number));
        }

        // "OK" signals onError to continue with the server-side check
        return new VerificationError("OK");
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull VerificationError e) {
        if ("OK".equals(e.getErrorMessage())) {
            verifyPhoneNumber();
        } else {
            DialogUtils.showAlertDialog(getActivity(), null, e.getErrorMessage());
        }
    }

    private void verifyPhoneNumber() {
        // The request is built from the current text; the reply is parsed as a list of
        // PacJobProject entries.
        Call<ListResponse> call = ApiRequester.getService().verifyPhoneNumber(edtPhoneNumber.getText().toString());
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.checking_tel_number), false);
        ApiRequester.RequestList(call, PacJobProject.class, new ResponseAsyncListener<List<PacJobProject>>() {
            @Override
            public void OnSuccess(List<PacJobProject> data) {
                DialogUtils.dismissProgressDialog();
                // The registration object is created lazily, so one set in advance keeps its other
                // fields.
                if (pacJobDriverRegistration == null) {
                    pacJobDriverRegistration = new PacJobDriverRegistration();
                }
                // The text is read again when the reply arrives, so an edit made during the
                // request is what gets stored.
                pacJobDriverRegistration.setTelMobile(edtPhoneNumber.getText().toString());
                pacJobDriverRegistration.setPacJobProjectList(data);

                if (driverRegistrationStepListener != null) {
                    driverRegistrationStepListener.onStepChanged(pacJobDriverRegistration);
                }

                if (stepListener != null) {
                    // Asks the host to move to step index 1 after the listener has the updated
                    // registration.
                    stepListener.changeStep(1);
                }
            }

            @Override
            public void OnError(String errorMessage) {
                DialogUtils.dismissProgressDialog();
                // The dialog is dismissed before this check so it closes even after detachment;
                // getString and getActivity below need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Only this server code is swapped for a local message; any other text is shown
                // unchanged.
                if ("ERROR_ALREADY_REGISTERED".equals(errorMessage)) {
                    errorMessage = getString(R.string.error_this_mobile_phone_was_verified);
                }
                DialogUtils.showAlertDialog(getActivity(), null, errorMessage);
            }

            @Override
            public void OnFailure(String errorMessage, Throwable e) {
                DialogUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // Transport failures show the listener's message; the Throwable is not used here.
                DialogUtils.showAlertDialog(getActivity(), null, errorMessage);
            }
        });

    }

    //  ----------- Getter Setter ------------------ /

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }
}
