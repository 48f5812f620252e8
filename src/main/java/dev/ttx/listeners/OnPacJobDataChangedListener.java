package dev.ttx.listeners;

import dev.ttx.api.model.PacJob;

/**
 * Receives the updated pac job whenever its data changes.
 */
public interface OnPacJobDataChangedListener {
    void onPacJobChanged(PacJob pacJob);
}
