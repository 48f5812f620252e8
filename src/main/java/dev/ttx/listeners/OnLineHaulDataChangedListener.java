package dev.ttx.listeners;

import dev.ttx.api.model.PacJobLineHaul;

/**
 * Receives the updated line haul record whenever its data changes.
 */
public interface OnLineHaulDataChangedListener {
    void onChanged(PacJobLineHaul pacJobLineHaul);
}
