/*
 * Click handler that opens a vehicle weight picture dialog for one job and one zone. It wraps the
 * job and zone with Parceler into a Bundle under the keys PACJOB and PACJOB_ZONE. It also hands
 * the dialog an optional data-changed listener.
 */
package dev.ttx.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.PacJobZone;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.dialog.VehicleWeightPictureDialog;

import org.parceler.Parcels;

public class OnClickVehicleWeightPictureForOneDest extends OnOneClickListener {
	private AppCompatActivity activity;
	private PacJob pacJob;
	private PacJobZone pacJobZone;
	private OnPacJobDataChangedListener onPacJobDataChangedListener;

	public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone) {
		// Without a listener, the dialog is given null as its data-changed listener.
		this(activity, pacJob, pacJobZone, null);
	}

	public OnClickVehicleWeightPictureForOneDest(AppCompatActivity activity, PacJob pacJob, PacJobZone pacJobZone, OnPacJobDataChangedListener onPacJobDataChangedListener) {
		this.activity = activity;
		this.pacJob = pacJob;
		this.pacJobZone = pacJobZone;
		this.onPacJobDataChangedListener = onPacJobDataChangedListener;
	}

	/**
	 * This only affects dialogs opened by later clicks; a dialog already shown keeps the listener
	 * it was given.
	 */
	public void setOnPacJobDataChangedListener(OnPacJobDataChangedListener onPacJobDataChangedListener) {
		this.onPacJobDataChangedListener = onPacJobDataChangedListener;
	}

	@Override
	public void onOneClick(View v) {
		Bundle args = new Bundle();
		args.putParcelable("PACJOB", Parcels.wrap(pacJob));
		args.putParcelable("PACJOB_ZONE", Parcels.wrap(pacJobZone));
		VehicleWeightPictureDialog dialog = new VehicleWeightPictureDialog();
		dialog.setArguments(args);
		dialog.setOnPacJobDataChangedListener(onPacJobDataChangedListener);
		// The simple class name serves as the fragment tag.
		dialog.show(activity.getSupportFragmentManager(), getClass().getSimpleName());
	}
}
