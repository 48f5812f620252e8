/*
 * Callback contract delivering a trip record after its data changes.
 */
package dev.ttx.listeners;

import dev.ttx.api.model.PacJobTrip;

public interface OnPacJobTripDataChangedListener {
	void onChanged(PacJobTrip pacJobTrip);
}
