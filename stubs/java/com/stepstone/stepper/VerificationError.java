// Stand-in for the material-stepper library (com.stepstone.stepper), which Maven Central does not serve.
package com.stepstone.stepper;

/**
 * What a step reports from verifyStep when it cannot go on.
 */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
