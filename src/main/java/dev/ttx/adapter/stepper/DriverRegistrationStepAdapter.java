/*
 * Feeds a six-page driver registration wizard to the stepper, with every step fragment created
 * once in the constructor and returned again on each request. A single PacJobDriverRegistration
 * object is handed to each step as it is created, and steps report changes back through
 * driverRegistrationStepListener, which replaces the adapter's copy. The activity's StepListener
 * is also passed to every step, so the steps can notify the activity directly.
 */
package dev.ttx.adapter.stepper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.fragment.driverregistration.DriverRegistrationStep1Fragment;
import dev.ttx.fragment.driverregistration.DriverRegistrationStep2Fragment;
import dev.ttx.fragment.driverregistration.DriverRegistrationStep3Fragment;
import dev.ttx.fragment.driverregistration.DriverRegistrationStep4Fragment;
import dev.ttx.fragment.driverregistration.DriverRegistrationStep5Fragment;
import dev.ttx.fragment.driverregistration.DriverRegistrationStepProjectFragment;
import dev.ttx.listeners.DriverRegistrationStepListener;

/**
 * Custom step adapter.
 */
public class DriverRegistrationStepAdapter extends AbstractFragmentStepAdapter {
    /**
     * Registration data shared by all steps; starts as a new empty object and is replaced whenever
     * a step reports a non-null one.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;
    private DriverRegistrationStep1Fragment step1 = null;
    private DriverRegistrationStep2Fragment step2 = null;
    private DriverRegistrationStep3Fragment step3  = null;
    private DriverRegistrationStep4Fragment step4 = null;
    private DriverRegistrationStep5Fragment step5 = null;
    private DriverRegistrationStepProjectFragment stepProject = null;
    /**
     * Activity callback, passed on unchanged to each step fragment.
     */
    private DriverRegistrationActivity.StepListener stepListener;
    /**
     * Constructor of the step adapter
     *
     * @param fm      FragmentManager for fragment initialization
     * @param context Context, not null, to give access to resources
     */
    public DriverRegistrationStepAdapter(@NonNull FragmentManager fm, @NonNull Context context, DriverRegistrationActivity.StepListener stepListener) {
        super(fm, context);

        this.stepListener = stepListener;
        pacJobDriverRegistration = new PacJobDriverRegistration();
        // The anonymous driverRegistrationStepListener field is initialized before this
        // constructor body runs, so the steps receive a non-null listener here.
        initStepFragment();

    }

    /**
     * Attaches the same two listeners to all six fragments; a step added later needs both setters,
     * or its changes never reach this adapter or the activity.
     */
    private void initStepFragment(){
        step1 = new DriverRegistrationStep1Fragment();
        stepProject = new DriverRegistrationStepProjectFragment();
        step2 = new DriverRegistrationStep2Fragment();
        step3 = new DriverRegistrationStep3Fragment();
        step4 = new DriverRegistrationStep4Fragment();
        step5 = new DriverRegistrationStep5Fragment();
        step1.setDriverRegistrationStepListener(driverRegistrationStepListener);
        stepProject.setDriverRegistrationStepListener(driverRegistrationStepListener);
        step2.setDriverRegistrationStepListener(driverRegistrationStepListener);
        step3.setDriverRegistrationStepListener(driverRegistrationStepListener);
        step4.setDriverRegistrationStepListener(driverRegistrationStepListener);
        step5.setDriverRegistrationStepListener(driverRegistrationStepListener);

        step1.setStepListener(stepListener);
        stepProject.setStepListener(stepListener);
        step2.setStepListener(stepListener);
        step3.setStepListener(stepListener);
        step4.setStepListener(stepListener);
        step5.setStepListener(stepListener);
    }

    @Override
    public Step createStep(int position) {
        // Position 1 is the project step, placed between the first and the second numbered steps,
        // so stepN does not sit at position N-1 beyond the first step.
        switch (position) {
            case 0:
                // Each case pushes the adapter's current registration into the fragment before
                // returning it, so a step sees whatever the earlier steps last reported.
                step1.setPacJobDriverRegistration(pacJobDriverRegistration);
               return step1;
            case 1:
                stepProject.setPacJobDriverRegistration(pacJobDriverRegistration);
               if(pacJobDriverRegistration!=null){
                   // The project list is read from the registration at creation time, so the step
                   // shows the projects held at that moment.
                   stepProject.setProjectList(pacJobDriverRegistration.getPacJobProjectList());
               }
                return stepProject;
            case 2:
                step2.setPacJobDriverRegistration(pacJobDriverRegistration);
                return step2;
            case 3:
                step3.setPacJobDriverRegistration(pacJobDriverRegistration);
                return step3;
            case 4:
                step4.setPacJobDriverRegistration(pacJobDriverRegistration);
                return step4;
            case 5:
                step5.setPacJobDriverRegistration(pacJobDriverRegistration);
                return step5;
            default:
                // Positions outside 0 to 5 return null; getCount keeps the stepper within that
                // range.
                return null;
        }
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        // Fragments already given the old object keep it until createStep runs again for them.
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in createStep.
        return 6;
    }

    private DriverRegistrationStepListener driverRegistrationStepListener = new DriverRegistrationStepListener() {
        @Override
        public void onStepChanged(PacJobDriverRegistration pacJobDriverRegistration) {
            // A null report is ignored, so the adapter always keeps a registration object once one
            // has been set.
            if(pacJobDriverRegistration!=null){
            DriverRegistrationStepAdapter.this.pacJobDriverRegistration = pacJobDriverRegistration;
            }

        }
    };

}
