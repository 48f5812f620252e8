/*
 * Callback contract for reporting that a driver registration moved to another step.
 */
package dev.ttx.listeners;

import dev.ttx.api.model.PacJobDriverRegistration;

public interface DriverRegistrationStepListener {
	void onStepChanged(PacJobDriverRegistration driverRegistration);
}
