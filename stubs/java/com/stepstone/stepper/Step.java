// Stand-in for the material-stepper library (com.stepstone.stepper), which Maven Central does not serve.
package com.stepstone.stepper;

/**
 * A page of the StepperLayout (a Fragment that implements this).
 */
public interface Step {

    /**
     * @return null when the step may be left for the next one, otherwise the error, which is then
     * passed to onError
     */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
